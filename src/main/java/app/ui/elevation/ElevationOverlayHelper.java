package app.ui.elevation;

import android.content.Context;
import android.graphics.Color;

import com.google.android.material.R;

import androidx.core.graphics.ColorUtils;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public class ElevationOverlayHelper {

    public final boolean overlayEnabled;
    public final float density;
    public final int surfaceColor;
    public final int overlayColor;

    /**
     * Missing theme attributes fall back to overlays disabled and a color of 0 for both the
     * overlay and the surface.
     */
    public ElevationOverlayHelper(Context context) {
        overlayEnabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Returns the overlay color's alpha value as a fraction from 0 to 1. */
    public float alphaForElevation(float elevationDp) {
        // A zero or negative density or elevation means no overlay.
        if (density <= 0 || elevationDp <= 0) {
            return 0f;
        }
        // For example, 8 dp gives 4.5 * ln(9) + 2 ≈ 11.89 percent, returned as about 0.119.
        float elevation = elevationDp;
        float alpha = 4.5f * (float) Math.log1p(elevation) + 2f;
        // The formula yields a percent, so it is scaled to 0..1 and capped at 1.
        return (float) Math.min(alpha / 100f, 1f);
    }

    /**
     * Overlays the overlay color over a background color using the opacity for the given elevation
     * and keeps the alpha channel of the background color.
     */
    public int compositeOverlay(int backgroundColor, float elevationDp) {
        float overlayAlphaPercent = alphaForElevation(elevationDp);
        int backgroundAlpha = Color.alpha(backgroundColor);
        // Blending happens on the opaque background and the original alpha is put back afterwards,
        // so a background with alpha 128 still has alpha 128.
        int opaqueBackgroundColor = ColorUtils.setAlphaComponent(backgroundColor, 255);
        int opaqueResultColor =
                MaterialColors.layer(opaqueBackgroundColor, overlayColor, overlayAlphaPercent);
        return ColorUtils.setAlphaComponent(opaqueResultColor, backgroundAlpha);
    }

    /**
     * Applies an overlay on the provided color if overlays are enabled and the color, ignoring its
     * alpha, is the surface color; otherwise the color is returned unchanged.
     *
     * <p>See {@link #compositeOverlay(int, float)} for more details about the overlay calculation.
     *
     * @param color the color to overlay the overlay color onto.
     * @param elevationDp the level of elevation represented by this overlay, in dp.
     */
    public int applyElevationOverlay(int color, float elevationDp) {
        if (overlayEnabled && isSurfaceColor(color)) {
            return compositeOverlay(color, elevationDp);
        }
        return color;
    }

    /** Checks if the overlay logic should be applied. */
    public boolean isOverlayEnabled() {
        return overlayEnabled;
    }

    /**
     * The passed color's alpha is ignored, so a translucent surface color still counts as the
     * surface.
     */
    public final boolean isSurfaceColor(int color) {
        return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
    }
}

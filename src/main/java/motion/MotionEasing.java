/*
 * An interpolator that delegates every call to whichever stop engine was configured last. It can
 * be a StopLogicEngine set up by setQuadCurve, which is also the default, or a SpringStopEngine
 * set up by setArcCurve. Interpolation, velocity and finished state all come from that current
 * engine.
 */
package motion;

import androidx.constraintlayout.core.motion.utils.SpringStopEngine;
import androidx.constraintlayout.core.motion.utils.StopEngine;
import androidx.constraintlayout.core.motion.utils.StopLogicEngine;
import androidx.constraintlayout.motion.widget.MotionInterpolator;

public class MotionEasing extends MotionInterpolator {
    /**
     * Created lazily on the first setArcCurve call and reused afterwards.
     */
    public SpringStopEngine arcCurve;
    public StopLogicEngine quadCurve = new StopLogicEngine();
    /**
     * Switched by the two setters; the last one called wins.
     */
    public StopEngine curve = this.quadCurve;

    @Override
    public float getInterpolation(float f) {
        return this.curve.getInterpolation(f);
    }

    @Override
    public float getVelocity() {
        return this.curve.getVelocity();
    }

    public boolean isFinished() {
        return this.curve.isStopped();
    }

    public void setArcCurve(float p0, float p1, float p2, float p3, float p4, float p5, float p6, int curveFit) {
        if (this.arcCurve == null) {
            this.arcCurve = new SpringStopEngine();
        }
        this.curve = this.arcCurve;
        // The engine is selected before it is configured, and the eight arguments are passed
        // through unchanged.
        this.arcCurve.springConfig(p0, p1, p2, p3, p4, p5, p6, curveFit);
    }

    public void setQuadCurve(float x0, float y0, float x1, float y1, float x2, float y2) {
        this.curve = this.quadCurve;
        // Reuses the single StopLogicEngine, so this replaces its earlier configuration.
        this.quadCurve.config(x0, y0, x1, y1, x2, y2);
    }
}

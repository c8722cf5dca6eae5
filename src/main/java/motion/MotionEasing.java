package motion;

import c0.n_2;

import w.l_2;
import w.o_2;

public class MotionEasing extends n_2 {
    public l_2 arcCurve;
    public o_2 quadCurve = new o_2();
    /**
     * Starts on the quadratic curve; each setter switches which curve the methods delegate to.
     */
    public w.n_2 curve = this.quadCurve;

    @Override
    public float getInterpolation(float f) {
        return this.curve.getInterpolation(f);
    }

    @Override
    public float a() {
        return this.curve.b();
    }

    public boolean isFinished() {
        return this.curve.a();
    }

    public void setArcCurve(float p0, float p1, float p2, float p3, float p4, float p5, float p6, int curveFit) {
        // Created on first use, then reused.
        if (this.arcCurve == null) {
            this.arcCurve = new l_2();
        }
        this.curve = this.arcCurve;
        this.arcCurve.d(p0, p1, p2, p3, p4, p5, p6, curveFit);
    }

    public void setQuadCurve(float x0, float y0, float x1, float y1, float x2, float y2) {
        this.curve = this.quadCurve;
        this.quadCurve.d(x0, y0, x1, y1, x2, y2);
    }
}

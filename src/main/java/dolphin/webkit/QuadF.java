/*
 * Holds four corner points of a quadrilateral, which offset shifts together, and tests whether a
 * point lies inside by splitting the shape along diagonal p1–p3 into two triangles checked with
 * barycentric weights.
 */
package dolphin.webkit;

import android.graphics.PointF;

import dolphin.webkit.annotation.CalledByJNI;
import dolphin.webkit.annotation.KeepAll;

/**
 * A Quadrilateral defined by four PointF objects
 */
@CalledByJNI @KeepAll
class QuadF {
    
    public PointF p1;
    public PointF p2;
    public PointF p3;
    public PointF p4;
    
    public QuadF() {
        p1 = new PointF();
        p2 = new PointF();
        p3 = new PointF();
        p4 = new PointF();
    }

    /**
     * Normalises two weights by u0, twice the signed area; the point is inside, with edges
     * included, when all three weights are non-negative. Example: a(0,0), b(2,0), c(0,2), point
     * (0.5,0.5) gives u0=4, u1=0.5, u2=0.25, u0'=0.25, so the point is inside. Collinear corners
     * make u0 zero, the results infinite or NaN, and the test false.
     */
    private static boolean isPointInTriangle(float x, float y, PointF a, PointF b, PointF c) {
        float v0x = a.x - c.x;
        float v0y = a.y - c.y;
        float v1x = b.x - c.x;
        float v1y = b.y - c.y;
        float v2x = x - c.x;
        float v2y = y - c.y;

        float u0 = v1y * v0x - v1x * v0y;
        float u1 = v1y * v2x - v1x * v2y;
        float u2 = v0x * v2y - v0y * v2x;

        u1 /= u0;
        u2 /= u0;
        u0 = 1 - u1 - u2;
        return u1 >=0 && u2 >=0 && u0 >=0;
    }

    /**
     * Matches the quad whenever diagonal p1–p3 lies inside it, as in any convex quad.
     */
    public boolean containsPoint(float x, float y) {
        return isPointInTriangle(x, y, p1, p2, p3) || isPointInTriangle(x, y, p1, p3, p4);
    }

    public void offset(float x, float y) {
        p1.offset(x, y);
        p2.offset(x, y);
        p3.offset(x, y);
        p4.offset(x, y);
    }

    @Override
    public String toString() {
        StringBuilder string = new StringBuilder("QuadF(");
        string.append(p1.x).append(",").append(p1.y).append(" - ");
        string.append(p2.x).append(",").append(p2.y).append(" - ");
        string.append(p3.x).append(",").append(p3.y).append(" - ");
        string.append(p4.x).append(",").append(p4.y).append(")");
        return string.toString();
    }
}

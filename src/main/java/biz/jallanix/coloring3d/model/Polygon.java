/*
 * Stores one colorable shape as a Polygons row with its stage, a color and its vertices as text,
 * and parses that text lazily into PolygonPoint objects cached on first access. Callers pass a
 * scale factor, koeff, to turn the vertices into an Android Path for drawing, to test overlap with
 * a rectangle, or to test whether a screen point is inside by multiplying a crossing sign over
 * every edge.
 */
package biz.jallanix.coloring3d.model;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Table(name = "Polygons")
public class Polygon extends Model {

    @Column(index = true, name = "stage")
    public Stage stage;
    @Column(name = "points")
    public String strPoints;
    @Column(name = "color")
    public int color;

    /**
     * Not a column: an in-memory flag that Stage.draw reads to choose between the polygon's color
     * and white.
     */
    public boolean fill = false;

    private ArrayList<PolygonPoint> points;

    /**
     * Joins all scaled vertices with straight lines and adds a last segment back to the first
     * vertex to close the outline; an empty point list makes get(0) throw.
     */
    public Path getPath(float koeff) {
        Path res = new Path();
        for (int i = 0; i < getPoints().size();i++) {
            PolygonPoint p = getPoints().get(i);
            if (i == 0) {
                res.moveTo((float)p.x*koeff, (float)p.y*koeff);
            } else {
                res.lineTo((float)p.x*koeff, (float)p.y*koeff);
            }
        }
        PolygonPoint p = getPoints().get(0);
        res.lineTo((float)p.x*koeff, (float)p.y*koeff);
        return res;
    }

    /**
     * Only vertices are tested, so a polygon whose edges cross rect while all its corners lie
     * outside it returns false.
     */
    public boolean inRect(Rect rect, int koeff) {
        boolean res = false;
        for (int i = 0; i < getPoints().size(); i++) {
            PolygonPoint pA = getPoints().get(i);
            Point a = new Point((int)(pA.x*koeff), (int)(pA.y*koeff));
            if (rect.contains(a.x, a.y)) {
                res = true;
                break;
            }
        }
        return res;
    }

    public ArrayList<PolygonPoint> getPoints() {
        if (points != null) {
            return points;
        }
        // strPoints holds "x,y" pairs separated by semicolons, so "0.1,0.2;0.5,0.2;0.3,0.9" gives
        // three points. Once cached, later changes to strPoints are not reparsed.
        ArrayList<String> buffer = new ArrayList<String>(Arrays.asList(strPoints.split(";")));
        ArrayList<PolygonPoint> pointsParsed = new ArrayList<PolygonPoint>();
        for (String str : buffer) {
            PolygonPoint p = new PolygonPoint(str);
            pointsParsed.add(p);
        }
        points = pointsParsed;
        return points;
    }

    /*
    Will be true if point is inner of the path,
    point coordinates is in koeff metric (screen)
     */
    public boolean contain(int pX, int py, int koeff) {
        Point middle = new Point(pX, py);
        // Starts at 1 and multiplies in each edge's result, ending at -1 only for an odd number of
        // -1 edges and no 0 edge, so a point on the boundary counts as outside.
        int check8 = 1;
        for (int i = 0; i < getPoints().size(); i++) {
            PolygonPoint pA = getPoints().get(i);
            Point a = new Point((int)(pA.x*koeff), (int)(pA.y*koeff));
            // The last vertex pairs with index 0 so the closing edge is tested too.
            PolygonPoint bB = getPoints().get(i+1 < getPoints().size() ? i+1 : 0);
            Point b = new Point((int)(bB.x*koeff), (int)(bB.y*koeff));
            int temp = check8(a, b, middle);
            check8 *= temp;
        }
        return check8 == -1;
    }

    /**
     * Returns 1 when edge a-b does not cross the horizontal line through middle, 0 when middle
     * lies on the edge, and -1 or 1 for a crossing, depending on whether the cross product's sign
     * differs from by's.
     */
    public static int check8(Point a, Point b, Point middle) {
        int ax = middle.x - a.x;
        int ay = middle.y - a.y;
        int bx = middle.x - b.x;
        int by = middle.y - b.y;
        if ((ay | by) == 0) {
            // both points lie on the horizontal line through middle
            return ((ax ^ bx | -ax ^ -bx) >> 31) + 1;
        }
        if ((ay ^ by) >= 0) {
            // edge does not cross the horizontal line through middle
            return 1;
        }
        // long keeps the cross product of two int differences from overflowing; num of 0 means
        // middle is collinear with a and b, on the edge.
        long num = (long) ax * by - (long) ay * bx;
        return num == 0 ? 0 : (((int) (num >> 32)) ^ by) >> 30 | 1;
    }

    /**
     * Points scaled by koeff, as a comma separated list.
     */
    public String toStringCoordinates(int koeff) {
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < getPoints().size(); i++) {
            PolygonPoint pA = getPoints().get(i);
            Point a = new Point((int)(pA.x*koeff), (int)(pA.y*koeff));
            res.append(a.toString());
            // Every point, the last included, is followed by ", ".
            res.append(", ");
        }
        return res.toString();
    }

    @Override
    public String toString() {
        return strPoints + " " + String.valueOf(color);
    }

    public static class PolygonPoint {
        public double x;
        public double y;

        /**
         * Parses the two comma-separated parts of "x,y" as doubles; extra parts are ignored, and a
         * single part makes get(1) throw.
         */
        public PolygonPoint(String str) {
            List<String> coordinates = new ArrayList<String>(Arrays.asList(str.split(",")));
            x = Double.valueOf(coordinates.get(0));
            y = Double.valueOf(coordinates.get(1));
        }
    }
}

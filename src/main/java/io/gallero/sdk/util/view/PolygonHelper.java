/*
 * Converts quadrilaterals between relative coordinates in the unit square and pixel coordinates of
 * a view. The layout bounds or image size set the scale, and setRotation sets a rotation applied
 * before scaling. Outputs are written into caller-supplied arrays or lists, and a shared scratch
 * buffer and matrix are reused between calls. Line keeps an edge as the equation a*x + b*y + c = 0
 * for intersections and distances. Edge holds the endpoints and lines of one draggable side
 * together with its midpoint handle.
 */
package io.gallero.sdk.util.view;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;

import io.gallero.sdk.core.contourdetector.Line2D;

import java.util.ArrayList;
import java.util.List;

public class PolygonHelper {
    // Limit on the polygon's sides length in pixels, so we can reject invalid polygons
    // regarding the size on screen
    private static final int MIN_EDGE_LENGTH_PX = 35;

    /**
     * Pixel bounds from setLayout; they stay zero until it is called.
     */
    private int top;
    private int left;
    private int right;
    private int bottom;

    /**
     * Holds exactly four x,y pairs, the corner count that the modulo-8 wraparound below also
     * expects.
     */
    private float[] tmpPoints = new float[8];
    private Matrix matrix = new Matrix();

    private int width = 0;
    private int height = 0;
    private int rotation = 0;

    /**
     * Checks whether the sides of the polygon are long enough for displaying
     *
     * @param rectPoints - array of points (polygon) to be validated
     * @return true if the polygon fits the criteria
     */
    public static boolean checkPolygonSize(List<Point> rectPoints) {
        // Compares sides 0-1 and 3-2 horizontally and 0-3 and 1-2 vertically. A non-empty list
        // therefore needs at least four points. For example, x values 10 and 50 differ by 40 and
        // pass, while a difference of exactly 35 fails.
        return !rectPoints.isEmpty() &&
                (Math.abs(rectPoints.get(1).x - rectPoints.get(0).x) > MIN_EDGE_LENGTH_PX &&
                        Math.abs(rectPoints.get(2).x - rectPoints.get(3).x) > MIN_EDGE_LENGTH_PX &&
                        Math.abs(rectPoints.get(3).y - rectPoints.get(0).y) > MIN_EDGE_LENGTH_PX &&
                        Math.abs(rectPoints.get(2).y - rectPoints.get(1).y) > MIN_EDGE_LENGTH_PX);
    }

    public void setRotation(int angle) {
        // Skipping an unchanged angle avoids rebuilding the matrix.
        if (rotation == angle) {
            return;
        }

        rotation = angle;
        // Pivots on the unit square's centre, so a 90 rotation maps (1, 0) to (1, 1) and the point
        // stays inside the square.
        matrix.setRotate(rotation, .5f, .5f);
    }

    /**
     * Only width and height change here; a later setLayout recomputes them from its bounds, so the
     * last call wins.
     */
    public void setImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setLayout(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.width = this.right - this.left;
        this.height = this.bottom - this.top;
    }

    public void polygonToLinePoints(List<PointF> points, float[] array) {
        for (int i = 0; i < points.size(); ++i) {
            tmpPoints[2 * i] = points.get(i).x;
            tmpPoints[2 * i + 1] = points.get(i).y;
        }
        // Rotation is applied in relative coordinates, before offset and scaling.
        matrix.mapPoints(tmpPoints);

        for (int i = 0; i < points.size(); ++i) {
            // Writes four floats per point, a segment from point i to point i+1. With i = 3,
            // indices 8 % 8 and 9 % 8 read point 0 again, which closes the outline.
            array[4 * i] = this.left + this.width * tmpPoints[2 * i];
            array[4 * i + 1] = top + height * tmpPoints[2 * i + 1];

            array[4 * i + 2] = this.left + width * tmpPoints[(2 * i + 2) % 8];
            array[4 * i + 3] = top + height * tmpPoints[(2 * i + 3) % 8];
        }
    }

    public void polygonToPoints(List<PointF> points, float[] array) {
        for (int i = 0; i < points.size(); ++i) {
            tmpPoints[2 * i] = points.get(i).x;
            tmpPoints[2 * i + 1] = points.get(i).y;
        }
        matrix.mapPoints(tmpPoints);

        for (int i = 0; i < points.size(); ++i) {
            // Two floats per point, with no segment duplication.
            array[2 * i] = this.left + this.width * tmpPoints[2 * i];
            array[2 * i + 1] = this.top + this.height * tmpPoints[2 * i + 1];
        }
    }

    /**
     * Scales only, with no left/top offset and no rotation, and iterates over drawingPolygon's
     * size, so poly must be at least that long.
     */
    public void getDrawingPolygon(List<PointF> poly, List<PointF> drawingPolygon) {
        for (int i = 0; i < drawingPolygon.size(); ++i) {
            PointF src = poly.get(i);
            PointF dest = drawingPolygon.get(i);
            dest.x = src.x * this.width;
            dest.y = src.y * this.height;
        }
    }

    /**
     * Transform drawing polygon to extracting polygon (in relative coordinates)
     */
    public void getPolygonFromDrawingPolygon(List<PointF> drawingPolygon, List<PointF> polygon) {
        // Leaves polygon untouched while neither dimension has been set from its initial zero.
        if (this.width <= 0 && this.height <= 0) {
            return;
        }

        for (int i = 0; i < drawingPolygon.size(); ++i) {
            PointF src = drawingPolygon.get(i);
            PointF dest = polygon.get(i);
            // Inverse of getDrawingPolygon: it divides by the same width and height and does not
            // undo rotation.
            dest.x = src.x / this.width;
            dest.y = src.y / this.height;
        }
    }

    public List<Line2D> scaleLines(List<Line2D> lines) {
        List<Line2D> scaledLines = new ArrayList<>();
        for (Line2D line : lines) {
            // Mutates each input line in place and returns a new list holding those same objects;
            // the offset is applied but rotation is not.
            line.start.x = left + width * (line.start.x);
            line.start.y = top + height * (line.start.y);
            line.end.x = left + width * (line.end.x);
            line.end.y = top + height * (line.end.y);
            scaledLines.add(line);
        }
        return scaledLines;
    }

    public static class Line {
        private PointF intersectionPoint = new PointF();
        private double a;
        private double b;
        private double c;

        public PointF getIntersectionPoint(Line line) {
            // Solves both line equations by Cramer's rule. Parallel lines make the denominator
            // zero, giving infinity or NaN. The returned PointF is reused and overwritten by the
            // next call.
            intersectionPoint.x = (float) ((this.c * line.b - this.b * line.c) / (this.b * line.a - this.a * line.b));
            intersectionPoint.y = (float) ((line.c * this.a - this.c * line.a) / (this.b * line.a - this.a * line.b));

            return intersectionPoint;
        }

        /**
         * Get line connecting pointA and pointB
         */
        public void calculateLine(PointF pointA, PointF pointB) {
            // A and B both satisfy a*x + b*y + c = 0. For example, A=(0,0) and B=(2,0) give a=0,
            // b=2, c=0, the line y=0.
            a = pointA.y - pointB.y;
            b = pointB.x - pointA.x;
            c = (pointA.x - pointB.x) * pointA.y + (pointB.y - pointA.y) * pointA.x;
        }

        /**
         * Distance from the point to the line given by a*x + b*y + c = 0
         */
        public double getDistanceToPoint(PointF point) {
            // Coincident endpoints leave a and b zero, so 0 is returned instead of dividing by
            // zero.
            if (a == 0 && b == 0) {
                return 0;
            } else {
                return Math.abs(a * point.x + b * point.y + c) / Math.sqrt(a * a + b * b);
            }
        }

    }

    public static class Edge {

        public PointF pointA;
        public PointF pointFarA;
        public PointF pointB;
        public PointF pointFarB;

        public float prevX;
        public float prevY;

        public Line edgeLine = new Line();
        public Line lineA = new Line();
        public Line lineB = new Line();

        private PointF handle = new PointF();

        public boolean isDetectedLine = false;

        public float getAngleInDegrees() {
            double angleRadians = Math.atan2(pointB.y - pointA.y, pointB.x - pointA.x);
            // Adding 90 makes a left-to-right edge report 90 and an edge pointing toward larger y
            // report 180.
            return (float) (Math.toDegrees(angleRadians) + 90);
        }

        public PointF getHandle() {
            // Midpoint of the edge, written into one reused PointF.
            handle.x = (pointA.x + pointB.x) / 2;
            handle.y = (pointA.y + pointB.y) / 2;

            return handle;
        }

        /**
         * Check if this edge is more horizontal than vertical
         */
        public boolean isHorizontal() {
            float dy = pointB.y - pointA.y;
            float dx = pointB.x - pointA.x;

            // An edge at exactly 45 degrees counts as vertical.
            return Math.abs(dx) > Math.abs(dy);
        }

    }

}

// Stands in for the scanner SDK's EditPolygonImageView, which no file of the tree has; written
// from its callers (GalleroCropView, MagnifierView). An ImageView that shows the page and draws the
// page polygon over it, with its corners given as fractions of the image (as the SDK's contour
// detector gives them); the user drags a corner to change the crop, and the attached magnifier
// shows the spot under the finger.
package io.gallero.sdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class EditPolygonImageView extends ImageView {

    private static final float TOUCH_RADIUS_DP = 32f;
    private static final float CORNER_RADIUS_DP = 8f;
    private static final float EDGE_WIDTH_DP = 2f;

    private final List<PointF> polygon = new ArrayList<>();
    private final Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Matrix inverse = new Matrix();
    private final float[] point = new float[2];
    private final float touchRadius;
    private final float cornerRadius;
    private MagnifierView magnifier;
    private int draggedCorner = -1;

    public EditPolygonImageView(Context context) {
        this(context, null);
    }

    public EditPolygonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = TOUCH_RADIUS_DP * density;
        cornerRadius = CORNER_RADIUS_DP * density;
        edgePaint.setStyle(Paint.Style.STROKE);
        edgePaint.setStrokeWidth(EDGE_WIDTH_DP * density);
        cornerPaint.setStyle(Paint.Style.FILL);
        setEdgeColor(Color.WHITE);
    }

    /**
     * A copy of the polygon as it is on screen now, corners as fractions of the image.
     */
    public List<PointF> getPolygon() {
        List<PointF> copy = new ArrayList<>(polygon.size());
        for (PointF p : polygon) {
            copy.add(new PointF(p.x, p.y));
        }
        return copy;
    }

    public void setPolygon(List<PointF> polygon) {
        this.polygon.clear();
        for (PointF p : polygon) {
            this.polygon.add(new PointF(p.x, p.y));
        }
        invalidate();
    }

    public void setEdgeColor(int color) {
        edgePaint.setColor(color);
        cornerPaint.setColor(color);
        invalidate();
    }

    /**
     * Called by MagnifierView.setupMagnifier; the magnifier then follows the dragged corner.
     */
    public void setMagnifier(MagnifierView magnifier) {
        this.magnifier = magnifier;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (polygon.isEmpty() || getDrawable() == null) {
            return;
        }
        path.rewind();
        for (int i = 0; i < polygon.size(); i++) {
            toView(polygon.get(i));
            if (i == 0) {
                path.moveTo(point[0], point[1]);
            } else {
                path.lineTo(point[0], point[1]);
            }
        }
        path.close();
        canvas.drawPath(path, edgePaint);
        for (PointF corner : polygon) {
            toView(corner);
            canvas.drawCircle(point[0], point[1], cornerRadius, cornerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable drawable = getDrawable();
        if (drawable == null || polygon.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggedCorner = findCorner(event.getX(), event.getY());
                if (draggedCorner < 0) {
                    return super.onTouchEvent(event);
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                moveCorner(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedCorner < 0) {
                    return super.onTouchEvent(event);
                }
                moveCorner(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggedCorner < 0) {
                    return super.onTouchEvent(event);
                }
                draggedCorner = -1;
                if (magnifier != null) {
                    magnifier.eraseMagnifier();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int findCorner(float x, float y) {
        int found = -1;
        float best = touchRadius;
        for (int i = 0; i < polygon.size(); i++) {
            toView(polygon.get(i));
            float distance = (float) Math.hypot(point[0] - x, point[1] - y);
            if (distance <= best) {
                best = distance;
                found = i;
            }
        }
        return found;
    }

    /**
     * The touched view point becomes a fraction of the image, kept inside it.
     */
    private void moveCorner(float x, float y) {
        Drawable drawable = getDrawable();
        point[0] = x - getPaddingLeft();
        point[1] = y - getPaddingTop();
        getImageMatrix().invert(inverse);
        inverse.mapPoints(point);
        float fx = clamp(point[0] / drawable.getIntrinsicWidth());
        float fy = clamp(point[1] / drawable.getIntrinsicHeight());
        polygon.set(draggedCorner, new PointF(fx, fy));
        if (magnifier != null) {
            magnifier.drawMagnifier(new PointF(fx, fy));
        }
        invalidate();
    }

    /**
     * Leaves the view coordinates of a corner (a fraction of the image) in point.
     */
    private void toView(PointF corner) {
        Drawable drawable = getDrawable();
        point[0] = corner.x * drawable.getIntrinsicWidth();
        point[1] = corner.y * drawable.getIntrinsicHeight();
        getImageMatrix().mapPoints(point);
        point[0] += getPaddingLeft();
        point[1] += getPaddingTop();
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}

/*
 * Draws a detected document outline as a closed, rounded-corner path, with separate colours when
 * the detection result is OK. Contour detector results arrive through
 * contourDetectorResultHandler, which drops unchanged polygons and any frame that comes while an
 * earlier update is pending, then posts updatePolygon to the view's UI thread. updatePolygon
 * converts the polygon through PolygonHelper into eight coordinates, rebuilds the path and clears
 * the pending flag, after which dispatchDraw fills and strokes that path. XML attributes and the
 * setters adjust the paints and trigger a redraw.
 */
package io.gallero.sdk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import io.gallero.sdk.SdkLicenseError;
import io.gallero.sdk.bundle.R;
import io.gallero.sdk.camera.FrameHandlerResult;
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler;
import io.gallero.sdk.core.contourdetector.DetectionResult;
import io.gallero.sdk.util.view.PolygonHelper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PolygonView extends View implements BasePolygonView {


    /**
     * Normal-state paints; the OK pair below replaces them while lastResult is DetectionResult.OK.
     */
    private Paint strokePaint;
    private Paint fillPaint;
    //OK colors
    private Paint fillPaintOK;
    private Paint strokePaintOK;
    /**
     * Fill is drawn only when the matching fill colour is not fully transparent; these flags are
     * set together with the colours.
     */
    private boolean useFill;
    private boolean useFillOK;
    /**
     * Four corners as x, y pairs in view pixels, written by PolygonHelper and read by updatePath.
     */
    private float[] points;
    private PolygonHelper polygonHelper;

    /**
     * view gets rerendered when this polygon changes.
     */
    protected List<PointF> polygon;

    private Path path;

    /**
     * Starts as nothing detected, so the normal paints are used until an OK result arrives.
     */
    private DetectionResult lastResult = DetectionResult.ERROR_NOTHING_DETECTED;


    /**
     * Tells whether an update is being processed.
     */
    protected AtomicBoolean polygonUpdating = new AtomicBoolean(false);



    /**
     * Ignores non-success results, skips polygons equal to the stored one, and returns false on
     * every path.
     */
    public ContourDetectorFrameHandler.ResultHandler contourDetectorResultHandler = new ContourDetectorFrameHandler.ResultHandler() {
        @Override
        public boolean handle(final FrameHandlerResult<ContourDetectorFrameHandler.DetectedFrame, SdkLicenseError> result) {
            if (result instanceof FrameHandlerResult.Success) {
                final ContourDetectorFrameHandler.DetectedFrame detectedFrame = (ContourDetectorFrameHandler.DetectedFrame) ((FrameHandlerResult.Success) result).getValue();

                // Don't update if polygons are identical
                if (polygon == null && detectedFrame.polygon == null
                        || (polygon != null && polygon.equals(detectedFrame.polygon))
                ) {
                    return false;
                }

                // compareAndSet lets only one update be queued at a time; frames arriving before
                // updatePolygon clears the flag are dropped instead of piling up posted runnables.
                if (!polygonUpdating.compareAndSet(false, true)) {
                    return false;
                }

                // post runs the update on the UI thread, where the path and fields read by
                // dispatchDraw are changed.
                PolygonView.this.post(new Runnable() {
                    @Override
                    public void run() {

                        // Mark polygon as being updated
                        polygonUpdating.set(true);

                        updatePolygon(detectedFrame.detectionResult, detectedFrame.frameOrientation, detectedFrame.polygon);
                    }
                });


            }
            return false;
        }
    };

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PolygonView(Context context) {
        super(context);
        initView(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {

        // One corner effect is shared by both stroke paints and the OK fill; loadAttributes
        // replaces it when attributes are given.
        float cornerRadius = getResources().getDimension(R.dimen.polygon_stroke_radius);
        CornerPathEffect pe = new CornerPathEffect(cornerRadius);

        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(getResources().getDimension(R.dimen.polygon_stroke_width));
        strokePaint.setAntiAlias(true);
        strokePaint.setPathEffect(pe);
        strokePaint.setStrokeCap(Paint.Cap.SQUARE);

        fillPaint = new Paint();
        fillPaint.setColor(Color.GREEN);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaintOK = new Paint();
        strokePaintOK.setColor(Color.WHITE);
        strokePaintOK.setStyle(Paint.Style.STROKE);
        strokePaintOK.setStrokeWidth(getResources().getDimension(R.dimen.polygon_stroke_width));
        strokePaintOK.setAntiAlias(true);
        strokePaintOK.setStrokeCap(Paint.Cap.SQUARE);
        strokePaintOK.setPathEffect(pe);

        fillPaintOK = new Paint();
        fillPaintOK.setColor(Color.GREEN);
        fillPaintOK.setStyle(Paint.Style.FILL);
        fillPaintOK.setPathEffect(pe);

        // Eight floats hold the four corners; updatePath reads them in pairs up to this length.
        points = new float[8];
        polygonHelper = new PolygonHelper();
        polygon = Collections.emptyList();
        path = new Path();

        if (attrs != null) {
            loadAttributes(context, attrs);
        }
    }


    private void loadAttributes(Context context, AttributeSet attrs) {

        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.PolygonView);

        try {
            // Default fill is transparent, which turns filling off; the OK colours default to the
            // normal ones, so leaving them unset makes both states look alike.
            int fillColor = typedArray.getColor(R.styleable.PolygonView_polygonFillColor, Color.TRANSPARENT);
            useFill = fillColor != Color.TRANSPARENT;
            fillPaint.setColor(fillColor);
            int strokeColor = typedArray.getColor(R.styleable.PolygonView_polygonStrokeColor, Color.WHITE);
            strokePaint.setColor(strokeColor);
            int fillColorOK = typedArray.getColor(R.styleable.PolygonView_polygonFillColorOK, fillColor);
            useFillOK = fillColorOK != Color.TRANSPARENT;
            fillPaintOK.setColor(fillColorOK);
            int strokeColorOK = typedArray.getColor(R.styleable.PolygonView_polygonStrokeColorOK, strokeColor);
            strokePaintOK.setColor(strokeColorOK);

            // A new corner effect from the attribute replaces the one from initView on both stroke
            // paints and the OK fill paint.
            float cornerRadius = typedArray.getDimension(R.styleable.PolygonView_polygonRoundedCornersRadius, getResources().getDimension(R.dimen.polygon_stroke_radius));
            CornerPathEffect pe = new CornerPathEffect(cornerRadius);
            strokePaintOK.setPathEffect(pe);
            fillPaintOK.setPathEffect(pe);
            strokePaint.setPathEffect(pe);

            // One stroke width from the attribute, or the dimension resource, applies to both
            // states.
            float strokeWidth = typedArray.getDimension(R.styleable.PolygonView_polygonStrokeWidth, getResources().getDimension(R.dimen.polygon_stroke_width));
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaintOK.setStrokeWidth(strokeWidth);

        } finally {
            typedArray.recycle();
        }
    }

    private void updatePath() {
        // rewind clears the old outline but keeps its storage. Example: points
        // 0,0,100,0,100,50,0,50 move to the first corner, draw lines to the other three and close
        // back, giving a 100x50 rectangle.
        path.rewind();
        path.moveTo(points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            path.lineTo(points[i], points[i + 1]);
        }
        path.close();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // lastResult is read once so the paints and the fill flag all come from the same state.
        DetectionResult res = lastResult;
        Paint fp = res == DetectionResult.OK ? fillPaintOK : fillPaint;
        Paint sp = res ==  DetectionResult.OK ? strokePaintOK : strokePaint;
        boolean uf = res ==  DetectionResult.OK ? useFillOK : useFill;

        // The initial empty polygon draws nothing, so no outline appears before the first update.
        if (!polygon.isEmpty()) {
            if(uf)
                canvas.drawPath(path, fp);
            canvas.drawPath(path, sp);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // PolygonHelper maps polygons into this size, so later updates convert to the current view
        // bounds.
        polygonHelper.setLayout(0, 0, w, h);
    }

    /**
     * Rotation is set before polygonToPoints so the corners are converted for the frame
     * orientation, and the flag is cleared only after the path is rebuilt, letting the handler
     * queue the next frame.
     */
    protected void updatePolygon(DetectionResult lastResult, int frameOrientation, List<PointF> polygon) {
        // Update
        this.lastResult = lastResult;
        polygonHelper.setRotation(frameOrientation);
        polygonHelper.polygonToPoints(polygon, points);
        updatePath();

        // Save polygon for further comparisons
        this.polygon = polygon;

        // Mark polygon as updated
        polygonUpdating.set(false);

        invalidate();
    }





    //setters for attributes

    public void setCornerRadius(float cornerRadius) {
        // Each call creates a new effect and applies it to the same three paints as
        // loadAttributes.
        CornerPathEffect pe = new CornerPathEffect(cornerRadius);
        strokePaintOK.setPathEffect(pe);
        fillPaintOK.setPathEffect(pe);
        strokePaint.setPathEffect(pe);

        invalidate();
    }

    public void setFillColor(int fillColor) {
        // A transparent colour turns filling off for the normal state.
        useFill = fillColor != Color.TRANSPARENT;
        fillPaint.setColor(fillColor);

        invalidate();
    }
    public void setFillColorOK(int fillColor) {
        // Same rule for the OK state: a transparent colour turns its filling off.
        useFillOK = fillColor != Color.TRANSPARENT;
        fillPaintOK.setColor(fillColor);

        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);

        invalidate();
    }
    public void setStrokeColorOK(int strokeColorOK) {
        strokePaintOK.setColor(strokeColorOK);

        invalidate();
    }

    /**
     * One width applies to the strokes of both states.
     */
    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaintOK.setStrokeWidth(strokeWidth);

        invalidate();
    }
}

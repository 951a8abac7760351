/*
 * Draws a circular, twice-enlarged view of an image around a touch point, with an optional frame
 * bitmap on top. setupMagnifier copies the image view's drawable into the inner renderer, adds a
 * one-pixel border to it, and registers this view with the image view. After that, drawMagnifier
 * and eraseMagnifier set or clear the touch point and request a redraw, and dispatchDraw hands the
 * point to the renderer while one is set. Layout, attach and detach callbacks keep the renderer's
 * fit values and the frame bitmap in step with the view.
 */
package io.gallero.sdk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import io.gallero.sdk.bundle.R;
import io.gallero.sdk.util.bitmap.BitmapUtils;

/**
 * This View draws a magnifier over the {@link EditPolygonImageView}.
 * <p>
 * It cooperates with the `EditPolygonImageView` to draw a larger bitmap to the screen.
 */
public class MagnifierView extends View {

    /**
     * Zero when the magnifierImageSrc attribute is absent; onAttachedToWindow then skips loading a
     * frame.
     */
    private final int magnifierDrawableResourceId;
    /**
     * Circle radius in pixels; the magnifier occupies a square twice this size whose top-left
     * corner sits at the margin offset.
     */
    private final float magnifierRaduis;
    /**
     * Gap kept from the top edge and from the left or right edge, depending on the side the
     * magnifier is placed on.
     */
    private final float magnifierMargin;
    /**
     * Holds fractions of the image size, since draw multiplies it by the bitmap dimensions; null
     * means nothing is magnified.
     */
    private PointF zoomPoint;//Current Touched Point
    private Bitmap magnifierFrameBitmap; // bitmap drawn to the screen

    private MagnifierRenderer magnifier = new MagnifierRenderer();
    private boolean enableBounding; // move the magnifier to the other side when the touched point is under it

    public MagnifierView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The finally block recycles the TypedArray even if a lookup throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.MagnifierView,
                0, 0);

        try {
            magnifierDrawableResourceId = typedArray.getResourceId(R.styleable.MagnifierView_magnifierImageSrc, 0);

            // Radius and margin fall back to dimension resources when not set in XML; bounding
            // defaults to true.
            magnifierRaduis = typedArray.getDimension(R.styleable.MagnifierView_magnifierRadius, getResources().getDimension(R.dimen.magnifier_raduis));
            magnifierMargin = typedArray.getDimension(R.styleable.MagnifierView_magnifierMargin, getResources().getDimension(R.dimen.magnifier_margin));
            enableBounding = typedArray.getBoolean(R.styleable.MagnifierView_magnifierEnableBounding, true);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // With no point set, only a transparent colour is drawn, so no magnifier is visible.
        if (zoomPoint != null) {
            magnifier.draw(canvas, zoomPoint);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
    }

    /**
     * Call only after setupMagnifier has supplied a valid bitmap, because the renderer's draw
     * dereferences its bitmap and shader.
     */
    void drawMagnifier(PointF zoomPoint) {
        this.zoomPoint = zoomPoint;
        invalidate();
    }

    void eraseMagnifier() {
        this.zoomPoint = null;
        invalidate();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (magnifierDrawableResourceId == 0) {
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // decodeResource returns null for resources that are not encoded images, such as XML
        // drawables; those are rasterised through the Drawable instead.
        magnifierFrameBitmap = BitmapFactory.decodeResource(getResources(), magnifierDrawableResourceId, options);
        if (magnifierFrameBitmap == null) {
            magnifierFrameBitmap = BitmapUtils.drawableToBitmap(getResources().getDrawable(magnifierDrawableResourceId));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both the frame and the renderer's image bitmap are recycled here; the frame is decoded
        // again on the next attach, but setupMagnifier must run again before magnifying.
        if (magnifierFrameBitmap != null) {
            magnifierFrameBitmap.recycle();
        }
        magnifierFrameBitmap = null;
        magnifier.release();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Passes the content size without padding so the renderer can recompute how the image
        // fits.
        magnifier.updateLayout(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
    }

    public void setEnableBounding(boolean enableBounding) {
        this.enableBounding = enableBounding;
    }

    public void setImageRotation(float rotation) {
        magnifier.setRotation(rotation);
        invalidate();
    }

    /**
     * The image view's rotation is copied only here; later changes reach the renderer through
     * setImageRotation.
     */
    public void setupMagnifier(EditPolygonImageView polygonImageView) {
        Bitmap bitmap = BitmapUtils.drawableToBitmap(polygonImageView.getDrawable());

        magnifier.setBitmap(bitmap, polygonImageView.getRotation(), Color.BLACK);
        polygonImageView.setMagnifier(MagnifierView.this);
    }

    /**
     * The magnifier logic (e.g. update, rendering, edge-case handling, etc.)
     */
    private class MagnifierRenderer {
        private final float zoomLevel = 2.0f;
        //bitmap
        private Bitmap bitmap; // bitmap to render
        private Paint paint;
        private BitmapShader shader;
        /**
         * scale, offsetX and offsetY describe the image fitted, centred and aspect-kept, into the
         * view; only the quadrant test reads the offsets.
         */
        private float scale;
        private float offsetX;
        private float offsetY;
        private float rotation;
        private int viewWidth;
        private int viewHeight;
        private Matrix matrix = new Matrix();

        MagnifierRenderer() {
        }

        void updateLayout(int width, int height) {
            viewWidth = width;
            viewHeight = height;

            // Sizes are stored even when zero, but the fit is computed only for a non-empty view,
            // avoiding division by zero.
            if (width == 0 || height == 0) return;

            if (bitmap != null) {
                // Example: a 1000x800 bitmap in a 500x500 view gives scale = max(2, 1.6) = 2,
                // offsetX = (500 - 500) / 2 = 0 and offsetY = (500 - 400) / 2 = 50.
                scale = Math.max((float) bitmap.getWidth() / viewWidth,
                        (float) bitmap.getHeight() / viewHeight);

                offsetX = (viewWidth - bitmap.getWidth() / scale) / 2;
                offsetY = (viewHeight - bitmap.getHeight() / scale) / 2;
            }
        }

        void setBitmap(final Bitmap bitmap, float rotation, final int color) {
            // An invalid bitmap leaves the previous bitmap, shader and paint in place.
            if (BitmapUtils.isBitmapValid(bitmap)) {

                if (shader != null) {
                    release();
                }
                // The border is drawn into the passed bitmap itself, so the caller's bitmap is
                // changed and is the one release later recycles.
                this.bitmap = drawBorder(bitmap, color);
                this.shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

                this.paint = new Paint();
                paint.setShader(shader);

                this.rotation = rotation;

                updateLayout(MagnifierView.this.getWidth() - MagnifierView.this.getPaddingLeft()
                                - MagnifierView.this.getPaddingRight(),
                        MagnifierView.this.getHeight() - MagnifierView.this.getPaddingTop() -
                                MagnifierView.this.getPaddingBottom());
            }
        }

        void release() {
            if (bitmap != null)
                bitmap.recycle();
            bitmap = null;
            paint = null;
            shader = null;
        }

        private Bitmap drawBorder(Bitmap bitmap1, int color) {
            Canvas bitmapCanvas = new Canvas(bitmap1);
            Paint rectPaint = new Paint();
            rectPaint.setColor(color);
            rectPaint.setStyle(Paint.Style.STROKE);
            rectPaint.setStrokeWidth(0);
            // Stroke width 0 is a one-pixel hairline; ending at width - 1 and height - 1 puts the
            // right and bottom lines on the last pixel column and row.
            bitmapCanvas.drawRect(0, 0, bitmap1.getWidth() - 1, bitmap1.getHeight() - 1, rectPaint);
            return bitmap1;
        }

        void setRotation(float rotation) {
            this.rotation = rotation;
        }

        void draw(Canvas canvas, PointF zoomPoint) {
            // convert the touched point to bitmap coordinates
            zoomPoint = new PointF(zoomPoint.x * bitmap.getWidth(), zoomPoint.y * bitmap.getHeight());

            // By default the square starts at the top-left, inset by the margin on both axes; the
            // touch point was just converted, e.g. (0.25, 0.5) on a 1000x800 bitmap becomes (250,
            // 400).
            float magnifierOffsetX = magnifierMargin;
            float magnifierOffsetY = magnifierMargin;

            // When the touch lies in the quadrant under the magnifier, the square moves to the
            // right edge: x = view width - diameter - margin.
            if (enableBounding && isInBoundingQuadrant(zoomPoint)) {
                //update the magnifier position
                magnifierOffsetX = getWidth() - magnifierRaduis * 2 - magnifierMargin;
            }

            // Scales the bitmap by 2 and shifts it so the touched pixel lands on the circle
            // centre. Example: x = 250, radius 50, margin 10 gives translation -500 + 60 = -440,
            // so pixel 250 maps to 500 - 440 = 60, the centre's x.
            matrix.setScale(zoomLevel, zoomLevel);
            matrix.postTranslate(
                    -(zoomPoint.x * zoomLevel) + (magnifierRaduis + magnifierOffsetX),
                    -(zoomPoint.y * zoomLevel) + (magnifierRaduis + magnifierOffsetY));
            shader.setLocalMatrix(matrix);

            canvas.save();
            // Rotating around the circle centre turns the magnified content to the image's
            // rotation; restore undoes it so the frame is drawn unrotated.
            canvas.rotate(rotation, magnifierRaduis + magnifierOffsetX, magnifierRaduis + magnifierOffsetY);

            canvas.drawCircle(magnifierRaduis + magnifierOffsetX,
                    magnifierRaduis + magnifierOffsetY, magnifierRaduis, paint);

            canvas.restore();

            if (magnifierFrameBitmap != null) {
                canvas.drawBitmap(magnifierFrameBitmap, magnifierOffsetX, magnifierOffsetY, null);
            }
        }

        private boolean isInBoundingQuadrant(PointF zoomPoint) {
            int currentQuadrant;

            // Quadrants are numbered clockwise from top-left (1 top-left, 2 top-right, 3
            // bottom-right, 4 bottom-left), comparing the point plus the fit offsets with half the
            // bitmap size.
            if (zoomPoint.x + offsetX < bitmap.getWidth() >> 1) {
                if (zoomPoint.y + offsetY < bitmap.getHeight() >> 1) {
                    currentQuadrant = 1;
                } else {
                    currentQuadrant = 4;
                }
            } else {
                if (zoomPoint.y + offsetY < bitmap.getHeight() >> 1) {
                    currentQuadrant = 2;
                } else {
                    currentQuadrant = 3;
                }
            }

            // Rotation 0 gives orientation 0, so only quadrant 1 returns true; rotation 90 gives
            // (360 - 90) % 360 = 270, index 3, so only quadrant 4 returns true. The int cast
            // truncates toward zero.
            float currentOrientation = (360 - rotation) % 360;
            int quadrantDifference = (int) (currentQuadrant - currentOrientation / 90);

            return quadrantDifference == 1;
        }
    }
}

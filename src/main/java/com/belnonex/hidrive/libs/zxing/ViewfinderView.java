/*
 * Nothing is drawn until setCameraManager is called, because its framing rectangle decides where
 * the mask goes. startFinder and stopFinder switch the laser animation on and off. Each draw while
 * the finder runs moves the laser down 4 pixels and schedules a redraw of the frame area 80 ms
 * later. The animation therefore keeps itself going until stopFinder clears the flag.
 */
package com.belnonex.hidrive.libs.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.belnonex.hidrive.libs.zxing.camera.CameraManager;

/**
 * Darkens the preview outside the framing rectangle and runs a laser line through it while the
 * scanner is looking for a code.
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 80L;
    /**
     * ARGB colour: black with alpha 0x60, so the preview stays visible under the mask.
     */
    private static final int MASK_COLOR = 0x60000000;
    private static final int LASER_COLOR = Color.RED;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraManager cameraManager;
    private boolean running;
    private int laserPosition;

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void startFinder() {
        running = true;
        invalidate();
    }

    public void stopFinder() {
        running = false;
        invalidate();
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Four rectangles cover the areas above, left of, right of and below the frame. right and
        // bottom are treated as inclusive, which is why the mask starts one pixel past them.
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        // Needs more than 4 pixels of height, because the modulo below divides by frame.height() -
        // 4.
        if (running && frame.height() > 4) {
            paint.setColor(LASER_COLOR);
            // Example: with a frame 100 pixels high, the divisor is 96, so the position runs 4, 8,
            // … 92 and then wraps to 0. The laser stays between top + 2 and top + 94.
            laserPosition = (laserPosition + 4) % (frame.height() - 4);
            int y = frame.top + 2 + laserPosition;
            // A 3-pixel-high line, from y - 1 to y + 2, inset from the frame's left and right
            // edges.
            canvas.drawRect(frame.left + 2, y - 1, frame.right - 1, y + 2, paint);
            // Redraws only the frame area; once running is false, no further redraw is scheduled.
            postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        }
    }
}

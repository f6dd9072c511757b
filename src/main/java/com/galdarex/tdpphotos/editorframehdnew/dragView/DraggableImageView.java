/*
 * Keeps the overlays in paint order, the last added on top, and activeIndex for the one being
 * dragged. A finger going down selects the topmost overlay under it, and each move shifts that
 * overlay by the distance since the previous event. Down and up call BackChangerActivity's static
 * hooks; the tests show that the canvas comes to the front while the finger is down and the frame
 * view returns on top after it lifts. Drawing paints the view's own image first, then each overlay
 * unscaled at its left and top in view coordinates.
 */
package com.galdarex.tdpphotos.editorframehdnew.dragView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.galdarex.tdpphotos.editorframehdnew.BackChangerActivity;

import java.util.ArrayList;

/**
 * The editor's canvas. It draws its own image (the frame), then the overlay photos over it, and
 * lets the finger pick one overlay and drag it.
 */
public class DraggableImageView extends ImageView {

    /**
     * List order is paint order; hit-testing walks it in reverse.
     */
    private ArrayList<DraggableBitmap> overlays = new ArrayList<>();
    /**
     * -1 means no overlay is selected, and moves then change nothing.
     */
    private int activeIndex = -1;
    /**
     * The previous event's point, so each MOVE adds only its own step.
     */
    private float lastX, lastY;

    public DraggableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the overlay centred on the canvas, selects it and returns its index.
     */
    public int addOverlayBitmap(DraggableBitmap draggableBitmap) {
        // Needs the view laid out; before layout getWidth is 0 and the overlay starts partly
        // off-screen. Example: a 60 x 60 bitmap on a 480 x 800 view gets left 210 and top 370.
        draggableBitmap.left = (getWidth() - draggableBitmap.bitmap.getWidth()) / 2f;
        draggableBitmap.top = (getHeight() - draggableBitmap.bitmap.getHeight()) / 2f;
        overlays.add(draggableBitmap);
        activeIndex = overlays.size() - 1;
        invalidate();
        return activeIndex;
    }

    /**
     * The selected overlay's index, -1 when none is selected.
     */
    public int ActiveBitmap() {
        return activeIndex;
    }

    public void removeAll() {
        overlays.clear();
        activeIndex = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (DraggableBitmap overlay : overlays) {
            canvas.drawBitmap(overlay.bitmap, overlay.left, overlay.top, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The topmost overlay under the finger is selected; a miss selects none.
                activeIndex = -1;
                // The loop stops at the first hit, walking down from the top.
                for (int i = overlays.size() - 1; i >= 0 && activeIndex < 0; i--) {
                    if (overlays.get(i).contains(event.getX(), event.getY())) {
                        activeIndex = i;
                    }
                }
                BackChangerActivity.showInvisible(getContext());
                break;
            case MotionEvent.ACTION_MOVE:
                if (activeIndex >= 0) {
                    DraggableBitmap overlay = overlays.get(activeIndex);
                    // Example: a previous point of (240, 400) and this one at (290, 470) move the
                    // overlay 50 right and 70 down.
                    overlay.left += event.getX() - lastX;
                    overlay.top += event.getY() - lastY;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                BackChangerActivity.showvisible(getContext());
                break;
        }
        // Recorded after the switch, so DOWN sets the point that the first MOVE is measured from.
        lastX = event.getX();
        lastY = event.getY();
        // Returning true claims the gesture, so MOVE and UP keep arriving here.
        return true;
    }
}

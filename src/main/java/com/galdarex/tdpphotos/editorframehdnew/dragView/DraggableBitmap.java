/*
 * Pairs an overlay bitmap with its canvas position; DraggableImageView sets left and top and
 * hit-tests touches with contains.
 */
package com.galdarex.tdpphotos.editorframehdnew.dragView;

import android.graphics.Bitmap;

/**
 * One overlay photo and where its top left corner stands on the canvas.
 */
public class DraggableBitmap {

    Bitmap bitmap;
    float left, top;

    public DraggableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Half-open bounds: a 60-wide bitmap at left 10 covers x from 10 up to, but not including, 70.
     */
    boolean contains(float x, float y) {
        return x >= left && x < left + bitmap.getWidth() && y >= top && y < top + bitmap.getHeight();
    }
}

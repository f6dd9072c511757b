/*
 * Lists the frame drawables in index order and fits bitmaps into a box for thumbnails.
 * createScaledBitmap uses one factor for both sides, so the shape is kept, and its result is
 * always the FIT result.
 */
package com.galdarex.tdpphotos.editorframehdnew.constant;

import android.graphics.Bitmap;

import com.galdarex.tdpphotos.editorframehdnew.R;
import com.galdarex.tdpphotos.editorframehdnew.ScalingUtilities;

/**
 * The frames the editor offers, and the scaling used for their thumbnails.
 */
public class Constant {

    /**
     * Index order matters because positions are passed around as indexes into this array: position
     * 2 is frame_3.
     */
    public static int[] imageGallery = new int[]{R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3,
            R.drawable.frame_4, R.drawable.frame_5, R.drawable.frame_6, R.drawable.frame_7, R.drawable.frame_8,
            R.drawable.frame_9, R.drawable.frame_10};
    // One thumbnail per frame, in the same order; the frames' own drawables serve.
    public static int[] thumbGallery = imageGallery;

    /**
     * Example: a 100 x 150 frame into a 120 x 200 box gives min(1.2, 1.33) = 1.2, so the result is
     * 120 x 180. The side that limits the factor fills the box exactly.
     */
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, ScalingUtilities.ScalingLogic scalingLogic, int dstWidth, int dstHeight) {
        // FIT: the smaller of the two ratios keeps the whole bitmap inside dstWidth x dstHeight.
        float scale = Math.min((float) dstWidth / unscaledBitmap.getWidth(), (float) dstHeight / unscaledBitmap.getHeight());
        return Bitmap.createScaledBitmap(unscaledBitmap, Math.round(unscaledBitmap.getWidth() * scale),
                Math.round(unscaledBitmap.getHeight() * scale), true);
    }
}

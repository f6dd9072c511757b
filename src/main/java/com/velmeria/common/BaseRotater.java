/*
 * Turns a bitmap by mDegree with a matrix rotation; createBitmap shifts the turned result back
 * into view, so at 90 degrees a 60 x 40 source becomes 40 x 60. mDegree starts at 0 and only a
 * subclass's setmDegree changes it.
 */
package com.velmeria.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Turns a bitmap by mDegree degrees, which each subclass sets in setmDegree.
 */
public abstract class BaseRotater {

    protected int mDegree;

    abstract void setmDegree();

    public Bitmap rotate(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.postRotate(mDegree);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}

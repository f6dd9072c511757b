/*
 * Sets BaseRotater's mDegree to 90 before every rotate call, which then uses that angle.
 */
package com.velmeria.common;

import android.graphics.Bitmap;

public class CWRotater extends BaseRotater {

    @Override
    void setmDegree() {
        mDegree = 90;
    }

    @Override
    public Bitmap rotate(Bitmap source) {
        setmDegree();
        return super.rotate(source);
    }
}

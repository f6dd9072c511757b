/*
 * Names the scaling modes that Constant.createScaledBitmap takes; FIT is the only one.
 */
package com.galdarex.tdpphotos.editorframehdnew;

/**
 * How Constant.createScaledBitmap fits a bitmap into a given size.
 */
public class ScalingUtilities {

    public enum ScalingLogic {
        // The whole bitmap fits inside the size, keeping its aspect ratio.
        FIT
    }
}

/*
 * Shows a one-button error dialog on the given context; OK has no listener, so tapping it only
 * dismisses the dialog.
 */
package com.galdarex.tdpphotos.editorframehdnew;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Messages shared by the photo steps.
 */
public class PhotoConstant {

    public static void errorAlert(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Error")
                .setMessage("The image could not be loaded.")
                .setPositiveButton("OK", null)
                .show();
    }
}

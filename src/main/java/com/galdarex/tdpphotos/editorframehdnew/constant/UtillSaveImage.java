package com.galdarex.tdpphotos.editorframehdnew.constant;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.galdarex.tdpphotos.editorframehdnew.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes finished work into the saved-work folder, which My Work lists.
 */
public class UtillSaveImage {

    /**
     * The saved-work folder: a folder named after the app in the public Pictures folder.
     */
    public static File getSavedFolder(Context context) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));
    }

    public static void saveReal(Bitmap bitmap, Context context) {
        File folder = getSavedFolder(context);
        folder.mkdirs();
        try {
            // createTempFile gives every save a name of its own.
            FileOutputStream out = new FileOutputStream(File.createTempFile("Image-", ".png", folder));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

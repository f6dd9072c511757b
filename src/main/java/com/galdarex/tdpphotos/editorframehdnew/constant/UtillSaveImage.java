/*
 * Decides where output images go and writes them as PNG files with unique names. saveReal writes
 * finished work to the public Pictures folder and swallows write errors, while writeNew, also used
 * by the crop step and the tests, lets IOException reach its caller.
 */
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
        try {
            // A failure is only printed, so the caller cannot tell a saved image from a lost one.
            writeNew(bitmap, getSavedFolder(context), "Image-");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a PNG into the folder, under a name of its own (createTempFile's).
     */
    public static File writeNew(Bitmap bitmap, File folder, String prefix) throws IOException {
        // The mkdirs result is ignored: an existing folder returns false, and a folder that cannot
        // be made shows up as createTempFile's IOException.
        folder.mkdirs();
        // createTempFile adds a generated middle part, so repeated writes with the same prefix
        // never overwrite each other.
        File file = File.createTempFile(prefix, ".png", folder);
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value 100 makes no difference.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}

/*
 * Holds the crop folder in external storage, which CropRotateActivity fills through getCropFolder
 * and getCropImgPath reads back, plus the gallery pick request. getCropImgPath returns the
 * folder's first listed file, so it names the newest crop only when deleteFolder emptied the
 * folder before that crop was written.
 */
package com.galdarex.tdpphotos.editorframehdnew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * The editor's photo steps: the gallery request and the crop folder, where CropRotateActivity
 * writes the cropped picture.
 */
public class MenuActivityHelper {

    /**
     * A dot-named folder at the external storage root; the method is package-private, so only code
     * in this package reaches it directly.
     */
    static File getCropFolder() {
        return new File(Environment.getExternalStorageDirectory(), ".frameEditorCrop");
    }

    /**
     * Removes the crop folder and what it holds, so that only the next crop is found there.
     */
    public static void deleteFolder(Context context) {
        File folder = getCropFolder();
        // listFiles returns null when the folder is missing or unreadable, which leaves nothing to
        // delete; folder.delete only succeeds once the folder is empty.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        folder.delete();
    }

    public static void callGalleryApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // 201 is the request code that comes back with the picked image's result;
        // AppFlow.pickFromGallery checks for it.
        activity.startActivityForResult(intent, 201);
    }

    /**
     * The path of the last cropped picture, null when there is none.
     */
    public static String getCropImgPath() {
        File[] files = getCropFolder().listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        // listFiles promises no order, so with several files this is whichever is listed first.
        return files[0].getAbsolutePath();
    }
}

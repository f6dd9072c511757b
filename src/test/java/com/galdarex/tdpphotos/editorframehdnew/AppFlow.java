/*
 * The shared base of the Robolectric tests, holding the steps a user takes and the answers that
 * outside apps would give. launch builds MainActivity; openEditor reports a camera, grants the
 * permissions and presses Start; startNext builds whatever activity was started last and checks
 * its class. placePhoto chains the gallery pick, Done on the crop screen and the crop result back
 * to the editor. Results are delivered with receiveResult on the requesting activity, so the
 * editor handles them as it would on a device, and asynchronous image work is waited for by
 * polling the main looper.
 */
package com.galdarex.tdpphotos.editorframehdnew;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galdarex.tdpphotos.editorframehdnew.constant.UtillSaveImage;
import com.galdarex.tdpphotos.editorframehdnew.dragView.DraggableImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Walks the app the way a user does: the launch screen, its Start button, the editor's buttons.
 * The test plays the gallery's and the camera's part by answering their requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppFlow {

    /**
     * The tests find the photo in drawn or saved pixels by this color.
     */
    static final int PHOTO_COLOR = Color.BLUE;
    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void endProcess() {
        // One ImageLoader per process, as on Android: the next test's Application sets it up anew.
        ImageLoader.getInstance().destroy();
    }

    MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    BackChangerActivity openEditor() {
        // The editor opens only when a camera is reported and both permissions are granted;
        // LaunchTest covers the other paths.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = launch();
        main.findViewById(R.id.startBtn).performClick();
        return startNext(main, BackChangerActivity.class);
    }

    <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start, resume and makes the activity visible, so views are laid out
        // and have sizes; idle then runs what those steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * A photo from the gallery, cropped whole, becomes an overlay on the editor's canvas.
     */
    DraggableImageView placePhoto(BackChangerActivity editor) throws Exception {
        DraggableImageView canvas = editor.findViewById(R.id.canvasImage);
        // The selection before the photo arrives, so a change shows that the new overlay has been
        // added.
        int before = canvas.ActiveBitmap();
        // A 60 x 60 picture is picked, cropped whole by pressing Done without a rectangle, and the
        // crop result is handed back to the editor.
        returnCrop(editor, cropDone(editor, pickFromGallery(editor, solid(60, 60, PHOTO_COLOR))));
        // The overlay arrives asynchronously, so this polls until the selection changes.
        waitFor(() -> canvas.ActiveBitmap() != before);
        return canvas;
    }

    /**
     * The gallery button asks the gallery for a picture; the gallery answers with this one.
     */
    Uri pickFromGallery(BackChangerActivity editor, Bitmap bitmap) throws IOException {
        editor.findViewById(R.id.phonegalleryBtn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // 201 is what MenuActivityHelper.callGalleryApp sends.
        assertEquals(201, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picture is written to the app's cache folder and returned as the data URI of the
        // pick.
        Intent picked = new Intent().setData(picture(bitmap));
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        return picked.getData();
    }

    /**
     * The editor has sent the picture to the crop screen, where Done is pressed.
     */
    CropRotateActivity cropDone(BackChangerActivity editor, Uri expected) {
        ShadowActivity.IntentForResult crop = shadowOf(editor).peekNextStartedActivityForResult();
        // The request code and data show that the editor asked for a crop and passed on the picked
        // URI unchanged.
        assertEquals(202, crop.requestCode);
        assertEquals(expected, crop.intent.getData());
        CropRotateActivity cropper = startNext(editor, CropRotateActivity.class);
        cropper.findViewById(R.id.doneBtn).performClick();
        // RESULT_OK shows the crop file was written; a failed write would leave the default
        // canceled code.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        return cropper;
    }

    static void returnCrop(BackChangerActivity editor, CropRotateActivity cropper) {
        // The crop screen's own intent serves as the request; CropRotateActivity sets no result
        // data, so the data passed on here is null.
        shadowOf(editor).receiveResult(cropper.getIntent(), Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
    }

    static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * The picture as the gallery hands it on: a file URI.
     */
    Uri picture(Bitmap bitmap) throws IOException {
        // writeNew picks a unique name in the cache folder, so repeated calls never clash.
        return Uri.fromFile(UtillSaveImage.writeNew(bitmap, app.getCacheDir(), "picture"));
    }

    static Bitmap bitmapOf(ImageView view) {
        // The cast requires the view's drawable to be a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static void touch(View view, int action, float x, float y) {
        // dispatchTouchEvent runs the view's touch listener and onTouchEvent as a real touch
        // would; x and y are in view coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    static void idle() {
        // Runs every task queued on the main looper, including posted callbacks and delivered
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * ImageLoader decodes on its own threads and answers on the main looper.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds with a 20 ms sleep each, so roughly ten seconds before the test fails.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}

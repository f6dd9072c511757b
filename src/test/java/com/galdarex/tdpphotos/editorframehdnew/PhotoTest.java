/*
 * Robolectric tests of the photo editor: gallery and camera photos become overlays on the editor
 * canvas, the crop screen rotates a picture and crops the dragged rectangle, and an unreadable
 * crop result brings up an error alert. Each flow runs the editor, then the crop screen, then
 * hands the crop back to the editor. Cropping and the editor share the file at
 * MenuActivityHelper.getCropImgPath(): the crop screen writes it and the editor reads it once the
 * crop returns. ShadowAlertDialog's latest dialog shows whether the editor reported an error.
 */
package com.galdarex.tdpphotos.editorframehdnew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.galdarex.tdpphotos.editorframehdnew.dragView.DraggableImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoTest extends AppFlow {

    @Test
    public void galleryPhotosBecomeOverlaysInEveryEditorSession() throws Exception {
        BackChangerActivity editor = openEditor();
        // ActiveBitmap gives the index of the active overlay, so the first photo is 0 and the
        // second is 1.
        assertEquals(0, placePhoto(editor).ActiveBitmap());
        assertEquals(1, placePhoto(editor).ActiveBitmap());
        // Placing photos must not raise any alert.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Left without saving; the next editor adds photos of its own.
        editor.finish();
        // A fresh editor starts again at index 0, so overlays are not carried across editor
        // sessions.
        assertEquals(0, placePhoto(openEditor()).ActiveBitmap());
    }

    @Test
    public void cameraPhotoGoesThroughTheFileProviderToAnOverlay() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // Registers an activity for ACTION_IMAGE_CAPTURE so that Robolectric's package manager can
        // resolve the capture intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        BackChangerActivity editor = openEditor();
        editor.findViewById(R.id.cameraBtn).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(editor).getNextStartedActivityForResult();
        // The capture must be started for a result with request code 200.
        assertEquals(200, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri must come from the app's own FileProvider authority.
        assertEquals("com.galdarex.tdpphotos.editorframehdnew.provider", output.getAuthority());

        // The camera writes its picture where it was told to, and answers without data.
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            // PNG ignores the quality argument, so 100 changes nothing.
            solid(40, 30, PHOTO_COLOR).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result has no data, so the editor can only find the picture through the EXTRA_OUTPUT
        // Uri it supplied.
        shadowOf(editor).receiveResult(capture.intent, Activity.RESULT_OK, null);
        returnCrop(editor, cropDone(editor, output));
        DraggableImageView canvas = editor.findViewById(R.id.canvasImage);
        // The overlay appears asynchronously, so the test polls until index 0 is active.
        waitFor(() -> canvas.ActiveBitmap() == 0);
    }

    /**
     * A touch at a point of the picture shown in the view.
     */
    private static void touchPicture(ImageView view, int action, float pictureX, float pictureY) {
        // mapPoints turns picture coordinates into view coordinates; with a matrix that scales by
        // 2 and moves by 5, picture point (10, 0) becomes view point (25, 5).
        float[] point = {pictureX, pictureY};
        view.getImageMatrix().mapPoints(point);
        touch(view, action, point[0], point[1]);
    }

    @Test
    public void rotateTurnsClockwiseAndTheDraggedRectangleIsCropped() throws Exception {
        // 40 x 20, its top left quarter red, the rest green.
        Bitmap picture = solid(40, 20, Color.GREEN);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Red covers x 0 to 19 and y 0 to 9.
        new Canvas(picture).drawRect(0, 0, 20, 10, red);
        Intent intent = new Intent().setData(picture(picture));
        CropRotateActivity crop = Robolectric.buildActivity(CropRotateActivity.class, intent).setup().get();
        idle();
        ImageView image = crop.findViewById(R.id.cropImage);

        // A clockwise turn sends (x, y) to (19 - y, x), so the image becomes 20 x 40 and the red
        // block moves to x 10 to 19, y 0 to 19; (15, 25) lies below it and stays green.
        crop.findViewById(R.id.rotateBtn).performClick();
        Bitmap turned = bitmapOf(image);
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
        assertEquals(Color.RED, turned.getPixel(15, 5));
        assertEquals(Color.GREEN, turned.getPixel(5, 5));
        assertEquals(Color.GREEN, turned.getPixel(15, 25));

        // Dragging from (10, 0) to (20, 20) in the turned picture selects a 10 x 20 rectangle,
        // which is exactly the red block.
        touchPicture(image, MotionEvent.ACTION_DOWN, 10, 0);
        touchPicture(image, MotionEvent.ACTION_MOVE, 20, 20);
        touchPicture(image, MotionEvent.ACTION_UP, 20, 20);
        crop.findViewById(R.id.doneBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop screen writes its result to the shared crop file rather than returning it in
        // the intent.
        Bitmap cropped = BitmapFactory.decodeFile(MenuActivityHelper.getCropImgPath());
        assertEquals(10, cropped.getWidth());
        assertEquals(20, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(0, 0));
        assertEquals(Color.RED, cropped.getPixel(9, 19));
    }

    @Test
    public void cropThatCannotBeLoadedShowsTheErrorAlert() throws Exception {
        BackChangerActivity editor = openEditor();
        CropRotateActivity cropper = cropDone(editor, pickFromGallery(editor, solid(30, 30, PHOTO_COLOR)));
        // Overwriting the file after the crop finishes but before it is returned makes the
        // editor's decode fail.
        try (FileOutputStream out = new FileOutputStream(MenuActivityHelper.getCropImgPath())) {
            out.write("not an image".getBytes());
        }
        returnCrop(editor, cropper);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("The image could not be loaded.", shadowOf(alert).getMessage());
        // -1 means no overlay was added.
        assertEquals(-1, ((DraggableImageView) editor.findViewById(R.id.canvasImage)).ActiveBitmap());
    }
}

/*
 * Drives BackChangerActivity through AppFlow and checks the results in pixels: a frame is
 * recognised by matching its corner pixel against each frame drawable's corner, and the photo by
 * PHOTO_COLOR. The tests cover the frame shown at start, the frame picker's thumbnails and result,
 * dragging an overlay and the canvas's order against the frame view, clearing, and saving. Sizes
 * are checked against the display metrics, so they hold for whatever screen Robolectric reports.
 */
package com.galdarex.tdpphotos.editorframehdnew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.galdarex.tdpphotos.editorframehdnew.constant.Constant;
import com.galdarex.tdpphotos.editorframehdnew.constant.UtillSaveImage;
import com.galdarex.tdpphotos.editorframehdnew.dragView.DraggableImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditorTest extends AppFlow {

    private int frameColor(int index) {
        // Decodes the frame's drawable and takes its pixel at (0, 0), the value the tests match
        // frames by.
        return BitmapFactory.decodeResource(app.getResources(), Constant.imageGallery[index]).getPixel(0, 0);
    }

    @Test
    public void editorOpensWithOneOfTheFramesScaledToTheScreen() {
        BackChangerActivity editor = openEditor();
        // The canvas and the frame view share one bitmap, 10 pixels wider and taller than the
        // screen.
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        Bitmap frame = bitmapOf((ImageView) editor.findViewById(R.id.canvasImage));
        assertSame(frame, bitmapOf((ImageView) editor.findViewById(R.id.bgImageView)));
        assertEquals(metrics.widthPixels + 10, frame.getWidth());
        assertEquals(metrics.heightPixels + 10, frame.getHeight());
        boolean known = false;
        // Any of the frames passes, so the test leaves open which frame the editor opens with.
        for (int i = 0; i < Constant.imageGallery.length; i++) {
            known |= frame.getPixel(0, 0) == frameColor(i);
        }
        assertTrue(known);
    }

    /**
     * The category button opens the frame grid; a tap on a thumbnail brings that frame back.
     */
    private void pickFrame(BackChangerActivity editor, int position) {
        editor.findViewById(R.id.categoryBtn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).peekNextStartedActivityForResult();
        // 4 is the frame picker's request code.
        assertEquals(4, request.requestCode);
        FramesActivity frames = startNext(editor, FramesActivity.class);
        GridView grid = frames.findViewById(R.id.gridView);
        // 10 matches the length of Constant.imageGallery.
        assertEquals(10, grid.getCount());
        // Each 100 x 150 frame fits its quarter-width, third-height cell, keeping its shape.
        Bitmap thumb = bitmapOf((ImageView) grid.getChildAt(position));
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // Example: a 480-pixel-wide screen gives 120-pixel cells, and a 100 x 150 frame scaled by
        // 1.2 is 120 x 180, which is 480 / 4 * 3 / 2.
        assertEquals(metrics.widthPixels / 4, thumb.getWidth());
        assertEquals(metrics.widthPixels / 4 * 3 / 2, thumb.getHeight());
        // The clicked position comes back as the string extra result.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        assertTrue(frames.isFinishing());
        assertEquals("" + position, shadowOf(frames).getResultIntent().getStringExtra("result"));
        // Hands the picker's result to the editor as Android would.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(frames).getResultIntent());
    }

    @Test
    public void framePickerShowsThumbnailsAndBringsTheTappedFrame() {
        BackChangerActivity editor = openEditor();
        pickFrame(editor, 2);
        Bitmap frame = bitmapOf((ImageView) editor.findViewById(R.id.canvasImage));
        assertEquals(frameColor(2), frame.getPixel(0, 0));
        // After a pick the frame is as wide as the screen, unlike the start frame with its extra
        // 10 pixels.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, frame.getWidth());
        assertSame(frame, bitmapOf((ImageView) editor.findViewById(R.id.bgImageView)));
    }

    private static Bitmap drawn(View view) {
        // Renders the view, overlays included, at its current size; the view must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static View front(View canvas) {
        // The last child of the shared parent is drawn on top, so this returns the view in front.
        ViewGroup layout = (ViewGroup) canvas.getParent();
        return layout.getChildAt(layout.getChildCount() - 1);
    }

    @Test
    public void draggingMovesThePhotoAndTheFrameReturnsOnTop() throws Exception {
        BackChangerActivity editor = openEditor();
        DraggableImageView canvas = placePhoto(editor);
        // The overlay is centred, so the view's centre falls on the photo.
        float x = canvas.getWidth() / 2f, y = canvas.getHeight() / 2f;
        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        assertSame(canvas, front(canvas));
        // Moving by (50, 70) shifts the centred 60 x 60 photo from x - 30 .. x + 30 to x + 20 .. x
        // + 80, so x + 75 is inside it and x - 25 is not.
        touch(canvas, MotionEvent.ACTION_MOVE, x + 50, y + 70);
        touch(canvas, MotionEvent.ACTION_UP, x + 50, y + 70);
        assertSame(editor.findViewById(R.id.bgImageView), front(canvas));
        Bitmap drawn = drawn(canvas);
        assertEquals(PHOTO_COLOR, drawn.getPixel((int) x + 50 + 25, (int) y + 70 + 25));
        assertNotEquals(PHOTO_COLOR, drawn.getPixel((int) x - 25, (int) y - 25));
        // The dragged photo stays selected after the finger lifts.
        assertEquals(0, canvas.ActiveBitmap());

        // A finger down beside every photo selects none.
        touch(canvas, MotionEvent.ACTION_DOWN, 2, 2);
        touch(canvas, MotionEvent.ACTION_UP, 2, 2);
        assertEquals(-1, canvas.ActiveBitmap());
    }

    @Test
    public void clearRemovesThePhotosAndKeepsThePickedFrame() throws Exception {
        BackChangerActivity editor = openEditor();
        // With no photo placed, Clear only shows a toast and opens no dialog.
        editor.findViewById(R.id.clearBtn).performClick();
        assertEquals("First Select Image", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ImageView background = editor.findViewById(R.id.bgImageView);
        // A frame is picked first so the test can check that Clear keeps it.
        pickFrame(editor, 5);
        Bitmap picked = bitmapOf(background);
        DraggableImageView canvas = placePhoto(editor);
        editor.findViewById(R.id.clearBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Confirming the dialog removes the overlays; idle runs what the click posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(-1, canvas.ActiveBitmap());
        // The canvas and the frame view still share the picked bitmap.
        assertSame(picked, bitmapOf(canvas));
        assertSame(picked, bitmapOf(background));
        assertNotEquals(PHOTO_COLOR, drawn(canvas).getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2));
        // After Clear there is nothing to save, so Save shows the same toast as on a fresh editor.
        editor.findViewById(R.id.saveBtn).performClick();
        assertEquals("First Set Image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesThePhotoInsideTheFrame() throws Exception {
        BackChangerActivity editor = openEditor();
        File folder = UtillSaveImage.getSavedFolder(editor);
        editor.findViewById(R.id.saveBtn).performClick();
        assertEquals("First Set Image", ShadowToast.getTextOfLatestToast());
        // null because the folder does not exist, so Save without a photo wrote nothing.
        assertNull(folder.listFiles());

        // The frame's corner color, which should be at the corner of the saved image.
        int border = bitmapOf((ImageView) editor.findViewById(R.id.bgImageView)).getPixel(0, 0);
        DraggableImageView canvas = placePhoto(editor);
        // The photo is dragged under the frame's corner, and the finger still holds the canvas in
        // front; Save puts the frame over the photo.
        touch(canvas, MotionEvent.ACTION_DOWN, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        // From the centre to (20, 20) moves the photo's top left to (-10, -10), so it covers up to
        // pixel 49. (2, 2) lies under both photo and frame, where the frame's color must win; at
        // (45, 45) the photo shows.
        touch(canvas, MotionEvent.ACTION_MOVE, 20, 20);
        editor.findViewById(R.id.saveBtn).performClick();
        assertEquals("Image Saved Successfully..!", ShadowToast.getTextOfLatestToast());
        File[] saved = folder.listFiles();
        // Exactly one file, since one press of Save writes one image.
        assertEquals(1, saved.length);
        Bitmap image = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(border, image.getPixel(2, 2));
        assertEquals(PHOTO_COLOR, image.getPixel(45, 45));
    }
}

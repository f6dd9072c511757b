/*
 * Loads the picture named by the intent's URI into picture and keeps shown, a copy of picture with
 * the white crop outline drawn on it, in the ImageView. Touches are mapped through the inverted
 * image matrix into picture pixels and stretch cropRect from the point where the finger went down.
 * Rotate swaps picture for a turned bitmap and empties cropRect. Done rounds cropRect to whole
 * pixels, cuts that area out (or keeps the whole picture when the area is empty) and writes it
 * with UtillSaveImage.writeNew into MenuActivityHelper's crop folder. The result is RESULT_OK only
 * when that write succeeds, and the activity finishes either way.
 */
package com.galdarex.tdpphotos.editorframehdnew;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.galdarex.tdpphotos.editorframehdnew.constant.UtillSaveImage;
import com.velmeria.common.CWRotater;

import java.io.IOException;
import java.io.InputStream;

/**
 * Crop step. Shows the picture of the intent's URI, turns it clockwise on Rotate, lets the finger
 * drag out a crop rectangle, and on Done writes the cropped picture into the crop folder.
 */
public class CropRotateActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

    private ImageView cropImage;
    private Bitmap picture, shown;
    private RectF cropRect = new RectF();
    private float startX, startY;
    private Paint rectPaint = new Paint();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_rotate);
        // Try-with-resources closes the stream even when decoding fails, and an IOException leaves
        // picture null for the check below.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            picture = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // decodeStream returns null for data it cannot decode, so a failed read and an undecodable
        // picture both end the screen before any view is wired, with no result set, so the caller
        // gets a canceled result.
        if (picture == null) {
            finish();
            return;
        }
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(3);
        rectPaint.setColor(Color.WHITE);
        cropImage = findViewById(R.id.cropImage);
        cropImage.setOnTouchListener(this);
        findViewById(R.id.rotateBtn).setOnClickListener(this);
        findViewById(R.id.doneBtn).setOnClickListener(this);
        showPicture();
    }

    /**
     * Draws the picture and the crop rectangle into one bitmap, made anew only when the picture's
     * size changes, so that dragging allocates nothing.
     */
    private void showPicture() {
        if (shown == null || shown.getWidth() != picture.getWidth() || shown.getHeight() != picture.getHeight()) {
            shown = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        }
        // Clearing first matters where picture has transparent pixels: drawBitmap blends over what
        // is already there, so an earlier outline would otherwise show through.
        shown.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(shown);
        canvas.drawBitmap(picture, 0, 0, null);
        canvas.drawRect(cropRect, rectPaint);
        cropImage.setImageBitmap(shown);
        cropImage.invalidate();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The finger's point on the view, mapped back onto the picture's pixels.
        Matrix inverse = new Matrix();
        cropImage.getImageMatrix().invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        // Only ACTION_DOWN sets the anchor; MOVE and UP move the opposite corner, so the rectangle
        // follows the finger and stays where it was lifted.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startX = point[0];
            startY = point[1];
        }
        // min and max keep left <= right and top <= bottom whatever the drag direction: a finger
        // that goes down at (80, 50) and is now at (20, 90) gives (20, 50, 80, 90).
        cropRect.set(Math.min(startX, point[0]), Math.min(startY, point[1]), Math.max(startX, point[0]), Math.max(startY, point[1]));
        // intersect clips the rectangle to the picture, but it returns false and leaves the
        // rectangle unchanged when nothing overlaps, for instance a drag wholly outside the
        // picture; emptying it keeps unclipped coordinates out of the crop.
        if (!cropRect.intersect(0, 0, picture.getWidth(), picture.getHeight())) {
            cropRect.setEmpty();
        }
        showPicture();
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rotateBtn:
                // picture is replaced, not changed, and the new bitmap's size may differ, which is
                // why showPicture compares sizes before reusing shown.
                picture = new CWRotater().rotate(picture);
                // The old rectangle was in the unturned picture's pixels, so it is dropped rather
                // than carried over.
                cropRect.setEmpty();
                showPicture();
                break;
            case R.id.doneBtn:
                Rect area = new Rect();
                // round snaps each edge to the nearest whole pixel: (10.4, 5.6, 30.6, 40.2)
                // becomes (10, 6, 31, 40), a 21 x 34 area. A sliver thinner than a pixel can round
                // to empty and so keep the whole picture.
                cropRect.round(area);
                // Without a rectangle the whole picture is kept.
                Bitmap cropped = area.isEmpty() ? picture : Bitmap.createBitmap(picture, area.left, area.top, area.width(), area.height());
                try {
                    // writeNew creates the folder if needed and picks a new file name each time,
                    // so crops accumulate until MenuActivityHelper.deleteFolder empties the
                    // folder.
                    UtillSaveImage.writeNew(cropped, MenuActivityHelper.getCropFolder(), "crop");
                    setResult(RESULT_OK);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // This also runs after a failed write; the result then stays unset and the caller
                // sees a canceled result.
                finish();
                break;
        }
    }
}

/*
 * Builds a picture from a full-screen frame bitmap and user photos that are added as draggable
 * overlays, then saves a snapshot of the layout. onCreate decodes one of the first ten entries of
 * Constant.imageGallery at random and shows it in both canvasImage and bgImageView. A photo from
 * the camera (request 200) or the gallery (201) is routed through CropRotateActivity (202). The
 * cropped file is then loaded with ImageLoader and added as an overlay. FramesActivity (request 4)
 * returns a new frame index. Views, the overlay map and the overlay count are static, so
 * showvisible and showInvisible work only after onCreate has assigned them.
 */
package com.galdarex.tdpphotos.editorframehdnew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.galdarex.tdpphotos.editorframehdnew.constant.Constant;
import com.galdarex.tdpphotos.editorframehdnew.constant.UtillSaveImage;
import com.galdarex.tdpphotos.editorframehdnew.dragView.DraggableBitmap;
import com.galdarex.tdpphotos.editorframehdnew.dragView.DraggableImageView;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * The save, clear and frame actions all work on the same pair of views: canvasImage holds the
 * overlays over the frame, and bgImageView holds a second copy of the frame.
 */
public class BackChangerActivity extends Activity implements View.OnClickListener {

    /**
     * Screen size in pixels, set in onCreate and used to scale frames picked later under request
     * 4.
     */
    private static int screenWidth, screenHeight;
    /**
     * Static, so it holds entries for the life of the process, beyond one instance of the
     * activity; only removeImage and onDestroy replace it.
     */
    private static HashMap<Integer, Integer> replaceMap = new HashMap<>();
    private ImageView categoryBtn, clearBtn, saveBtn;
    private ImageView cameraBtn, phonegalleryBtn;
    /**
     * These views are static so the static show methods can reach them; they hold the views of the
     * most recently created instance.
     */
    private static ImageView bgImageView;
    private static RelativeLayout canvasLayout;
    private static DraggableImageView canvasImage;
    private RelativeLayout ADD;
    private StartAppAd startAppAd = new StartAppAd(this);
    private Uri mCurrentPhotoUri;
    private Bitmap frameBgBitmap;
    private boolean anyChange = false;
    /**
     * Gates saving: set only after an overlay finishes loading, and cleared by removeImage.
     */
    public boolean savebool = false;
    /**
     * Snapshot from the last save; onDestroy acts only when it is non-null.
     */
    public Bitmap final_bitmap;
    private static int overlayCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, getString(R.string.appID), true);
        setContentView(R.layout.back_changer);
        //ads
        adsCollection();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        canvasImage = findViewById(R.id.canvasImage);
        bgImageView = findViewById(R.id.bgImageView);
        canvasLayout = findViewById(R.id.canvasLayout);
        try {
            initialValue();
            if (frameBgBitmap != null) {
                // Scaled to the screen plus 10 px each way without filtering, e.g. 1080x1920
                // becomes 1090x1930.
                frameBgBitmap = Bitmap.createScaledBitmap(frameBgBitmap, metrics.widthPixels + 10, metrics.heightPixels + 10, false);
                canvasImage.setImageBitmap(frameBgBitmap);
                bgImageView.setImageBitmap(frameBgBitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // canvasImage starts in front, so its overlays are visible and take touches; showvisible
        // and showInvisible swap which view is on top.
        canvasImage.bringToFront();
        cameraBtn = findViewById(R.id.cameraBtn);
        phonegalleryBtn = findViewById(R.id.phonegalleryBtn);
        categoryBtn = findViewById(R.id.categoryBtn);
        saveBtn = findViewById(R.id.saveBtn);
        clearBtn = findViewById(R.id.clearBtn);
        cameraBtn.setOnClickListener(this);
        phonegalleryBtn.setOnClickListener(this);
        categoryBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
    }

    /**
     * nextInt(10) yields 0 to 9, so only the first ten gallery frames can appear at startup, and
     * the array needs at least ten entries.
     */
    private void initialValue() throws IOException {
        Random rand = new Random();
        int n = rand.nextInt(10);
        frameBgBitmap = BitmapFactory.decodeResource(getResources(), Constant.imageGallery[n]);
    }

    /**
     * Puts the frame copy in bgImageView over the overlays and asks the layout to redraw.
     */
    public static void showvisible(Context context) {
        bgImageView.bringToFront();
        canvasLayout.invalidate();
    }

    public static void showInvisible(Context context) {
        canvasImage.bringToFront();
        canvasLayout.invalidate();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cameraBtn:
                MenuActivityHelper.deleteFolder(this);
                dispatchTakePictureIntent();
                break;
            case R.id.phonegalleryBtn:
                MenuActivityHelper.deleteFolder(this);
                MenuActivityHelper.callGalleryApp(this);
                break;
            case R.id.categoryBtn:
                Intent showDetail = new Intent(this, FramesActivity.class);
                // The result arrives in onActivityResult under request code 4, as the tapped grid
                // position in the string extra "result".
                startActivityForResult(showDetail, 4);
                break;
            case R.id.clearBtn:
                if (canvasImage.ActiveBitmap() == 0) {
                    removeImage();
                } else {
                    Toasty.error(this, "First Select Image", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.saveBtn:
                // bgImageView is raised before the snapshot, so the frame is drawn over the
                // overlays in the saved image; an ad follows the save.
                if (savebool) {
                    bgImageView.bringToFront();
                    canvasLayout.invalidate();
                    saveImage();
                    startAppAd.showAd();
                } else {
                    Toasty.error(this, "First Set Image", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled camera, gallery, crop or frame screen leaves
        // the state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Camera result. The photo was written to mCurrentPhotoUri through EXTRA_OUTPUT,
                // so data is not read. The image is passed on to cropping as 202.
                case 200:
                    if (resultCode != RESULT_CANCELED) {
                        try {
                            if (mCurrentPhotoUri != null) {
                                Intent intent = new Intent(this, CropRotateActivity.class);
                                intent.setData(mCurrentPhotoUri);
                                startActivityForResult(intent, 202);
                            } else {
                                throw new Exception();
                            }
                        } catch (Exception e) {
                            Log.v("", e.toString());
                        }
                    }
                    break;
                // Gallery result: the returned intent, with its picked Uri, is reused and
                // retargeted to CropRotateActivity, so crop gets the same input form as the camera
                // path.
                case 201:
                    if (data != null && data.getData() != null) {
                        data.setClass(this, CropRotateActivity.class);
                        startActivityForResult(data, 202);
                    }
                    break;
                case 202:
                    // The crop output path comes from MenuActivityHelper; with a null path no URL
                    // is built and nothing is loaded.
                    String cropPath = MenuActivityHelper.getCropImgPath();
                    String url = null;
                    if (cropPath != null) {
                        url = Uri.parse("file:///" + cropPath).toString();
                    }
                    if (url != null)
                        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                PhotoConstant.errorAlert(BackChangerActivity.this);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                DraggableBitmap stickerBackOne = new DraggableBitmap(loadedImage);
                                // overlayCount, the overlays added so far, keys the value
                                // returned by addOverlayBitmap.
                                if (!replaceMap.containsKey(overlayCount)) {
                                    replaceMap.put(overlayCount, canvasImage.addOverlayBitmap(stickerBackOne));
                                    overlayCount++;
                                    anyChange = true;
                                    savebool = true;
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    break;
                // Frame pick: the index is parsed from the string extra, and a missing or
                // non-numeric value makes Integer.valueOf throw NumberFormatException.
                case 4:
                    if (data != null) {
                        int imageId = Integer.valueOf(data.getStringExtra("result"));

                        // Both views drop the old frame before the new one is decoded.
                        canvasImage.setImageBitmap(null);
                        canvasImage.destroyDrawingCache();

                        bgImageView.setImageBitmap(null);
                        bgImageView.destroyDrawingCache();

                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), Constant.imageGallery[imageId]);
                        // Scaled exactly to the screen with filtering; the overlays are kept,
                        // since removeAll is not called here.
                        Bitmap sticker = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, true);
                        // Kept so that removeImage restores this frame.
                        frameBgBitmap = sticker;

                        canvasImage.setImageBitmap(sticker);
                        bgImageView.setImageBitmap(sticker);
                        canvasImage.bringToFront();
                        anyChange = true;
                    }
                    break;
            }
        }
    }

    /**
     * Asks for confirmation; Cancel does nothing, and Ok does nothing if no frame bitmap was ever
     * decoded.
     */
    private void removeImage() {
        AlertDialog.Builder removeConfirm = new AlertDialog.Builder(this);
        removeConfirm.setTitle("Remove Image!");
        removeConfirm.setMessage("Are you sure to want to remove selected image?");
        removeConfirm.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (frameBgBitmap != null) {
                    // Removes every overlay, not only the selected one, and restores the frame
                    // last shown: the startup frame or the one picked since.
                    canvasImage.removeAll();
                    bgImageView.setImageBitmap(null);
                    bgImageView.destroyDrawingCache();
                    canvasImage.setImageBitmap(frameBgBitmap);
                    bgImageView.setImageBitmap(frameBgBitmap);
                    // Replaces the static map. overlayCount is not reset, so later keys continue
                    // from the old count.
                    replaceMap = new HashMap<>();
                    savebool = false;
                }
            }
        });

        removeConfirm.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog removeConfirmNow = removeConfirm.create();
        removeConfirmNow.show();
    }

    /**
     * The drawing cache is copied with createBitmap before it is disabled, because disabling the
     * cache releases it. The success toast follows the save call without checking a result.
     */
    private void saveImage() {
        canvasLayout.setDrawingCacheEnabled(true);
        final_bitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());
        canvasLayout.setDrawingCacheEnabled(false);
        UtillSaveImage.saveReal(final_bitmap, this);
        Toasty.success(this, "Image Saved Successfully..!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs only when some app handles image capture. The temp file's FileProvider Uri is stored in
     * mCurrentPhotoUri, which request 200 reads back. If the file or the Uri cannot be made, the
     * exception is swallowed and no camera is launched.
     */
    private void dispatchTakePictureIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException e) {
            }
            if (photoFile != null) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        mCurrentPhotoUri = FileProvider.getUriForFile(this, "com.galdarex.tdpphotos.editorframehdnew.provider", photoFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoUri);
                        startActivityForResult(intent, 200);
                    } else {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        mCurrentPhotoUri = FileProvider.getUriForFile(this, "com.galdarex.tdpphotos.editorframehdnew.provider", photoFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoUri);
                        startActivityForResult(intent, 200);
                    }
                } catch (Exception e) {
                }
            }

        }
    }

    private File createImageFile() throws IOException {
        // createTempFile adds random characters after the timestamp prefix, so two files in the
        // same second still get distinct names.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return File.createTempFile(timeStamp, ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));

    }

    /**
     * Only after a save: clears overlays, shows the saved snapshot in both static views and
     * replaces the map. It runs after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (final_bitmap != null) {
            canvasImage.removeAll();
            bgImageView.setImageBitmap(null);
            bgImageView.destroyDrawingCache();
            canvasImage.setImageBitmap(final_bitmap);
            bgImageView.setImageBitmap(final_bitmap);
            replaceMap = new HashMap<>();
            System.gc();
        }
    }

    /**
     * The ad container is shown only while a network is active or connecting.
     */
    private void adsCollection() {
        ADD = findViewById(R.id.ADD);
        if (isOnline()) {
            ADD.setVisibility(View.VISIBLE);
        } else {
            ADD.setVisibility(View.GONE);
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null with no network, which counts as offline.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}

/*
 * Shows a grid of frame thumbnails and returns the tapped position to the caller. The position
 * comes back with RESULT_OK in the string extra "result", which BackChangerActivity reads under
 * request 4 as an index into Constant.imageGallery. Thumbnails are decoded lazily from
 * Constant.thumbGallery and fitted to a quarter of the screen width by a third of its height. They
 * are kept in a per-activity map keyed by position, so each position is decoded once until memory
 * runs out.
 */
package com.galdarex.tdpphotos.editorframehdnew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.galdarex.tdpphotos.editorframehdnew.constant.Constant;

import java.util.HashMap;

public class FramesActivity extends Activity {

    private GridView gridView;
    private ImageAdapter galleryAdapter;
    private int screenWidth, screenHeight;
    private RelativeLayout ADD;
    private StartAppAd startAppAd = new StartAppAd(this);
    private HashMap<Integer, Bitmap> cache = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        StartAppSDK.init(this, getString(R.string.appID), true);
        setContentView(R.layout.activity_frames);
        ADD = findViewById(R.id.ADD);
        if (isOnline()) {
            ADD.setVisibility(View.VISIBLE);
        } else {
            ADD.setVisibility(View.GONE);
        }
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Thumbnail box, e.g. 1080x1920 gives 270x640.
        screenWidth = metrics.widthPixels / 4;
        screenHeight = metrics.heightPixels / 3;
        int GET_Index = 0;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            GET_Index = extras.getInt("Index");
        }
        gridView = findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The position is sent as a string, which the caller parses with Integer.valueOf.
                intent.putExtra("result", "" + position);
                setResult(Activity.RESULT_OK, intent);
                // An ad is shown before the activity finishes with the result.
                startAppAd.showAd(); // show the ad
                finish();
            }
        });
        galleryAdapter = new ImageAdapter(FramesActivity.this, screenWidth, screenHeight);
        gridView.setAdapter(galleryAdapter);
    }

    /**
     * Returns the cached thumbnail or decodes and scales a new one. On OutOfMemoryError the whole
     * cache is cleared, and the method returns whatever was made before the error: null if
     * decoding failed, the unscaled bitmap if scaling failed.
     */
    private Bitmap cacheImage(Integer position) {
        Bitmap resultBox = null;
        try {
            if (cache.containsKey(position)) {
                resultBox = cache.get(position);
            } else {
                resultBox = BitmapFactory.decodeResource(getResources(), Constant.thumbGallery[position], null);
                resultBox = Constant.createScaledBitmap(resultBox, ScalingUtilities.ScalingLogic.FIT, screenWidth, screenHeight);
                cache.put(position, resultBox);
            }
        } catch (OutOfMemoryError e) {
            cache.clear();
        }
        return resultBox;
    }

    /**
     * Thumbnail size comes from the enclosing activity's fields through cacheImage.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context context;
        private int width, height;
        private LayoutInflater layoutInflater;

        public ImageAdapter(Context localContext) {
            context = localContext;
        }

        public ImageAdapter(Context localContext, int width, int height) {
            context = localContext;

        }

        /**
         * The count follows imageGallery while thumbnails are read from thumbGallery at the same
         * position, so thumbGallery must be at least as long.
         */
        public int getCount() {
            return Constant.imageGallery.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View grid = layoutInflater.inflate(R.layout.frame_detail_adapter, null);
            ImageView thumbnailView = grid.findViewById(R.id.image);
            // Each position's bitmap comes through cacheImage, so scrolling back reuses the
            // earlier decode.
            thumbnailView.setImageBitmap(cacheImage(position));
            return grid;
        }
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

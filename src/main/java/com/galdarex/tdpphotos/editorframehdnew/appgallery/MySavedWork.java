/*
 * Lists the saved-work folder once in onCreate, orders the files by modification time, and feeds
 * the array to a grid adapter whose cells are ImageViews filled by the shared ImageLoader. The
 * list is not refreshed while the screen is open, so work saved later appears only when the
 * activity is created again. ImageLoader must already be initialised before getView runs;
 * LaunchTest shows the Application does this.
 */
package com.galdarex.tdpphotos.editorframehdnew.appgallery;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.galdarex.tdpphotos.editorframehdnew.R;
import com.galdarex.tdpphotos.editorframehdnew.constant.UtillSaveImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * My Work: a grid of the images in the saved-work folder, newest first.
 */
public class MySavedWork extends Activity {

    /**
     * Set once at creation; the adapter's positions index straight into this array.
     */
    private File[] savedImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frames);
        savedImages = UtillSaveImage.getSavedFolder(this).listFiles();
        // listFiles returns null when the folder does not exist yet, for example before anything
        // is saved; an empty array gives an empty grid.
        if (savedImages == null) {
            savedImages = new File[0];
        }
        Arrays.sort(savedImages, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // b is compared before a, so the larger lastModified comes first: files with times
                // 100 and 200 are listed 200, then 100.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        GridView gridView = findViewById(R.id.gridView);
        gridView.setAdapter(new BaseAdapter() {
            public int getCount() {
                return savedImages.length;
            }

            public Object getItem(int position) {
                return savedImages[position];
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // Recycled cells are reused as they are; the layout's root must be an
                    // ImageView, as the cast below relies on.
                    convertView = LayoutInflater.from(MySavedWork.this).inflate(R.layout.frame_detail_adapter, parent, false);
                }
                // ImageLoader decodes the image scaled down to the cell.
                ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(savedImages[position].getPath()), (ImageView) convertView);
                return convertView;
            }
        });
    }
}

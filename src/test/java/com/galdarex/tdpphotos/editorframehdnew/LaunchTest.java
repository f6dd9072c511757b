/*
 * Checks the launch screen and the ways it leads on. The Application sets up ImageLoader, the ad
 * box follows network state, Start requests camera and storage permissions and opens the editor
 * only when both are granted and a camera exists, and My Work lists saved images. Each test builds
 * fresh activities through AppFlow, while the package manager and application shadows keep their
 * feature and permission settings across launches within one test.
 */
package com.galdarex.tdpphotos.editorframehdnew;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.galdarex.tdpphotos.editorframehdnew.appgallery.MySavedWork;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppFlow {

    /**
     * Same order as MainActivity's request, which the assertion below checks; the grant arrays
     * follow this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void launchSetsUpImageLoaderAndShowsTheAdBoxOnlyOnline() {
        assertTrue(app instanceof MyAplication);
        assertTrue(ImageLoader.getInstance().isInited());
        MainActivity main = launch();
        assertEquals(View.VISIBLE, main.findViewById(R.id.startBtn).getVisibility());
        // Robolectric reports a network by default, so the ad box shows at first; after the active
        // network is removed, a new launch hides it.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ADD).getVisibility());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, launch().findViewById(R.id.ADD).getVisibility());
    }

    @Test
    public void startAsksForPermissionsAndOpensTheEditorOnceGranted() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        MainActivity main = launch();
        main.findViewById(R.id.startBtn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Clears anything already started, so the null check after the denial sees only what the
        // result caused.
        shadowOf(main).clearNextStartedActivities();

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // Camera denied, storage granted: a single denial keeps the editor closed and shows the
        // toast.
        main.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Camera Permission Denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        main.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Both granted: startNext fails unless the next started activity is the editor.
        startNext(main, BackChangerActivity.class);
    }

    @Test
    public void startWithGrantedPermissionsOpensTheEditorAndWithoutCameraToasts() {
        // openEditor grants both permissions, so the later launch gets past them to the camera
        // check.
        openEditor();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        MainActivity main = launch();
        main.findViewById(R.id.startBtn).performClick();
        // With permissions granted but no camera feature, Start shows a toast instead of opening
        // the editor.
        assertEquals("Your Device doesn't have Camera", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void myWorkShowsTheSavedImages() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.myWork).performClick();
        // Nothing has been saved yet, so the grid is empty.
        assertEquals(0, ((GridView) startNext(main, MySavedWork.class).findViewById(R.id.gridView)).getCount());

        BackChangerActivity editor = openEditor();
        placePhoto(editor);
        // Two presses give two files, because each save writes a new, uniquely named file.
        editor.findViewById(R.id.saveBtn).performClick();
        editor.findViewById(R.id.saveBtn).performClick();
        main.findViewById(R.id.myWork).performClick();
        GridView grid = (GridView) startNext(main, MySavedWork.class).findViewById(R.id.gridView);
        assertEquals(2, grid.getCount());
        // Cells get their drawables only after ImageLoader's background decode, so the test waits
        // for both.
        waitFor(() -> grid.getChildCount() == 2 && ((ImageView) grid.getChildAt(0)).getDrawable() != null
                && ((ImageView) grid.getChildAt(1)).getDrawable() != null);
    }
}

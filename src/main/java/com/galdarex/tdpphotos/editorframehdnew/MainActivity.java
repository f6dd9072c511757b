/*
 * Entry screen that shows a splash ad, sets up the ad SDK and banner, and handles two buttons. The
 * saved-work button opens MySavedWork. The start button checks for a camera feature and then for
 * CAMERA and WRITE_EXTERNAL_STORAGE. It opens BackChangerActivity at once when both are held, and
 * otherwise requests them under code 302. onRequestPermissionsResult opens the editor only when
 * every result is granted. startAppAd is created in onCreate through initAds, and onPause,
 * onResume and onBackPressed forward to it.
 */
package com.galdarex.tdpphotos.editorframehdnew;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.galdarex.tdpphotos.editorframehdnew.appgallery.MySavedWork;

import es.dmoral.toasty.Toasty;

public class MainActivity extends Activity implements View.OnClickListener {

    private static final int REQUEST_CODE_CAMERA_PERMS = 302;
    private static final int REQUEST_CODE_STORAGE_PERMS = 303;
    private ImageView moreApp;
    public String moreApplink;
    private ImageView myWork, startBtn;
    private RelativeLayout ADD;
    private StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The splash ad is started before setContentView.
        StartAppAd.showSplash(MainActivity.this, savedInstanceState, new SplashConfig().setTheme(SplashConfig.Theme.OCEAN));
        StartAppSDK.init(this, getString(R.string.accountID), getString(R.string.appID));
        setContentView(R.layout.activity_main);
        initAds();
        ADD = findViewById(R.id.ADD);
        if (isOnline()) {
            ADD.setVisibility(View.VISIBLE);
        } else {
            ADD.setVisibility(View.GONE);
        }

        startBtn = findViewById(R.id.startBtn);
        myWork = findViewById(R.id.myWork);
        startBtn.setOnClickListener(this);
        myWork.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.myWork:
                Intent myGoAct = new Intent(this, MySavedWork.class);
                startActivity(myGoAct);
                break;
            case R.id.startBtn:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                        // Below API 23, requestNecessaryPermissions requests nothing, so a missing
                        // permission makes the tap have no visible effect.
                        if (!hasPermissions()) {
                            requestNecessaryPermissions();
                        } else {
                            startActivity(new Intent(this, BackChangerActivity.class));
                        }
                    } else {
                        Toast.makeText(this, "Your Device doesn't have Camera", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @SuppressLint("WrongConstant")
    private boolean hasPermissions() {
        String permissions[] = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void requestNecessaryPermissions() {
        String permissions[] = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, REQUEST_CODE_CAMERA_PERMS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // An empty grantResults, as when the request is interrupted, grants nothing.
        boolean allowed = grantResults.length > 0;
        switch (requestCode) {
            // Every result must be granted: [GRANTED, DENIED] gives false, and an empty array
            // stays false.
            case REQUEST_CODE_CAMERA_PERMS:
                for (int res : grantResults) {
                    allowed = allowed && (res == PackageManager.PERMISSION_GRANTED);
                }
                break;
            case REQUEST_CODE_STORAGE_PERMS:
                for (int res : grantResults) {
                    allowed = allowed && (res == PackageManager.PERMISSION_GRANTED);
                }
                break;
            // Any other request code is treated as granted and opens the editor.
            default:
                allowed = true;
                break;
        }
        if (allowed) {
            startActivity(new Intent(this, BackChangerActivity.class));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The rationale check is true only when the user denied the permission without
                // choosing not to be asked again, so a permanent denial shows no toast.
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    Toasty.error(this, "Camera Permission Denied", Toast.LENGTH_SHORT).show();
                }
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toasty.error(this, "Storage Permission Denied", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Must run before onResume, which uses startAppAd; onCreate guarantees that order.
     */
    private void initAds() {
        startAppAd = new StartAppAd(this);
        startAppAd.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startAppAd.onBackPressed();
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}

/*
 * Shows the finished frame image left in StaticData.SAVE_BITMAP_IMAGE and lets the user save it,
 * share it or set it as wallpaper. Each action renders the rel_img layout to a bitmap and hands it
 * to ImageSet.imageSetTask with a mode string: "1" for save, "2" for share and "3" for wallpaper.
 * Save and wallpaper first pass through a confirm dialog whose OK callback continues the action.
 * Save then requests storage permissions with code 200 and runs only in onPermissionsGranted. A
 * banner in native_adsview is loaded at start and is paused, resumed and destroyed along with the
 * activity.
 */
package jaldatec.photoframe.valentinedayphotoframe.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.standlib.imagetasklib.utils.ImageSet;

import jaldatec.photoframe.valentinedayphotoframe.NativeExpressUtils.SaveNativeDialogUtils;
import jaldatec.photoframe.valentinedayphotoframe.NativeExpressUtils.WallpaperNativeDialogUtils;
import jaldatec.photoframe.valentinedayphotoframe.R;
import jaldatec.photoframe.valentinedayphotoframe.utils.ConnectionDetector;
import jaldatec.photoframe.valentinedayphotoframe.utils.Constant;
import jaldatec.photoframe.valentinedayphotoframe.utils.StaticData;

public class FinalActivity extends RuntimePermissionsActivity implements View.OnClickListener,
        SaveNativeDialogUtils.OnSaveNativeDialogClick, WallpaperNativeDialogUtils.OnWallpaperNativeDialogClick {
    RelativeLayout rel_img;
    LinearLayout imgBtnSave, imgBtnShare, imgBtnSetWall;
    ImageView img_Next;
    ConnectionDetector connectionDetector, cd;
    AdView adView;
    ImageSet imageSet;

    SaveNativeDialogUtils saveNativeDialogUtils;
    WallpaperNativeDialogUtils wallpaperNativeDialogUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, which is why these
        // calls come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);
        initial();
        // requestForBannerAd runs before setAdsMobData, and both load into the same
        // native_adsview.
        requestForBannerAd();
        setAdsMobData();
        saveNativeDialogUtils = new SaveNativeDialogUtils(FinalActivity.this);
        wallpaperNativeDialogUtils = new WallpaperNativeDialogUtils(FinalActivity.this);
        connectionDetector = new ConnectionDetector(FinalActivity.this);
        imageSet = new ImageSet(FinalActivity.this, Constant.appFolderName, Constant.strShareText);

        try {
            setImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onPermissionsGranted(int requestCode) {
        switch (requestCode) {
            case 200:
                imageSet.imageSetTask(StaticData.finalLoadBitmapFromView(rel_img), "1");
                break;
        }

    }
    /**
     * If permission is denied, the save ends and nothing is shown.
     */
    @Override
    public void onPermissionsDenied(int requestCode) {
    }

    private void initial() {
        rel_img = findViewById(R.id.rel_img);
        imgBtnSave = findViewById(R.id.btn_save);
        imgBtnShare = findViewById(R.id.btn_share);
        imgBtnSetWall = findViewById(R.id.btn_setWall);
        img_Next = findViewById(R.id.img_next);

        imgBtnSave.setOnClickListener(this);
        imgBtnShare.setOnClickListener(this);
        imgBtnSetWall.setOnClickListener(this);

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                saveNativeDialogUtils.setSaveNativeDialog();
                break;
            case R.id.btn_share:
                // Share skips the dialog and starts at once.
                imageSet.imageSetTask(StaticData.finalLoadBitmapFromView(rel_img), "2");
                break;
            case R.id.btn_setWall:
                wallpaperNativeDialogUtils.setWallpaperNativeDialog();
                break;

        }
    }
    @Override
    public void onSaveOkNativeDialogClick() {
        startImageSaveCheck();
    }
    private void setImage() {
        try {
            // If the earlier screen left no bitmap, img_Next keeps the image from its layout.
            if (StaticData.SAVE_BITMAP_IMAGE != null) {
                img_Next.setImageBitmap(StaticData.SAVE_BITMAP_IMAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    @SuppressLint("HardwareIds")
    private String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    /**
     * requestForBannerAd has already loaded adView once. Here a further request is made only when
     * connected and R.bool.isNativeAdVisible is true; offline, the view is hidden.
     */
    private void setAdsMobData() {
        cd = new ConnectionDetector(FinalActivity.this);
        adView = findViewById(R.id.native_adsview);
        if (cd.isConnectingToInternet()) {
            if (getResources().getBoolean(R.bool.isNativeAdVisible)) {
                AdRequest request = new AdRequest.Builder().addTestDevice(getAndroidId()).build();
                adView.loadAd(request);
                adView.setVisibility(View.VISIBLE);
            }
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Pauses the banner before the activity pauses. onResume and onDestroy do the matching resume
     * and destroy.
     */
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }


    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    public void startImageSaveCheck() {
        // Asks for write and read storage access under code 200. The granted case arrives in
        // onPermissionsGranted with that same code.
        requestAppPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                200);

    }

    @Override
    public void onWallpaperOkNativeDialogClick() {
        try {
            imageSet.imageSetTask(StaticData.finalLoadBitmapFromView(rel_img), "3");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestForBannerAd() {
        // Initializes Mobile Ads with the R.string.Banner value and then loads a plain banner
        // request into native_adsview, with no connectivity check.
        MobileAds.initialize(this,
                getResources().getString(R.string.Banner));
        adView = this.findViewById(R.id.native_adsview);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }
}

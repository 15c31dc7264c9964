/*
 * Shows a confirmation dialog built from native_dialoglayout, with a banner ad loaded only when
 * the device is online and the isAdVisible resource is true. SET calls the
 * OnWallpaperNativeDialogClick listener and then dismisses the dialog, while CANCEL only dismisses
 * it. The listener is the activity when it implements the interface, and setListener replaces it
 * after construction. The dialog can't be cancelled, so one of its two buttons is the only way to
 * close it.
 */
package jaldatec.photoframe.valentinedayphotoframe.NativeExpressUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import jaldatec.photoframe.valentinedayphotoframe.R;
import jaldatec.photoframe.valentinedayphotoframe.utils.ConnectionDetector;

/**
 * Shows native_dialoglayout as a SET/CANCEL dialog with a banner ad, and reports SET through
 * OnWallpaperNativeDialogClick.
 */
public class WallpaperNativeDialogUtils {

    private Activity mActivity;
    ConnectionDetector cd;

    /**
     * Stays null unless the activity implements the interface or setListener is called.
     */
    private OnWallpaperNativeDialogClick interOnWallpaperNativeDialog;

    public interface OnWallpaperNativeDialogClick{
        void onWallpaperOkNativeDialogClick();
    }

    public WallpaperNativeDialogUtils(Activity _context){
        mActivity = _context;
        cd = new ConnectionDetector(mActivity);
        // The field is still null here, so this assigns null; the activity check below is what can
        // give it a value.
        setListener(interOnWallpaperNativeDialog);
        if (mActivity instanceof OnWallpaperNativeDialogClick)
            interOnWallpaperNativeDialog = (OnWallpaperNativeDialogClick) mActivity;
        getDeviceId();
    }

    //region:::::::::::::::::: Get Device ID :::::::::::::::::::::
    @SuppressLint("HardwareIds")
    private String getDeviceId() {
        return Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    //endregion

    //region:::::::::::::::::: Wallpaper Dialog :::::::::::::::::::::
    public void setWallpaperNativeDialog() {
        AlertDialog.Builder alertWallpaperBox = new AlertDialog.Builder(mActivity,R.style.AlertNativeStyle);
        View wallpaperDialogView = LayoutInflater.from(mActivity).inflate(R.layout.native_dialoglayout, null);

        AdView adView = wallpaperDialogView.findViewById(R.id.native_adsview);
        CheckBox checkNever = wallpaperDialogView.findViewById(R.id.chk_deletecreation);
        TextView txtTitle = wallpaperDialogView.findViewById(R.id.txt_titleAlert);
        TextView txtMessage = wallpaperDialogView.findViewById(R.id.txt_titleMessage);
        txtTitle.setText(R.string.native_confirmationtitle);
        txtMessage.setText(R.string.native_wallpapermessage);
        // The shared layout's check box is hidden, so the dialog offers only its two buttons.
        checkNever.setVisibility(View.GONE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // These ints are raw pixels, not dp, so the 35 px left inset looks narrower on denser
        // screens.
        params.leftMargin = 35;
        params.topMargin = 2;
        params.bottomMargin = 2;
        txtTitle.setLayoutParams(params);
        txtMessage.setLayoutParams(params);

        // When online but isAdVisible is false, neither branch runs and the ad view keeps the
        // visibility set in the layout.
        if(cd.isConnectingToInternet()) {
            if (mActivity.getResources().getBoolean(R.bool.isAdVisible)) {
                AdRequest request = new AdRequest.Builder()
                        .addTestDevice(getDeviceId())
                        .build();
                adView.loadAd(request);
                adView.setVisibility(View.VISIBLE);
            }
        } else {
            adView.setVisibility(View.GONE);
        }

        alertWallpaperBox.setView(wallpaperDialogView);
        // Back presses and touches outside the dialog don't close it.
        alertWallpaperBox.setCancelable(false);
        alertWallpaperBox.setPositiveButton("SET", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                // A listener must be in place before SET is pressed, since it is called without a
                // null check.
                interOnWallpaperNativeDialog.onWallpaperOkNativeDialogClick();
                dialog.dismiss();
            }
        });
        alertWallpaperBox.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });
        alertWallpaperBox.show();
    }
    //endregion

    //region::::::::::::::: For Interface :::::::::::::::
    public void setListener(OnWallpaperNativeDialogClick onButtonClick) {
        interOnWallpaperNativeDialog = onButtonClick;
    }
    //endregion
}

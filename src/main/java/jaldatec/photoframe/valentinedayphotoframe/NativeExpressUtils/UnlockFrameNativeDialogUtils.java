/*
 * Shows a non-cancelable unlock dialog from native_dialoglayout whose message comes from
 * Constant.strRateUsTitle rather than a string resource, with the checkbox hidden and a banner ad
 * loaded when online and the isAdVisible resource is true. UNLOCK calls the listener, taken from
 * the activity when it implements OnUnlockNativeDialogClick or given through setListener; CANCEL
 * only dismisses.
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
import jaldatec.photoframe.valentinedayphotoframe.utils.Constant;

public class UnlockFrameNativeDialogUtils {

    private Activity mActivity;
    ConnectionDetector cd;

    /**
     * Null unless the activity implements the interface or setListener is called before UNLOCK is
     * pressed.
     */
    private OnUnlockNativeDialogClick interOnUnlockNativeDialog;

    public interface OnUnlockNativeDialogClick{
        void onUnlockOkNativeDialogClick();
    }

    public UnlockFrameNativeDialogUtils(Activity _context){
        mActivity = _context;
        cd = new ConnectionDetector(mActivity);
        setListener(interOnUnlockNativeDialog);
        if (mActivity instanceof OnUnlockNativeDialogClick)
            interOnUnlockNativeDialog = (OnUnlockNativeDialogClick) mActivity;
        getDeviceId();
    }

    //region:::::::::::::::::: Get Device ID :::::::::::::::::::::
    @SuppressLint("HardwareIds")
    private String getDeviceId() {
        // Returns the platform ANDROID_ID, which the ad request passes to addTestDevice.
        return Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    //endregion

    //region:::::::::::::::::: Unlock Frame Dialog :::::::::::::::::::::
    public void setUnlockNativeDialog() {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(mActivity, R.style.AlertNativeStyle);
        View unlockDialogView = LayoutInflater.from(mActivity).inflate(R.layout.native_dialoglayout, null);

        AdView adView = unlockDialogView.findViewById(R.id.native_adsview);
        CheckBox checkNever = unlockDialogView.findViewById(R.id.chk_deletecreation);
        TextView txtTitle = unlockDialogView.findViewById(R.id.txt_titleAlert);
        TextView txtMessage = unlockDialogView.findViewById(R.id.txt_titleMessage);
        txtTitle.setText(R.string.native_confirmationtitle);
        // Reads the static field at each call, so a change to Constant.strRateUsTitle shows the
        // next time the dialog opens.
        txtMessage.setText(Constant.strRateUsTitle);
        checkNever.setVisibility(View.GONE);

        // One params object serves title, message and hidden checkbox; margins are in pixels: 35
        // left, 2 above and below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 35;
        params.topMargin = 2;
        params.bottomMargin = 2;
        txtTitle.setLayoutParams(params);
        txtMessage.setLayoutParams(params);
        checkNever.setLayoutParams(params);

        // Online with isAdVisible false keeps the layout's ad visibility; offline always hides the
        // ad view.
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
        alertbox.setView(unlockDialogView);
        // Back and outside taps do not close it; only UNLOCK or CANCEL dismiss the dialog.
        alertbox.setCancelable(false);
        alertbox.setPositiveButton("UNLOCK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                // Throws NullPointerException when no listener is set; the dialog is dismissed
                // after the callback returns.
                interOnUnlockNativeDialog.onUnlockOkNativeDialogClick();
                dialog.dismiss();
            }
        });
        alertbox.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });
        alertbox.show();
    }
    //endregion

    //region::::::::::::::: For Interface :::::::::::::::
    public void setListener(OnUnlockNativeDialogClick onButtonClick) {
        // Replaces the listener taken from the activity in the constructor; the last call before
        // the click is the one used.
        interOnUnlockNativeDialog = onButtonClick;
    }
    //endregion

}

/*
 * Shows a non-cancelable confirmation dialog built from native_dialoglayout, with the checkbox
 * hidden and a banner ad loaded when the device is online and the isAdVisible resource is true.
 * The activity passed in receives the YES click through OnConfirmNativeDialogClick when it
 * implements that interface, or setListener can supply another listener; CANCEL only dismisses.
 * Construct the object, then call setConfirmNativeDialog each time the dialog is needed.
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

public class ConfirmationNativeDialogUtils {

    private Activity mActivity;
    ConnectionDetector cd;

    /**
     * Called on YES; stays null unless the activity implements the interface or setListener is
     * called before the click.
     */
    private OnConfirmNativeDialogClick interOnConfirmNativeDialog;

    public interface OnConfirmNativeDialogClick{
        void onConfirmOkNativeDialogClick();
    }

    public ConfirmationNativeDialogUtils(Activity _context){
        mActivity = _context;
        cd = new ConnectionDetector(mActivity);
        setListener(interOnConfirmNativeDialog);
        if (mActivity instanceof OnConfirmNativeDialogClick)
            interOnConfirmNativeDialog = (OnConfirmNativeDialogClick) mActivity;
        getDeviceId();
    }

    //region:::::::::::::::::: Get Device ID :::::::::::::::::::::
    @SuppressLint("HardwareIds")
    private String getDeviceId() {
        // Reads the platform ANDROID_ID string for this device; setConfirmNativeDialog passes it
        // to the ad request as a test device id.
        return Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    //endregion

    //region:::::::::::::::::: Confirmation Dialog :::::::::::::::::::::
    public void setConfirmNativeDialog() {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(mActivity, R.style.AlertNativeStyle);
        View confirmDialogView = LayoutInflater.from(mActivity).inflate(R.layout.native_dialoglayout, null);

        AdView adView = confirmDialogView.findViewById(R.id.native_adsview);
        CheckBox checkNever = confirmDialogView.findViewById(R.id.chk_deletecreation);
        TextView txtTitle = confirmDialogView.findViewById(R.id.txt_titleAlert);
        TextView txtMessage = confirmDialogView.findViewById(R.id.txt_titleMessage);
        txtTitle.setText(R.string.native_confirmationtitle);
        txtMessage.setText(R.string.native_confirmmessage);
        checkNever.setVisibility(View.GONE);

        // One params object is shared by the title, message and hidden checkbox; margins are in
        // pixels, 35 left and 2 above and below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 35;
        params.topMargin = 2;
        params.bottomMargin = 2;
        txtTitle.setLayoutParams(params);
        txtMessage.setLayoutParams(params);
        checkNever.setLayoutParams(params);

        // Online with isAdVisible false leaves the ad view at whatever visibility the layout
        // declares; offline always hides it.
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
        alertbox.setView(confirmDialogView);
        // Back presses and outside taps do not close the dialog, so only YES or CANCEL dismiss it.
        alertbox.setCancelable(false);
        alertbox.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                // Throws NullPointerException if no listener was set; the dialog is dismissed only
                // after the callback returns.
                interOnConfirmNativeDialog.onConfirmOkNativeDialogClick();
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
    public void setListener(OnConfirmNativeDialogClick onButtonClick) {
        interOnConfirmNativeDialog = onButtonClick;
    }
    //endregion

}

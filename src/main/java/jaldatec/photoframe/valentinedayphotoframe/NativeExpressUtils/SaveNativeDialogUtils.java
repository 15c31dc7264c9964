/*
 * Shows a non-cancelable save dialog from native_dialoglayout with the checkbox hidden, loading a
 * banner ad when online and the isAdVisible resource is true. SAVE calls the listener, taken from
 * the activity when it implements OnSaveNativeDialogClick or given through setListener; CANCEL
 * only dismisses. Call setSaveNativeDialog after construction each time the prompt is needed.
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

public class SaveNativeDialogUtils {

    private Activity mActivity;
    ConnectionDetector cd;

    /**
     * Null unless the activity implements the interface or setListener runs before SAVE is
     * pressed.
     */
    private OnSaveNativeDialogClick interOnSaveNativeDialog;

    public interface OnSaveNativeDialogClick{
        void onSaveOkNativeDialogClick();
    }

    public SaveNativeDialogUtils(Activity _context){
        mActivity = _context;
        cd = new ConnectionDetector(mActivity);
        setListener(interOnSaveNativeDialog);
        if (mActivity instanceof OnSaveNativeDialogClick)
            interOnSaveNativeDialog = (OnSaveNativeDialogClick) mActivity;
        getDeviceId();
    }

    //region:::::::::::::::::: Get Device ID :::::::::::::::::::::
    @SuppressLint("HardwareIds")
    private String getDeviceId() {
        // Returns the platform ANDROID_ID, which the ad request below passes to addTestDevice.
        return Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    //endregion

    //region:::::::::::::::::: Save Dialog :::::::::::::::::::::
    public void setSaveNativeDialog() {
        AlertDialog.Builder alertSaveBox = new AlertDialog.Builder(mActivity,R.style.AlertNativeStyle);
        View saveDialogView = LayoutInflater.from(mActivity).inflate(R.layout.native_dialoglayout, null);

        AdView adView = saveDialogView.findViewById(R.id.native_adsview);
        CheckBox checkNever = saveDialogView.findViewById(R.id.chk_deletecreation);
        TextView txtTitle = saveDialogView.findViewById(R.id.txt_titleAlert);
        TextView txtMessage = saveDialogView.findViewById(R.id.txt_titleMessage);
        txtTitle.setText(R.string.native_confirmationtitle);
        txtMessage.setText(R.string.native_savemessage);
        // The checkbox is hidden and, unlike the other dialogs, keeps the layout's own params,
        // since only title and message get the shared ones below.
        checkNever.setVisibility(View.GONE);

        // Margins are in pixels: 35 left, 2 above and below, applied to title and message through
        // one shared object.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 35;
        params.topMargin = 2;
        params.bottomMargin = 2;
        txtTitle.setLayoutParams(params);
        txtMessage.setLayoutParams(params);

        // Online with isAdVisible false keeps the layout's ad visibility; offline hides the ad
        // view.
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

        alertSaveBox.setView(saveDialogView);
        // Back and outside taps are ignored, so SAVE or CANCEL is needed to close the dialog.
        alertSaveBox.setCancelable(false);
        alertSaveBox.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                // Throws NullPointerException when no listener was set; dismissal follows the
                // callback.
                interOnSaveNativeDialog.onSaveOkNativeDialogClick();
                dialog.dismiss();
            }
        });
        alertSaveBox.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
            }
        });
        alertSaveBox.show();
    }
    //endregion

    //region::::::::::::::: For Interface :::::::::::::::
    public void setListener(OnSaveNativeDialogClick onButtonClick) {
        // Replaces whatever listener the constructor took from the activity; the last call before
        // the click wins.
        interOnSaveNativeDialog = onButtonClick;
    }
    //endregion
}

/*
 * Shows a non-cancelable delete dialog built from native_dialoglayout with its checkbox visible,
 * and a banner ad when online and the isAdVisible resource is true. DELETE hands the checkbox to
 * the activity through OnDeleteNativeDialogClick so it can read the box's state; CANCEL only
 * dismisses. Because setListener is private, the activity must implement that interface for the
 * callback to be set.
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

public class DeleteNativeDialogUtils {

    private Activity mActivity;
    ConnectionDetector cd;

    /**
     * Set only by the constructor, from the activity when it implements OnDeleteNativeDialogClick;
     * otherwise null.
     */
    private OnDeleteNativeDialogClick interOnDeleteNativeDialog;

    public interface OnDeleteNativeDialogClick{
        void onDeleteOkNativeDialogClick(CheckBox checkNever);
    }

    public DeleteNativeDialogUtils(Activity _context){
        mActivity = _context;
        cd = new ConnectionDetector(mActivity);
        setListener(interOnDeleteNativeDialog);
        if (mActivity instanceof OnDeleteNativeDialogClick)
            interOnDeleteNativeDialog = (OnDeleteNativeDialogClick) mActivity;
        getDeviceId();
    }

    //region:::::::::::::::::: Get Device ID :::::::::::::::::::::
    @SuppressLint("HardwareIds")
    private String getDeviceId() {
        // Reads this device's ANDROID_ID; the ad request below passes it to addTestDevice.
        return Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    //endregion

    //region:::::::::::::::::: Delete Dialog :::::::::::::::::::::
    public void setDeleteNativeDialog() {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(mActivity, R.style.AlertNativeStyle);
        View deleteDialogView = LayoutInflater.from(mActivity).inflate(R.layout.native_dialoglayout, null);

        AdView adView = deleteDialogView.findViewById(R.id.native_adsview);
        // Final so the DELETE click handler can pass this same checkbox to the listener after the
        // user has ticked or cleared it.
        final CheckBox checkNever = deleteDialogView.findViewById(R.id.chk_deletecreation);
        TextView txtTitle = deleteDialogView.findViewById(R.id.txt_titleAlert);
        TextView txtMessage = deleteDialogView.findViewById(R.id.txt_titleMessage);

        txtTitle.setText(R.string.native_confirmationtitle);
        txtMessage.setText(R.string.native_deletemessage);
        checkNever.setVisibility(View.VISIBLE);

        // Title and message share one params object; margins are in pixels, 35 left and 2 above
        // and below.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 35;
        params.topMargin = 2;
        params.bottomMargin = 2;
        txtTitle.setLayoutParams(params);
        txtMessage.setLayoutParams(params);

        // The checkbox gets its own params with a 20-pixel top margin, against 2 pixels for the
        // title and message.
        LinearLayout.LayoutParams paramsChk = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsChk.leftMargin = 35;
        paramsChk.topMargin = 20;
        paramsChk.bottomMargin = 2;
        checkNever.setLayoutParams(paramsChk);

        // Online with isAdVisible false leaves the ad view at the layout's own visibility; offline
        // hides it.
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
        alertbox.setView(deleteDialogView);
        // Back and outside taps cannot close the dialog, so the user must choose DELETE or CANCEL.
        alertbox.setCancelable(false);
        alertbox.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                // Throws NullPointerException when the activity does not implement the interface;
                // the dialog closes only after the listener returns.
                interOnDeleteNativeDialog.onDeleteOkNativeDialogClick(checkNever);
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
    private void setListener(OnDeleteNativeDialogClick onButtonClick) {
        interOnDeleteNativeDialog = onButtonClick;
    }
    //endregion
}

/*
 * Each public method names one target package and its display name and delegates to shareLinkWith.
 */
package jaldatec.photoframe.valentinedayphotoframe.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

/**
 * Sends Constant.strShareText to one app; when that app isn't installed, a toast says so.
 */
public class SharingUtils {

    public static void shareLinkWithFaceBook(Activity activity) {
        shareLinkWith(activity, "com.facebook.katana", "Facebook");
    }

    public static void shareLinkWithTwitter(Activity activity) {
        shareLinkWith(activity, "com.twitter.android", "Twitter");
    }

    public static void shareLinkWithWhatsapp(Activity activity) {
        shareLinkWith(activity, "com.whatsapp", "WhatsApp");
    }

    public static void shareLinkWithHike(Activity activity) {
        shareLinkWith(activity, "com.bsb.hike", "Hike");
    }

    private static void shareLinkWith(Activity activity, String packageName, String appName) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, Constant.strShareText);
        // setPackage limits the intent to that one app, so no chooser appears.
        share.setPackage(packageName);
        // resolveActivity is null when that app isn't installed or can't take a plain-text
        // ACTION_SEND; without com.whatsapp, for example, the toast reads "WhatsApp is not
        // installed".
        if (share.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(share);
        } else {
            Toast.makeText(activity, appName + " is not installed", Toast.LENGTH_SHORT).show();
        }
    }
}

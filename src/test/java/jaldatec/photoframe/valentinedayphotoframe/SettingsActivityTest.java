/*
 * Tests SettingsActivity as reached from MainActivity's settings button. The tests cover the rate
 * and more-apps buttons, the share buttons aimed at installed apps, offline behaviour, and the
 * recommended apps list served by PromoServer. installs makes an app count as installed by
 * registering a resolve entry for a text/plain ACTION_SEND addressed to that package. Tests that
 * load apps replace the AsyncTask executor with Runnable::run so the list is filled before the
 * assertions.
 */
package jaldatec.photoframe.valentinedayphotoframe;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import jaldatec.photoframe.valentinedayphotoframe.activity.MainActivity;
import jaldatec.photoframe.valentinedayphotoframe.activity.SettingsActivity;
import jaldatec.photoframe.valentinedayphotoframe.utils.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * This package id appears in both the market URI and the web store URI below.
     */
    private static final String STORE_PAGE = "jaldatec.photoframe.valentinedayphotoframe";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens Settings from the home screen's button, as the user does. */
    private SettingsActivity open() {
        // Opening through the button uses the exact intent MainActivity builds, extras included.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_settingsCS).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
    }

    private void installs(String packageName) {
        // The resolve entry needs activityInfo with both a package and a class name, and it
        // matches only an intent of this exact action, type and package.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(packageName), info);
    }

    @Test
    public void rateAndMoreAppsOpenTheStoreWithTheWebPageAsFallback() {
        SettingsActivity settings = open();
        settings.findViewById(R.id.btn_ratenowST).performClick();
        // Rate opens the market page for this app, and more apps opens Constant.MORE_APP_LINK.
        assertEquals(Uri.parse("market://details?id=" + STORE_PAGE), shadowOf(settings).getNextStartedActivity().getData());
        settings.findViewById(R.id.btn_moreappsST).performClick();
        assertEquals(Uri.parse(Constant.MORE_APP_LINK), shadowOf(settings).getNextStartedActivity().getData());

        // Without a store app, the rate button opens the store's web page.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + STORE_PAGE));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        settings.findViewById(R.id.btn_ratenowST).performClick();
        // The fallback is the play.google.com page for the same package.
        assertEquals(web.getData(), shadowOf(settings).getNextStartedActivity().getData());
    }

    @Test
    public void shareButtonsSendTheLinkToEachAppOrSayItIsMissing() {
        // Facebook and the package the Instagram button targets are made installed; each button
        // sends Constant.strShareText to its package.
        installs("com.facebook.katana");
        installs("com.bsb.hike");
        SettingsActivity settings = open();
        settings.findViewById(R.id.btn_facebookST).performClick();
        Intent facebook = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals(Constant.strShareText, facebook.getStringExtra(Intent.EXTRA_TEXT));
        settings.findViewById(R.id.btn_instagramST).performClick();
        assertEquals("com.bsb.hike", shadowOf(settings).getNextStartedActivity().getPackage());

        // For uninstalled targets the buttons toast and start nothing.
        settings.findViewById(R.id.btn_twitterST).performClick();
        assertEquals("Twitter is not installed", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.btn_whatsappST).performClick();
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void offlineTheButtonsDoNothing() {
        installs("com.facebook.katana");
        // Even with Facebook installed, offline every button neither starts an activity nor
        // toasts, and no app list is set.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SettingsActivity settings = open();
        for (int id : new int[]{R.id.btn_ratenowST, R.id.btn_moreappsST, R.id.btn_facebookST,
                R.id.btn_twitterST, R.id.btn_whatsappST, R.id.btn_instagramST}) {
            settings.findViewById(id).performClick();
        }
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(((RecyclerView) settings.findViewById(R.id.recyclerView)).getAdapter());
    }

    @Test
    public void recommendedAppsListEveryOtherAppAndOpenItsStorePage() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Position 0 is Alpha, since this app's own entry is left out; the click goes to the
        // item's App child.
        try (PromoServer server = new PromoServer(PromoServer.APPS)) {
            SettingsActivity settings = open();
            RecyclerView list = settings.findViewById(R.id.recyclerView);
            assertEquals(2, list.getAdapter().getItemCount());
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.App).performClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            Intent store = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            // Yes starts, from the application context, a chooser wrapping the market intent for
            // the tapped package.
            assertEquals(Uri.parse("market://details?id=com.example.alpha"), store.getData());
        }
    }

    @Test
    public void unreachableServerLeavesTheListEmpty() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With no server listening, the list gets no adapter.
        assertNull(((RecyclerView) open().findViewById(R.id.recyclerView)).getAdapter());
    }
}

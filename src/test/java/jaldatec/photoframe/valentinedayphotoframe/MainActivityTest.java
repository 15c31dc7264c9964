/*
 * Exercises MainActivity's home screen. The camera and gallery flows pass through permission
 * requests and the crop step to EditActivity. The tests also cover the promoted-apps list loaded
 * from PromoServer, offline behaviour and double-back exit. nextForResult skips the permission
 * intents that Robolectric records as started activities. crop runs the real CropActivity on the
 * intent MainActivity built and feeds its result back. assertEdits checks that the final intent
 * reaches EditActivity with a non-empty file behind FINAL_URI. Tests that load apps replace the
 * AsyncTask executor with Runnable::run so loading finishes before the assertions.
 */
package jaldatec.photoframe.valentinedayphotoframe;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.standlib.crop.CropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import jaldatec.photoframe.valentinedayphotoframe.DcDataUtils.DCDatabaseData;
import jaldatec.photoframe.valentinedayphotoframe.activity.EditActivity;
import jaldatec.photoframe.valentinedayphotoframe.activity.MainActivity;
import jaldatec.photoframe.valentinedayphotoframe.utils.StaticData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes photo() produce real PNG bytes that the crop can decode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * JUnit creates a new test instance per test, but the application comes from Robolectric's
     * environment.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The latest activity started for a result, past the system's permission requests. */
    private static ShadowActivity.IntentForResult nextForResult(Activity activity) {
        // Robolectric records requestPermissions as a started-for-result intent with
        // ACTION_REQUEST_PERMISSIONS; the loop drains those and returns the first other intent, or
        // null when none is queued.
        ShadowActivity.IntentForResult next;
        do {
            next = shadowOf(activity).getNextStartedActivityForResult();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction()));
        return next;
    }

    /** Runs the crop that MainActivity started and hands its result back; returns what follows. */
    private Intent crop(MainActivity main) {
        ShadowActivity.IntentForResult crop = nextForResult(main);
        // The crop is expected under request code 203.
        assertEquals(203, crop.requestCode);
        // The cropper is only created, and its result code and intent are read right after, so
        // whatever it sets during onCreate is what MainActivity receives.
        Activity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).create().get();
        // Clearing the queue makes the return value only what MainActivity starts in answer to the
        // crop result, not the crop intent recorded earlier.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Returns null when MainActivity starts nothing after the crop, as the unreadable-pick
        // test expects.
        return shadowOf(main).getNextStartedActivity();
    }

    private static byte[] photo() {
        // A 40×30 solid blue PNG, small enough to encode quickly and still decodable as a picture.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    private File file(String name, byte[] content) throws IOException {
        // Files live in the app's files directory so Uri.fromFile yields a path the activity can
        // read.
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    private static void assertEdits(Intent edit) {
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The URI string is parsed back to a path, and a non-empty file proves the cropped image
        // was written.
        assertTrue(new File(Uri.parse(edit.getStringExtra("FINAL_URI")).getPath()).length() > 0);
    }

    @Test
    public void startShowsTheButtonsAndBannersAndSetsTheFacebookUrl() throws Exception {
        // TEMP_FACEBOOKURl is static and survives between tests, so it is cleared first to show
        // that start() is what fills it.
        StaticData.TEMP_FACEBOOKURl = "";
        MainActivity main = start();
        for (int id : new int[]{R.id.btn_cameraCS, R.id.btn_galleryCS, R.id.btn_mycreationCS, R.id.btn_settingsCS}) {
            assertTrue(main.findViewById(id).isShown());
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.native_pageadsview).getVisibility());
        assertFalse(StaticData.TEMP_FACEBOOKURl.isEmpty());
        assertEquals(DCDatabaseData.DCGetFacebookAPIKEY(), StaticData.TEMP_FACEBOOKURl);
    }

    @Test
    public void cameraAsksForPermissionsThenCapturesCropsAndEdits() throws Exception {
        // The camera feature must be on before the click, or the camera branch toasts instead of
        // capturing.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // The controller is kept so the activity can be recreated before the capture result
        // arrives.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.btn_cameraCS).performClick();
        // Code 100 asks for camera, write and read storage in that order; the three 0s mean
        // PERMISSION_GRANTED.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        main.onRequestPermissionsResult(100, asked.requestedPermissions, new int[]{0, 0, 0});

        ShadowActivity.IntentForResult capture = nextForResult(main);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // EXTRA_OUTPUT is the content row the camera is told to write into.
        Uri row = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes the photo into the row it was given, while the system recreates the app.
        shadowOf(app.getContentResolver()).registerInputStream(row, new ByteArrayInputStream(photo()));
        main = controller.recreate().get();
        // The result carries request code 0 and null data, so the crop that follows must work from
        // the row the earlier instance was given.
        shadowOf(main).callOnActivityResult(0, Activity.RESULT_OK, null);
        assertEdits(crop(main));
    }

    @Test
    public void cancelledCaptureDeletesItsRowAndNoCameraToasts() {
        // With the permissions granted but no camera feature, the click starts nothing and shows a
        // toast.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = start();
        main.findViewById(R.id.btn_cameraCS).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Sorry! Your device doesn't support Camera.", ShadowToast.getTextOfLatestToast());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        main.findViewById(R.id.btn_cameraCS).performClick();
        ShadowActivity.IntentForResult capture = nextForResult(main);
        // A cancelled capture must delete the row it created, the first delete the resolver
        // records, and must not start a crop.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertEquals(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                shadowOf(app.getContentResolver()).getDeleteStatements().get(0).getUri());
        assertNull(nextForResult(main));
    }

    @Test
    public void galleryPickIsCroppedAndEdited() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = start();
        main.findViewById(R.id.btn_galleryCS).performClick();
        ShadowActivity.IntentForResult pick = nextForResult(main);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked file's Uri comes back as the result's data, and the flow must continue
        // through crop to EditActivity.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("pick.png", photo()))));
        assertEdits(crop(main));
    }

    @Test
    public void deniedStorageStartsNothingAndAnUnreadablePickGoesWrong() throws Exception {
        // With nothing granted, the gallery button requests storage under code 200.
        MainActivity main = start();
        main.findViewById(R.id.btn_galleryCS).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(200, asked.requestCode);
        // One -1 (PERMISSION_DENIED) among the results is enough to start no picker.
        main.onRequestPermissionsResult(200, asked.requestedPermissions, new int[]{0, -1});
        assertNull(nextForResult(main));

        // With both granted, the picker starts; a text file then makes the crop start nothing and
        // shows the error toast.
        main.onRequestPermissionsResult(200, asked.requestedPermissions, new int[]{0, 0});
        ShadowActivity.IntentForResult pick = nextForResult(main);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("notes.txt", "no picture".getBytes()))));
        assertNull(crop(main));
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void promotedAppsListEveryOtherAppAndOpenItsStorePage() throws Exception {
        // AsyncTasks run on the calling thread, so the app list is loaded by the time start()
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try (PromoServer server = new PromoServer(PromoServer.APPS)) {
            MainActivity main = start();
            // Each request is recorded as method, URI and body joined by spaces; the body is empty
            // here, hence the trailing space.
            assertEquals("POST /InterAds/photoframe.php ", server.requests.get(0));
            RecyclerView list = main.findViewById(R.id.recyclerView);
            // APPS holds three entries, but this app's own package is left out, leaving Alpha at 0
            // and Beta at 1.
            assertEquals(2, list.getAdapter().getItemCount());
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            // Tapping an app asks "Open App"; yes starts, from the application context, a chooser
            // wrapping the store intent for that package.
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Open App", shadowOf(ask).getTitle());
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            Intent store = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Uri.parse("market://details?id=com.example.beta"), store.getData());
        }
    }

    @Test
    public void aRefusedOrUnreadableAnswerListsNoApps() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try (PromoServer server = new PromoServer("{\"success\":0,\"message\":\"none\"}")) {
            // A reply with success 0 yields an adapter holding zero items.
            assertEquals(0, ((RecyclerView) start().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        }
        try (PromoServer server = new PromoServer("<html>busy</html>")) {
            // A reply that is not JSON leaves no adapter at all.
            assertNull(((RecyclerView) start().findViewById(R.id.recyclerView)).getAdapter());
        }
    }

    @Test
    public void unreachableOrOfflineTheHomeScreenOpensWithNoApps() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With no server listening, the request fails and no adapter is set.
        assertNull(((RecyclerView) start().findViewById(R.id.recyclerView)).getAdapter());

        // A null active network means offline: no app list, and the native ad view is hidden.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity offline = start();
        assertNull(((RecyclerView) offline.findViewById(R.id.recyclerView)).getAdapter());
        assertEquals(View.GONE, offline.findViewById(R.id.native_pageadsview).getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = start();
        main.onBackPressed();
        // The first press only toasts; after idling 2001 ms, the next press counts as a first
        // press again, and a third within the window finishes the activity.
        assertEquals("Please press again to exit", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(2001, TimeUnit.MILLISECONDS);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}

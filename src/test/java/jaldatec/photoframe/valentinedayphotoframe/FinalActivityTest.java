/*
 * Checks FinalActivity's save, share and set-wallpaper buttons on a 60×80 red bitmap. The @Before
 * step places that bitmap in StaticData.SAVE_BITMAP_IMAGE, where the screen takes its picture
 * from. Save and wallpaper each raise a confirmation dialog; answer checks its message and then
 * presses a button. Save also goes through a storage permission request, and saved lists the app
 * folder on external storage so the tests can count what was written.
 */
package jaldatec.photoframe.valentinedayphotoframe;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import jaldatec.photoframe.valentinedayphotoframe.activity.FinalActivity;
import jaldatec.photoframe.valentinedayphotoframe.utils.Constant;
import jaldatec.photoframe.valentinedayphotoframe.utils.StaticData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives the compressed and decoded wallpaper real pixels and dimensions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FinalActivityTest {
    /**
     * Rebuilt before each test by showComposedPicture, so no state carries between tests.
     */
    private FinalActivity screen;

    @Before
    public void showComposedPicture() {
        // External storage is reported as mounted for every test, because saving is checked under
        // Environment.getExternalStorageDirectory().
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The bitmap must be in place before buildActivity, because the first test expects the
        // shown drawable to hold this same object.
        StaticData.SAVE_BITMAP_IMAGE = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        StaticData.SAVE_BITMAP_IMAGE.eraseColor(Color.RED);
        screen = Robolectric.buildActivity(FinalActivity.class).setup().get();
    }

    private static File[] saved() {
        File[] files = new File(Environment.getExternalStorageDirectory(), Constant.appFolderName).listFiles();
        // listFiles returns null while the folder does not exist, so before any save this yields
        // an empty array instead of null.
        return files == null ? new File[0] : files;
    }

    /** Answers the latest dialog, whose message must be the given one. */
    private static void answer(String message, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message sits in a custom txt_titleMessage view; a different message fails here
        // before any button is pressed.
        assertEquals(message, ((TextView) dialog.findViewById(R.id.txt_titleMessage)).getText().toString());
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void saveAsksThenNeedsStoragePermissionThenWritesIntoTheAppFolder() {
        ImageView picture = screen.findViewById(R.id.img_next);
        // The screen shows the static bitmap itself, not a copy.
        assertSame(StaticData.SAVE_BITMAP_IMAGE, ((BitmapDrawable) picture.getDrawable()).getBitmap());

        screen.findViewById(R.id.btn_save).performClick();
        // Answering no to save must not even request the permission.
        answer("Do you want to save this photo?", DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(screen).getLastRequestedPermission());

        screen.findViewById(R.id.btn_save).performClick();
        answer("Do you want to save this photo?", DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Answering yes requests storage with code 200; both results are -1 (PERMISSION_DENIED),
        // so nothing is written.
        assertEquals(200, asked.requestCode);
        screen.onRequestPermissionsResult(200, asked.requestedPermissions, new int[]{-1, -1});
        assertEquals(0, saved().length);

        // Once both permissions are granted, yes writes exactly one non-empty file with no request
        // in between.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.btn_save).performClick();
        answer("Do you want to save this photo?", DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, saved().length);
        assertTrue(saved()[0].length() > 0);
    }

    @Test
    public void shareOpensAChooserWithThePictureAndTheShareText() {
        screen.findViewById(R.id.btn_share).performClick();
        // Share starts a chooser whose wrapped intent carries Constant.strShareText and an
        // EXTRA_STREAM Uri naming an existing file.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Constant.strShareText, share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
    }

    @Test
    public void setWallpaperAsksThenSetsThePicture() {
        WallpaperManager wallpapers = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
        screen.findViewById(R.id.btn_setWall).performClick();
        answer("Do you want to set this photo as your wallpaper?", DialogInterface.BUTTON_NEGATIVE);
        // No system wallpaper exists until the user says yes, so getWallpaperFile returns null
        // after no.
        assertNull(wallpapers.getWallpaperFile(WallpaperManager.FLAG_SYSTEM));

        screen.findViewById(R.id.btn_setWall).performClick();
        answer("Do you want to set this photo as your wallpaper?", DialogInterface.BUTTON_POSITIVE);
        Bitmap wallpaper = BitmapFactory.decodeFileDescriptor(
                wallpapers.getWallpaperFile(WallpaperManager.FLAG_SYSTEM).getFileDescriptor());
        // The wallpaper's width matches the rel_img view, not the 60-pixel source bitmap, so the
        // view's rendering is what gets set.
        assertEquals(screen.findViewById(R.id.rel_img).getWidth(), wallpaper.getWidth());
    }
}

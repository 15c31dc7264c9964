/*
 * Drives My creations end to end under Robolectric: MainActivity's button yields the intent,
 * CreationActivity lists real JPEGs written into the emulated external storage, and
 * CreationViewActivity is built from the intent the grid starts. Before each test, storage is
 * mounted and a stub provider takes the media authority, so the viewer runs without a real media
 * store. The tests cover the empty folder, the extras sent on a tap, the viewer's one-based count
 * label, the shared file uri, deleting with and without "don't ask again", and the grid emptying
 * after resume.
 */
package jaldatec.photoframe.valentinedayphotoframe;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import jaldatec.photoframe.valentinedayphotoframe.activity.CreationActivity;
import jaldatec.photoframe.valentinedayphotoframe.activity.CreationViewActivity;
import jaldatec.photoframe.valentinedayphotoframe.activity.MainActivity;
import jaldatec.photoframe.valentinedayphotoframe.utils.Constant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreationTest {
    private File folder;

    /** The device's media store, with no row for the app's pictures. */
    public static class MediaStoreFiles extends ContentProvider {
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // "media" is MediaStore's authority, so media-store calls reach this stub.
        Robolectric.setupContentProvider(MediaStoreFiles.class, "media");
        // The same folder that CreationActivity lists.
        folder = new File(Environment.getExternalStorageDirectory(), Constant.appFolderName);
    }

    private void savePictures(int count) throws Exception {
        // mkdirs returns false if the folder already exists, so each test may call this only once.
        assertTrue(folder.mkdirs());
        for (int i = 0; i < count; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, "IMG_" + i + ".jpg"))) {
                // Tiny 20 × 20 JPEGs named IMG_0.jpg, IMG_1.jpg and so on.
                Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    private static Intent openMyCreations() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_mycreationCS).performClick();
        // Returns the intent the button started, so CreationActivity is built with what the app
        // really sends.
        return shadowOf(main).getNextStartedActivity();
    }

    private static String count(CreationViewActivity viewer) {
        // The viewer's one-based position label, such as "2/3" for the second of three.
        return ((TextView) viewer.findViewById(R.id.lbl_count)).getText().toString();
    }

    @Test
    public void withNoPicturesMyCreationsSaysSo() {
        CreationActivity creations = Robolectric.buildActivity(CreationActivity.class, openMyCreations()).setup().get();
        assertEquals(View.VISIBLE, creations.findViewById(R.id.txt_nocreation).getVisibility());
        // No folder exists in this test, so listFiles gives null and the grid has no items.
        assertEquals(0, ((GridView) creations.findViewById(R.id.grid_creation)).getCount());
    }

    @Test
    public void myCreationsListsTheSavedPicturesAndOpensTheViewerAtTheTappedOne() throws Exception {
        savePictures(3);
        CreationActivity creations = Robolectric.buildActivity(CreationActivity.class, openMyCreations()).setup().get();
        assertEquals(View.GONE, creations.findViewById(R.id.txt_nocreation).getVisibility());
        GridView grid = creations.findViewById(R.id.grid_creation);
        assertEquals(3, grid.getCount());
        // Taps the second cell.
        shadowOf(grid).performItemClick(1);

        Intent view = shadowOf(creations).getNextStartedActivity();
        assertEquals(CreationViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(1, view.getIntExtra("position", -1));
        assertEquals(3, view.getIntExtra("size", -1));
        // The expected paths come from the same listFiles call CreationActivity makes, since that
        // order need not follow the IMG_ numbering.
        File[] listed = folder.listFiles();
        String[] paths = new String[listed.length];
        for (int i = 0; i < listed.length; i++) {
            paths[i] = listed[i].getAbsolutePath();
        }
        assertArrayEquals(paths, view.getStringArrayExtra("filepath"));
        // Position 1 is shown as "2/3".
        assertEquals("2/3", count(Robolectric.buildActivity(CreationViewActivity.class, view).setup().get()));
    }

    @Test
    public void viewerSwipesSharesAndDeletesRememberingDontAskAgain() throws Exception {
        savePictures(3);
        ActivityController<CreationActivity> creations =
                Robolectric.buildActivity(CreationActivity.class, openMyCreations()).setup();
        shadowOf((GridView) creations.get().findViewById(R.id.grid_creation)).performItemClick(0);
        CreationViewActivity viewer = Robolectric.buildActivity(CreationViewActivity.class,
                shadowOf(creations.get()).getNextStartedActivity()).setup().get();
        assertEquals("1/3", count(viewer));
        ((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Index 2 is the third picture, so the label reads "3/3".
        assertEquals("3/3", count(viewer));

        viewer.findViewById(R.id.btn_sharefullgallery).performClick();
        // The viewer starts a chooser, and the share intent sits in its EXTRA_INTENT.
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Index 2 in listFiles order is the picture shown at "3/3".
        File shown = folder.listFiles()[2];
        assertEquals(Uri.parse("file://" + shown.getAbsolutePath()), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // No media row holds the picture, yet its file goes. Deleted without ticking
        // "don't ask again": the next delete asks again.
        viewer.findViewById(R.id.btn_deletefullgallery).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(shown.exists());
        // Three pictures became two, and the label shows the last of them.
        assertEquals("2/2", count(viewer));

        viewer.findViewById(R.id.btn_deletefullgallery).performClick();
        AlertDialog askAgain = (AlertDialog) ShadowDialog.getLatestDialog();
        // A new dialog shows, which proves the first answer wasn't remembered.
        assertTrue(askAgain != ask && askAgain.isShowing());
        ((CheckBox) askAgain.findViewById(R.id.chk_deletecreation)).setChecked(true);
        askAgain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Two pictures became one.
        assertEquals("1/1", count(viewer));

        viewer.findViewById(R.id.btn_deletefullgallery).performClick();
        // No new dialog appears, yet the last file goes and the viewer closes, so the ticked
        // choice now skips the question.
        assertEquals(askAgain, ShadowDialog.getLatestDialog());
        assertEquals(0, folder.listFiles().length);
        assertTrue(viewer.isFinishing());

        // Pausing and resuming reruns onResume, which rereads the now-empty folder.
        creations.pause().resume();
        assertEquals(0, ((GridView) creations.get().findViewById(R.id.grid_creation)).getCount());
        assertEquals(View.VISIBLE, creations.get().findViewById(R.id.txt_nocreation).getVisibility());
    }
}

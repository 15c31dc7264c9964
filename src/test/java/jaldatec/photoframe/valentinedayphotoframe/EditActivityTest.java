/*
 * Drives EditActivity under Robolectric and reads real pixel colours back from its views.
 * openEditor writes a solid blue PNG to the cache directory and starts the editor on that file.
 * frameColour tells which frame is shown by reading the overlay's top-left pixel and matching it
 * against FRAME_COLOURS. tapFrame and answer act as the user on the frame strip and on the newest
 * dialog. The tests cover composing a frame and a sticker into StaticData.SAVE_BITMAP_IMAGE and
 * handing it to FinalActivity, the unlock dialog on the fourth frame, and the confirmation asked
 * on back.
 */
package jaldatec.photoframe.valentinedayphotoframe;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import jaldatec.photoframe.valentinedayphotoframe.activity.EditActivity;
import jaldatec.photoframe.valentinedayphotoframe.activity.FinalActivity;
import jaldatec.photoframe.valentinedayphotoframe.activity.SmileyActivity;
import jaldatec.photoframe.valentinedayphotoframe.utils.StaticData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Robolectric draw bitmaps for real, which every getPixel assertion
 * below depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {
    // The border colours of assets/standImage/frame_1.png to frame_4.png.
    private static final int[] FRAME_COLOURS = {0xFFD81B60, 0xFF00897B, 0xFFFFD700, 0xFF8E24AA};

    /** Opens the editor on a blue photo, as MainActivity does after the crop. */
    private static EditActivity openEditor() throws Exception {
        // Any part of the composed picture that no frame or sticker covers should read Color.BLUE,
        // as the first test checks.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.png");
        // The stream is closed before the editor starts, so the whole PNG is on disk when it is
        // read; PNG is lossless and ignores the quality argument.
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo travels as a URI string in the "FINAL_URI" extra, not as a parcelable Uri.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("FINAL_URI", Uri.fromFile(file).toString());
        // setup() takes the activity through create, start, resume and visible, so its views are
        // inflated and laid out before the test touches them.
        return Robolectric.buildActivity(EditActivity.class, edit).setup().get();
    }

    private static int frameColour(EditActivity editor) {
        ImageView frame = editor.findViewById(R.id.img_frame);
        // Pixel (0, 0) lies on the frame's border; a drawable that is not a BitmapDrawable fails
        // here with ClassCastException.
        return ((BitmapDrawable) frame.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /**
     * position is a child index within lin_frames, and performClick runs the child's listener
     * synchronously.
     */
    private static void tapFrame(EditActivity editor, int position) {
        ((ViewGroup) editor.findViewById(R.id.lin_frames)).getChildAt(position).performClick();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper runs work the click posted, such as dismissing the dialog or
        // starting an activity, before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void framesAndAStickerAreComposedIntoThePictureThatDoneShows() throws Exception {
        EditActivity editor = openEditor();
        // The strip holds four frames, and the first one is shown before any tap.
        assertEquals(4, ((ViewGroup) editor.findViewById(R.id.lin_frames)).getChildCount());
        assertEquals(FRAME_COLOURS[0], frameColour(editor));
        tapFrame(editor, 2);
        assertEquals(FRAME_COLOURS[2], frameColour(editor));

        editor.findViewById(R.id.btn_sticker).performClick();
        // The sticker button starts SmileyActivity for a result, and the reply below picks
        // category "2", position 1, as that screen would.
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SmileyActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("CATAGORY_NAME", "2").putExtra("SELECT_SMILEY_POSITION", 1));
        ShadowLooper.idleMainLooper();

        // Done composes rel_edit into a bitmap as wide as the view; (2, 2) sits on the frame
        // border, (width/5, height/5) on bare photo, and the centre on the sticker.
        editor.findViewById(R.id.btn_done).performClick();
        View picture = editor.findViewById(R.id.rel_edit);
        Bitmap composed = StaticData.SAVE_BITMAP_IMAGE;
        assertEquals(picture.getWidth(), composed.getWidth());
        assertEquals(FRAME_COLOURS[2], composed.getPixel(2, 2));
        assertEquals(Color.BLUE, composed.getPixel(picture.getWidth() / 5, picture.getHeight() / 5));
        // The cartoon stickers are orange; the second is a square in the middle of the picture.
        assertEquals(0xFFFB8C00, composed.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));

        Intent finalScreen = shadowOf(editor).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), finalScreen.getComponent().getClassName());
        FinalActivity shown = Robolectric.buildActivity(FinalActivity.class, finalScreen).setup().get();
        // assertSame shows FinalActivity displays the very Bitmap object left in the static field,
        // not a copy sent through the intent.
        assertSame(composed, ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.img_next)).getDrawable()).getBitmap());
    }

    @Test
    public void aLockedFrameAsksToUnlockAndStaysUnlocked() throws Exception {
        EditActivity editor = openEditor();
        // Frame 3 is locked: the tap raises a dialog, and answering no keeps frame 0 and starts
        // nothing.
        tapFrame(editor, 3);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(FRAME_COLOURS[0], frameColour(editor));
        assertNull(shadowOf(editor).getNextStartedActivity());

        tapFrame(editor, 3);
        // Answering yes opens the store page and also selects the frame.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse("market://details?id=jaldatec.photoframe.valentinedayphotoframe"),
                shadowOf(editor).getNextStartedActivity().getData());
        assertEquals(FRAME_COLOURS[3], frameColour(editor));

        // Counting shown dialogs before a fresh editor proves that the second tap on frame 3
        // raises no new dialog, so the unlock outlives the activity instance.
        int dialogs = ShadowDialog.getShownDialogs().size();
        EditActivity again = openEditor();
        tapFrame(again, 3);
        assertEquals(FRAME_COLOURS[3], frameColour(again));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        EditActivity editor = openEditor();
        // Back asks first: no keeps the editor open, and yes finishes it.
        editor.onBackPressed();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
    }
}

/*
 * Builds the editing screen: the photo named by the FINAL_URI extra goes into imgPhoto, the frame
 * bitmaps from IMGUtils.IMGDataFrame fill a thumbnail strip, and the first frame is applied at
 * once. Every frame choice goes through selectFrame, which lets positions from FREE_FRAMES on
 * through only when the unlock_frames preference is true; otherwise it records the position and
 * opens the unlock dialog, whose OK sets the preference and retries that position. Stickers come
 * back from SmileyActivity through onActivityResult, and Done snapshots relEdit into StaticData
 * before FinalActivity starts.
 */
package jaldatec.photoframe.valentinedayphotoframe.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

import jaldatec.photoframe.valentinedayphotoframe.DcDataUtils.IMGUtils;
import jaldatec.photoframe.valentinedayphotoframe.NativeExpressUtils.ConfirmationNativeDialogUtils;
import jaldatec.photoframe.valentinedayphotoframe.NativeExpressUtils.UnlockFrameNativeDialogUtils;
import jaldatec.photoframe.valentinedayphotoframe.R;
import jaldatec.photoframe.valentinedayphotoframe.utils.Constant;
import jaldatec.photoframe.valentinedayphotoframe.utils.StaticData;

/**
 * Puts the cropped photo from FINAL_URI under a frame from assets/standImage, adds stickers from
 * SmileyActivity, and on Done hands the composed picture to FinalActivity.
 */
public class EditActivity extends AppCompatActivity implements View.OnClickListener,
        ConfirmationNativeDialogUtils.OnConfirmNativeDialogClick, UnlockFrameNativeDialogUtils.OnUnlockNativeDialogClick {

    /** Frames below this position are free; the later ones wait for the unlock. */
    private static final int FREE_FRAMES = 3;
    /**
     * Tells the SmileyActivity result apart in onActivityResult.
     */
    private static final int REQUEST_SMILEY = 1;
    /**
     * Key in the default preferences; once it is true it stays true, so every frame is open on
     * every later visit.
     */
    private static final String UNLOCK_FRAMES_PREF = "unlock_frames";

    RelativeLayout relEdit;
    ImageView imgPhoto, imgFrame;
    LinearLayout linFrames;
    TextView btnSticker, btnDone;
    /**
     * Starts empty, so a failed frame load leaves an empty strip and no frame selected rather than
     * a null list.
     */
    ArrayList<Bitmap> arrFrames = new ArrayList<>();
    /** The locked frame that the unlock dialog was opened for. */
    int lockedFramePosition;

    ConfirmationNativeDialogUtils confirmationNativeDialogUtils;
    UnlockFrameNativeDialogUtils unlockFrameNativeDialogUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        init();
        confirmationNativeDialogUtils = new ConfirmationNativeDialogUtils(EditActivity.this);
        unlockFrameNativeDialogUtils = new UnlockFrameNativeDialogUtils(EditActivity.this);

        try {
            // Decoded in software, since Done draws the picture into a software canvas.
            InputStream photo = getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("FINAL_URI")));
            imgPhoto.setImageBitmap(BitmapFactory.decodeStream(photo));
            photo.close();
        } catch (Exception e) {
            // A photo that can't be opened or decoded is only logged; the editor goes on with an
            // empty photo view.
            e.printStackTrace();
        }
        try {
            arrFrames = IMGUtils.IMGDataFrame(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 72 dp square thumbnails: at density 3.0 each is 216 px.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < arrFrames.size(); i++) {
            // A final copy made on each pass, so each listener selects its own frame and not the
            // loop's last value.
            final int position = i;
            ImageView imgThumb = new ImageView(this);
            imgThumb.setImageBitmap(arrFrames.get(i));
            imgThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectFrame(position);
                }
            });
            linFrames.addView(imgThumb, new LinearLayout.LayoutParams(size, size));
        }
        // Without this guard an empty list would make selectFrame(0) throw on get(0).
        if (!arrFrames.isEmpty()) {
            selectFrame(0);
        }
    }

    private void init() {
        relEdit = findViewById(R.id.rel_edit);
        imgPhoto = findViewById(R.id.img_photo);
        imgFrame = findViewById(R.id.img_frame);
        linFrames = findViewById(R.id.lin_frames);
        btnSticker = findViewById(R.id.btn_sticker);
        btnDone = findViewById(R.id.btn_done);

        btnSticker.setOnClickListener(this);
        btnDone.setOnClickListener(this);
    }

    /** A free or unlocked frame is applied; a locked one asks to unlock first. */
    private void selectFrame(int position) {
        // With FREE_FRAMES at 3, positions 0 to 2 always apply; position 3 or later applies only
        // after the unlock.
        if (position < FREE_FRAMES || CreationActivity.getBooleanPref(getApplicationContext(), UNLOCK_FRAMES_PREF, false)) {
            imgFrame.setImageBitmap(arrFrames.get(position));
        } else {
            // Kept so onUnlockOkNativeDialogClick can apply the frame the user tapped.
            lockedFramePosition = position;
            unlockFrameNativeDialogUtils.setUnlockNativeDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sticker:
                startActivityForResult(new Intent(getApplicationContext(), SmileyActivity.class), REQUEST_SMILEY);
                break;
            case R.id.btn_done:
                // Must be set before FinalActivity starts. The snapshot draws relEdit as it is
                // laid out, so the photo, frame and stickers all land in one bitmap.
                StaticData.SAVE_BITMAP_IMAGE = StaticData.finalLoadBitmapFromView(relEdit);
                startActivity(new Intent(getApplicationContext(), FinalActivity.class));
                break;
        }
    }

    /**
     * SmileyActivity returns the category "1" to "8" and the position in it; that sticker is
     * added in the middle of the picture.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SMILEY && resultCode == RESULT_OK) {
            // Index i holds category i+1: a CATAGORY_NAME of "3" picks SMILEY_CATAGORY_3 at index
            // 2. The extra must be "1" to "8", or the parse or the indexing throws.
            Integer[][] catagories = {Constant.SMILEY_CATAGORY_1, Constant.SMILEY_CATAGORY_2,
                    Constant.SMILEY_CATAGORY_3, Constant.SMILEY_CATAGORY_4, Constant.SMILEY_CATAGORY_5,
                    Constant.SMILEY_CATAGORY_6, Constant.SMILEY_CATAGORY_7, Constant.SMILEY_CATAGORY_8};
            Integer[] catagory = catagories[Integer.parseInt(data.getStringExtra("CATAGORY_NAME")) - 1];
            ImageView imgSticker = new ImageView(this);
            // A missing position falls back to 0, the category's first sticker.
            imgSticker.setImageResource(catagory[data.getIntExtra("SELECT_SMILEY_POSITION", 0)]);
            int size = (int) (96 * getResources().getDisplayMetrics().density);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Every sticker starts centred and 96 dp square; later ones are added last and so are
            // drawn above earlier ones.
            relEdit.addView(imgSticker, params);
        }
    }

    /** UNLOCK sends the user to rate the app, as Settings' rate button does, and frees the frames. */
    @Override
    public void onUnlockOkNativeDialogClick() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            // The market: link needs the Play Store app; without it the browser link opens
            // instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
        // The flag is stored as soon as the store page is launched.
        CreationActivity.setBooleanPref(getApplicationContext(), UNLOCK_FRAMES_PREF, true);
        // With the flag now true, this applies the frame instead of opening the dialog again.
        selectFrame(lockedFramePosition);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never leaves by itself; only the confirmation's OK reaches
        // finish.
        confirmationNativeDialogUtils.setConfirmNativeDialog();
    }

    @Override
    public void onConfirmOkNativeDialogClick() {
        finish();
    }
}

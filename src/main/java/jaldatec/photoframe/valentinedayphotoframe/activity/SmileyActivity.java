/*
 * Lets the user pick one sticker from eight categories and returns the choice to the calling
 * activity. Each category button installs a new StickerAdapter over one Constant.SMILEY_CATAGORY_n
 * drawable array and resets the selection. A grid tap records the position, which getView compares
 * against to highlight that cell. The Done menu item returns the category code and position
 * through setResult, or shows a toast if nothing is chosen. A banner AdView loads only when online
 * and the isNativeAdVisible resource is true, and it is paused, resumed and destroyed along with
 * the activity.
 */
package jaldatec.photoframe.valentinedayphotoframe.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.standlib.imagetasklib.bitmaputils.Toaster;

import jaldatec.photoframe.valentinedayphotoframe.R;
import jaldatec.photoframe.valentinedayphotoframe.utils.ConnectionDetector;
import jaldatec.photoframe.valentinedayphotoframe.utils.Constant;
import jaldatec.photoframe.valentinedayphotoframe.utils.StaticData;

public class SmileyActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar smileyToolbar;
    GridView gridView;
    StickerAdapter stickerAdapter;

    ImageView btnCake, btnCartoon, btnComic, btnEmoji, btnFace, btnFlower, btnGlass, btnLove;
    ConnectionDetector cd;
    AdView native_adsview; //banner

    /**
     * Holds a code from "1" to "8" matching the category array shown; Done returns it as
     * CATAGORY_NAME.
     */
    String STR_SELECTED_CATAGORY = "";
    /**
     * Gates the Done action. It becomes true on a grid tap and false on every category switch.
     */
    boolean isSelectedSmiley = false;
    /**
     * -1 means nothing is selected. StickerAdapter highlights only the cell at this position.
     */
    private int previousSelectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is built without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_smiley);
        init();
        setAdsMobData();

        // setting toolbar
        setSupportActionBar(smileyToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("ADD SMILEY");
            smileyToolbar.setNavigationIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_back));
            smileyToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // Category 1 is the default grid, the same array the cake button loads.
        STR_SELECTED_CATAGORY = "1";
        stickerAdapter = new StickerAdapter(getApplicationContext(), Constant.SMILEY_CATAGORY_1);
        // stickerAdapter refers only to this first adapter; later category switches install new
        // adapters on the grid directly.
        gridView.setAdapter(stickerAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                isSelectedSmiley = true;
                // The adapter reads this outer field during getView, so any later rebind keeps
                // highlighting this position.
                previousSelectedPosition = position;
                // Only the tapped cell's background changes here; other visible cells get the
                // transparent background again when getView next binds them.
                v.setBackgroundResource(R.drawable.smiley_selector);
                gridView.setItemChecked(position, true);
            }
        });
    }

    private void init() {
        smileyToolbar = findViewById(R.id.smiley_toolbar);
        gridView = findViewById(R.id.gridview_smiley);

        btnCake = findViewById(R.id.btn_cakeSMILEY);
        btnCartoon = findViewById(R.id.btn_cartoonSMILEY);
        btnComic = findViewById(R.id.btn_comicSMILEY);
        btnEmoji = findViewById(R.id.btn_emojiSMILEY);
        btnFace = findViewById(R.id.btn_faceSMILEY);
        btnFlower = findViewById(R.id.btn_flowerSMILEY);
        btnGlass = findViewById(R.id.btn_glassSMILEY);
        btnLove = findViewById(R.id.btn_loveSMILEY);

        // All eight category buttons route to onClick, which dispatches on the view id.
        btnCake.setOnClickListener(this);
        btnCartoon.setOnClickListener(this);
        btnComic.setOnClickListener(this);
        btnEmoji.setOnClickListener(this);
        btnFace.setOnClickListener(this);
        btnFlower.setOnClickListener(this);
        btnGlass.setOnClickListener(this);
        btnLove.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cakeSMILEY:
                // Every case clears the selection (position -1, flag false) before installing the
                // new adapter, so the new grid shows no highlight and Done needs a fresh pick.
                STR_SELECTED_CATAGORY = "1";
                previousSelectedPosition = -1;
                isSelectedSmiley = false;
                gridView.setAdapter(new StickerAdapter(getApplicationContext(), Constant.SMILEY_CATAGORY_1));
                break;
            case R.id.btn_cartoonSMILEY:
                STR_SELECTED_CATAGORY = "2";
                previousSelectedPosition = -1;
                isSelectedSmiley = false;
                gridView.setAdapter(new StickerAdapter(getApplicationContext(), Constant.SMILEY_CATAGORY_2));
                break;
            case R.id.btn_comicSMILEY:
                STR_SELECTED_CATAGORY = "3";
                previousSelectedPosition = -1;
                isSelectedSmiley = false;
                gridView.setAdapter(new StickerAdapter(getApplicationContext(), Constant.SMILEY_CATAGORY_3));
                break;
            case R.id.btn_emojiSMILEY:
                STR_SELECTED_CATAGORY = "4";
                previousSelectedPosition = -1;
                isSelectedSmiley = false;
                gridView.setAdapter(new StickerAdapter(getApplicationContext(), Constant.SMILEY_CATAGORY_4));
                break;
            case R.id.btn_faceSMILEY:
                STR_SELECTED_CATAGORY = "5";
                previousSelectedPosition = -1;
                isSelectedSmiley = false;
                gridView.setAdapter(new StickerAdapter(getApplicationContext(), Constant.SMILEY_CATAGORY_5));
                break;
            case R.id.btn_flowerSMILEY:
                STR_SELECTED_CATAGORY = "6";
                previousSelectedPosition = -1;
                isSelectedSmiley = false;
                gridView.setAdapter(new StickerAdapter(getApplicationContext(), Constant.SMILEY_CATAGORY_6));
                break;
            case R.id.btn_glassSMILEY:
                STR_SELECTED_CATAGORY = "7";
                previousSelectedPosition = -1;
                isSelectedSmiley = false;
                gridView.setAdapter(new StickerAdapter(getApplicationContext(), Constant.SMILEY_CATAGORY_7));
                break;
            case R.id.btn_loveSMILEY:
                STR_SELECTED_CATAGORY = "8";
                previousSelectedPosition = -1;
                isSelectedSmiley = false;
                gridView.setAdapter(new StickerAdapter(getApplicationContext(), Constant.SMILEY_CATAGORY_8));
                break;
            default:
                break;
        }
    }

    /**
     * Shows the drawable ids in stickerIds. getItem returns null and getItemId returns 0, so callers must
     * work by position.
     */
    public class StickerAdapter extends BaseAdapter {

        Integer[] stickerIds;
        ImageView img_bg;
        private LayoutInflater mInflater;
        private Context mContext;

        /**
         * The inflater is taken from the given context; getView fetches one through the system
         * service if it is null.
         */
        StickerAdapter(Context c, Integer[] arr) {
            mInflater = LayoutInflater.from(c);
            mContext = c;
            this.stickerIds = arr;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            if (mInflater == null) {
                mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            // Reuses the recycled row when one is passed in. Recycled rows keep their old
            // background, so the branch below resets the highlight on every bind.
            if (view == null) {
                view = mInflater.inflate(R.layout.grid_smiley_row, null);
            }

            // For example, with previousSelectedPosition 3 only cell 3 gets the selector
            // background; with -1 every cell is transparent.
            if (previousSelectedPosition != position) {
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setSelected(false);
            } else {
                view.setBackgroundResource(R.drawable.smiley_selector);
                view.setSelected(true);
            }

            img_bg = view.findViewById(R.id.img_gridsmiley);
            // Decodes the drawable at this position, sampled toward 160 by 160, on every getView
            // call; this adapter keeps no bitmap cache.
            Bitmap bitmap = StaticData.decodeBitmapFromResource(getResources(), stickerIds[position], 160, 160);
            img_bg.setImageBitmap(bitmap);

            return view;
        }

        @Override
        public int getCount() {
            // The grid shows one cell per drawable id in the array.
            return stickerIds.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.smiley_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.smiley_done:
                if (isSelectedSmiley) {
                    // The result carries the category code as a String and the position as an int,
                    // under the two extra keys used here.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("CATAGORY_NAME", STR_SELECTED_CATAGORY);
                    returnIntent.putExtra("SELECT_SMILEY_POSITION", previousSelectedPosition);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else {
                    // With no selection the activity stays open and only a toast is shown.
                    Toaster.make(getApplicationContext(), "Select Atleast 1 Smiley");
                }
                // Done is reported as handled whether or not a result was sent.
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @SuppressLint("HardwareIds")
    private String getAndroidId() {
        // Returns the device's ANDROID_ID setting, used below as the test-device id on the banner
        // ad request.
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private void setAdsMobData() {
        cd = new ConnectionDetector(SmileyActivity.this);
        native_adsview = findViewById(R.id.native_adsview);
        // When offline the banner is hidden. When online but the resource is false, no ad loads
        // and the banner keeps its layout visibility.
        if (cd.isConnectingToInternet()) {
            if (getResources().getBoolean(R.bool.isNativeAdVisible)) {
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(getAndroidId()).build();
                native_adsview.loadAd(adRequest);
                native_adsview.setVisibility(View.VISIBLE);
            }
        } else {
            native_adsview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first and finishes the activity.
        super.onBackPressed();
        finish();
    }

    // ===================================================Start/Resume/Destroy ADS METHODS==START=============================================

    @Override
    public void onPause() {
        // native_adsview is assigned by findViewById in setAdsMobData, so the null checks guard
        // lifecycle calls on a missing view. The banner is paused before super.onPause.
        if (native_adsview != null) {
            native_adsview.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner resumes only after super.onResume has run.
        if (native_adsview != null) {
            native_adsview.resume();
        }
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before super.onDestroy, so its resources are released while the
        // activity is still being torn down.
        if (native_adsview != null) {
            native_adsview.destroy();
        }
        super.onDestroy();
    }
    // ===================================================ADS METHODS==END=============================================
}

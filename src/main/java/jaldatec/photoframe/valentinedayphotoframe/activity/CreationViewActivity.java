/*
 * Shows the images saved in the app's folder on external storage as a swipeable pager, with a
 * position counter and buttons to go back, share or delete the current image. The folder listing
 * in the static listFile sets the page count and picks the file to share or delete, while each
 * page loads its picture from the filepath array passed in the launching intent, at the same
 * index. Deleting removes the media row and the file, then removeView rebuilds both arrays without
 * that index and the adapter remakes its pages. A confirm dialog can come first, and its OK
 * callback can turn the dialog off for later deletes. Interstitial and banner ads load only when a
 * resource flag allows.
 */
package jaldatec.photoframe.valentinedayphotoframe.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jaldatec.photoframe.valentinedayphotoframe.NativeExpressUtils.DeleteNativeDialogUtils;
import jaldatec.photoframe.valentinedayphotoframe.R;
import jaldatec.photoframe.valentinedayphotoframe.utils.ConnectionDetector;
import jaldatec.photoframe.valentinedayphotoframe.utils.Constant;

@SuppressWarnings("deprecation")
public class CreationViewActivity extends AppCompatActivity implements View.OnClickListener, DeleteNativeDialogUtils.OnDeleteNativeDialogClick {

    /**
     * These are static, so they are shared by every instance of the activity. The adapter reads
     * listFile and filepath, and removeView replaces both.
     */
    static ViewPager viewPager;
    static File[] listFile;
    static String filepath[];

    TextView txtCount;
    ImageView btnBackFG, btnShareFG, btnDeleteFG;
    private Toast toast;
    ViewPagerAdapter pagerAdapter;
    ConnectionDetector cd;
    DeleteNativeDialogUtils deleteNativeDialogUtils;

    int pagerSize;
    /**
     * Bundle key under which onSaveInstanceState stores the visible page.
     */
    String STATE_PAGE_NO = "pageno";
    int mCurrentPage;
    File file;
    String[] FilePathStrings;
    String[] FileNameStrings;
    /**
     * Page to open first, taken from the intent's "position" extra, and also the index used to
     * pick a file from the listing below.
     */
    private static int pagerPosition = 0;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creationview);
        // init must run first because it assigns viewPager, which the adapter setup and the page
        // listener below depend on.
        init();
        cd = new ConnectionDetector(CreationViewActivity.this);
        deleteNativeDialogUtils = new DeleteNativeDialogUtils(CreationViewActivity.this);
        // This depends on cd, created just above, to decide whether the banner loads.
        setAdsMobData();

        Intent iget = getIntent();
        if (iget != null) {
            pagerPosition = iget.getExtras().getInt("position");
            filepath = iget.getStringArrayExtra("filepath");
            pagerSize = iget.getIntExtra("size", 0);
        }

        // Starts empty so that getCount returns 0 if the listing below does not complete.
        listFile = new File[0];
        try {
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Toast.makeText(CreationViewActivity.this, "No SDCARD Found!",
                        Toast.LENGTH_LONG).show();
            } else {
                file = new File(Environment.getExternalStorageDirectory()
                        + File.separator + Constant.appFolderName);
            }
            boolean success;
            // Creates the folder when it is absent, so success is true if the folder already
            // existed or mkdirs made it.
            if (!file.exists()) {
                success = file.mkdirs();
            } else {
                success = true;
            }
            if (success) {
                if (file.isDirectory()) {
                    // Lists every entry in the folder, and this order decides which file each page
                    // index maps to for share and delete.
                    listFile = file.listFiles();
                    FilePathStrings = new String[listFile.length];
                    FileNameStrings = new String[listFile.length];
                    file = listFile[pagerPosition].getAbsoluteFile();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The adapter must be set before setCurrentItem so that the requested page exists. The
            // counter then shows, for example, "3/7" for position 2 of 7 files.
            pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(pagerPosition);
            setViewPagerIndex();

        } catch (Exception e) {
            e.printStackTrace();
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageSelected(int position) {
                try {
                    // The guard leaves the counter as it is once the last file has been removed.
                    if (listFile.length > 0) {
                        setViewPagerIndex();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void init() {
        viewPager = findViewById(R.id.viewpager);
        txtCount = findViewById(R.id.lbl_count);
        btnBackFG = findViewById(R.id.img_backfullgallery);
        btnShareFG = findViewById(R.id.btn_sharefullgallery);
        btnDeleteFG = findViewById(R.id.btn_deletefullgallery);

        btnBackFG.setOnClickListener(this);
        btnShareFG.setOnClickListener(this);
        btnDeleteFG.setOnClickListener(this);

    }

    protected void onSaveInstanceState(Bundle outState) {
        if (viewPager != null) {
            outState.putInt(STATE_PAGE_NO, viewPager.getCurrentItem());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // Reads back the page saved by onSaveInstanceState, defaulting to 0.
            mCurrentPage = savedInstanceState.getInt(STATE_PAGE_NO, 0);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_backfullgallery:
                // The interstitial is shown, if one has loaded, before the activity finishes.
                showInterstitial();
                finish();
                break;
            case R.id.btn_sharefullgallery:
                shareImage();
                break;
            case R.id.btn_deletefullgallery:
                // Once the user has ticked the dialog's checkbox, this preference is true and
                // deletion runs without asking. Otherwise the dialog's OK button leads to
                // onDeleteOkNativeDialogClick.
                boolean checkDeletePrf = CreationActivity.getBooleanPref(getApplicationContext(), "delete_image_alert", false);
                if (checkDeletePrf) {
                    deleteImage();
                } else {
                    deleteNativeDialogUtils.setDeleteNativeDialog();
                }

                break;
        }

    }

    private void shareImage() {
        try {
            File fileShare = listFile[viewPager.getCurrentItem()].getAbsoluteFile();
            if (fileShare.exists()) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_TEXT, Constant.strShareText);
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileShare));
                try {
                    startActivity(Intent.createChooser(share, "Share photo"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_img_not_found),
                        Toast.LENGTH_SHORT).show();
                finish();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Removes the MediaStore row whose DATA column equals the file's canonical path from the
     * external Files table. When no row matched and the absolute path differs from the canonical
     * one, as with a path through a symbolic link, it tries again with the absolute path. An
     * IOException while resolving the canonical path skips both deletes.
     */
    public void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        try {
            String canonicalPath = file.getCanonicalPath();

            final Uri uri = MediaStore.Files.getContentUri("external");
            final int result = contentResolver.delete(uri,
                    MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
            if (result == 0) {
                final String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    contentResolver.delete(uri,
                            MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order: MediaStore removal and the file's deletion, then the page is dropped from the
     * adapter, then either the counter is refreshed or the activity closes when no pages remain.
     */
    private void deleteImage() {
        try {
            File fileDelete = listFile[viewPager.getCurrentItem()].getAbsoluteFile();
            if (fileDelete.exists()) {
                deleteFileFromMediaStore(getContentResolver(), fileDelete);
                // A picture with no media row is still on disk, so its file is deleted here.
                fileDelete.delete();
                // The index is read before removeView, which shifts every later file down one
                // place.
                int pageIndex = viewPager.getCurrentItem();
                pagerAdapter.removeView(pageIndex);
                // Cancels the previous toast so that quick repeated deletes do not stack their
                // messages.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(getApplicationContext(), "Delete photo successfully", Toast.LENGTH_SHORT);
                toast.show();
                // getCount now reflects the shortened listFile.
                if (pagerAdapter.getCount() != 0) {
                    setViewPagerIndex();
                } else {
                    finish();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_img_not_found), Toast.LENGTH_SHORT).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The pages are backed by the shared static arrays, so replacing those arrays and calling
     * notifyDataSetChanged is how the pager learns about a deletion.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count comes from the folder listing, not from the length of the intent's path
            // array.
            return listFile.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment receives the whole path array plus its own index, and picks its image
            // from them.
            return Fragment_comman.newInstance(position, filepath);
        }

        // Forces all pages to be recreated after an item is removed
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Copies both arrays while skipping index position. With 3 files and position 1, items 0
         * and 2 are kept and the old item 2 becomes item 1. filepath must be at least as long as
         * listFile; otherwise the copy throws, the exception is swallowed and neither array
         * changes.
         */
        public void removeView(int position) {
            try {
                List<File> fileList = new ArrayList<File>();
                List<String> pathList = new ArrayList<String>();
                for (int i = 0; i < listFile.length; i++) {
                    if (position != i) {
                        fileList.add(listFile[i]);
                        pathList.add(filepath[i]);
                    }
                }
                listFile = fileList.toArray(new File[fileList.size()]);
                filepath = pathList.toArray(new String[pathList.size()]);
                // This must follow both assignments so that the rebuilt pages see the shortened
                // arrays.
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * A single page. It keeps its index and the path array in its arguments, so both come back
     * when the fragment is recreated, and it shows filepath[index] in imgRow.
     */
    public static class Fragment_comman extends android.support.v4.app.Fragment {

        public static final String ARG_PAGE = "ARG_PAGE";
        public static final String FILE_PATH = "FILE_PATH";
        private int mPage;
        String filepath[];
        ImageView imgPreview;

        public static Fragment_comman newInstance(int page, String[] _filepath) {

            Bundle args = new Bundle();
            args.putInt(ARG_PAGE, page);
            args.putStringArray(FILE_PATH, _filepath);

            Fragment_comman fragment = new Fragment_comman();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mPage = getArguments().getInt(ARG_PAGE);
            filepath = getArguments().getStringArray(FILE_PATH);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.creationview_fragment, container, false);
            ImageView imgRow = rootView.findViewById(R.id.imgRow);
            imgPreview = rootView.findViewById(R.id.imgPreview);

            try {
                // Without a path array nothing is loaded, and the page keeps only what its layout
                // shows.
                if (filepath != null) {
                    // Loads with a cross-fade. Returning false from both callbacks lets Glide
                    // carry on with its default handling of the image or the error.
                    Glide.with(getActivity()).load(filepath[mPage]).crossFade().listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Clears imgPreview once the real image is ready, so that only imgRow
                            // shows a picture.
                            imgPreview.setImageBitmap(null);
                            return false;
                        }
                    }).into(imgRow);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rootView;
        }
    }

    /**
     * Shows the one-based position over the current file count, so item 0 of 5 gives "1/5".
     */
    private void setViewPagerIndex() {
        int intPageCount = viewPager.getCurrentItem() + 1;
        String strPagerIndex = intPageCount + "/" + listFile.length;
        txtCount.setText(strPagerIndex);
    }


    @Override
    public void onDeleteOkNativeDialogClick(CheckBox mcheckBox) {
        try {
            if (mcheckBox.isChecked()) {
                CreationActivity.setBooleanPref(getApplicationContext(), "delete_image_alert", true);
            }
            deleteImage();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing unless R.bool.isAdVisible is true. If it is, it starts loading an interstitial
     * for showInterstitial to use later, and loads the banner only when online, hiding it
     * otherwise.
     */
    private void setAdsMobData() {
        if(getResources().getBoolean(R.bool.isAdVisible)){
            try {
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId(getResources().getString(R.string.Fullscreen));
                mInterstitialAd.loadAd(adRequest);
                mInterstitialAd.setAdListener(new AdListener() {

                    public void onAdLoaded() {
                    }
                    public void onAdFailedToLoad(int errorCode) {
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
            AdView adView = this.findViewById(R.id.native_pageadsview);
            if (cd.isConnectingToInternet()) {
                AdRequest bannerRequest = new AdRequest.Builder().build();
                adView.loadAd(bannerRequest);
                adView.setVisibility(View.VISIBLE);
            }else {
                adView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * mInterstitialAd is created only under the same flag, so the flag check guards its use. An ad
     * that has not finished loading is simply skipped.
     */
    private void showInterstitial() {
        if(getResources().getBoolean(R.bool.isAdVisible)){
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showInterstitial();
        finish();
    }
}

/*
 * Shows a settings screen with rate, more-apps and four share buttons, plus a horizontal row of
 * other apps fetched from a web endpoint. Each button acts only when ConnectionDetector reports a
 * connection. onCreate wires the views in init and prepares an interstitial ad when the
 * isAdVisible resource is true. It starts LoadAllApps only when online; that task fills APPList on
 * a worker thread, and onPostExecute hands the list to AppAdpt. Leaving through the toolbar arrow
 * or the back button calls showInterstitial before finishing, and tapping a listed app asks for
 * confirmation before opening its store page.
 */
package jaldatec.photoframe.valentinedayphotoframe.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.standlib.imagetasklib.bitmaputils.Toaster;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jaldatec.photoframe.valentinedayphotoframe.AdsServiceUtils.AdsDataGetSet;
import jaldatec.photoframe.valentinedayphotoframe.R;
import jaldatec.photoframe.valentinedayphotoframe.utils.ConnectionDetector;
import jaldatec.photoframe.valentinedayphotoframe.utils.Constant;
import jaldatec.photoframe.valentinedayphotoframe.utils.SharingUtils;
import jaldatec.photoframe.valentinedayphotoframe.utils.UtilityClass;
import jaldatec.photoframe.valentinedayphotoframe.webservice.JSONParser;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate and passed to every SharingUtils call in onClick.
     */
    Activity mActivity;

    TextView btnRateNow, btnMoreApps, btnPrivacyPolicy;
    ImageView btnShareFacebook, btnShareTwitter, btnShareWhatsapp, btnShareInstagram;
    /**
     * Created in onCreate after init, before any click can arrive; onClick checks it in every case
     * before acting.
     */
    ConnectionDetector cd;

    Toolbar settingToolbar;

    private InterstitialAd mInterstitialAd;
    private final JSONParser jsonParser = new JSONParser();
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_APPNAME = "app_name";
    private static final String TAG_APPIMG = "app_img";
    private static final String TAG_PKG = "app_packages";
    /**
     * Entries whose package equals this value are dropped in doInBackground, so the recommended
     * list leaves out this app.
     */
    private static final String APP_PNAME = "jaldatec.photoframe.valentinedayphotoframe";
    private static String INSTALL_PREF = "install_pref";
    /**
     * Filled by LoadAllApps.doInBackground off the UI thread and read by AppAdpt after
     * onPostExecute. Each map holds the three keys TAG_APPIMG, TAG_APPNAME and TAG_PKG.
     */
    private ArrayList<HashMap<String, String>> APPList;

    RecyclerView recyclerView;
    /**
     * Scratch fields that are overwritten for each JSON entry in the loop, so after the loop they
     * hold only the last entry's values.
     */
    String app_name, app_img, app_packages;
    LinearLayout layoutProgressApps, layoutRecommendApps;
    ArrayList<AdsDataGetSet> arrAdData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        init();
        setAdsMobData();

        cd = new ConnectionDetector(this);
        mActivity = SettingsActivity.this;
        // The list must exist before the task starts, because doInBackground adds to it.
        APPList = new ArrayList<HashMap<String, String>>();
        // When offline no request is made and the recycler gets no adapter, so the app row stays
        // empty.
        if (cd.isConnectingToInternet()) {
            new LoadAllApps().execute();
        }
        // setting toolbar
        setSupportActionBar(settingToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Settings");
            settingToolbar.setNavigationIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_back));
            settingToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The ad, if it is ready, is shown before finish() closes this screen.
                    showInterstitial();
                    finish();
                }
            });
        }
    }

    private void init() {
        settingToolbar = findViewById(R.id.setting_toolbar);

        btnRateNow = findViewById(R.id.btn_ratenowST);
        btnMoreApps = findViewById(R.id.btn_moreappsST);
        recyclerView = findViewById(R.id.recyclerView);

        btnShareFacebook = findViewById(R.id.btn_facebookST);
        btnShareTwitter = findViewById(R.id.btn_twitterST);
        btnShareWhatsapp = findViewById(R.id.btn_whatsappST);
        btnShareInstagram = findViewById(R.id.btn_instagramST);

        // Both text buttons and the four share icons route to this activity's onClick, which
        // dispatches on the view id.
        btnRateNow.setOnClickListener(this);
        btnMoreApps.setOnClickListener(this);

        btnShareFacebook.setOnClickListener(this);
        btnShareTwitter.setOnClickListener(this);
        btnShareWhatsapp.setOnClickListener(this);
        btnShareInstagram.setOnClickListener(this);
    }

    private void setAdsMobData() {
        // All ad setup is gated by this boolean resource; when it is false, mInterstitialAd is
        // left unassigned.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            try {
                AdRequest adRequest = new AdRequest.Builder().build();
                // Prepare the Interstitial Ad Before Activity Loads
                mInterstitialAd = new InterstitialAd(SettingsActivity.this);
                // Insert the Ad Unit ID
                mInterstitialAd.setAdUnitId(getString(R.string.Fullscreen));
                // Loading starts as soon as the screen opens so the ad can be ready on exit. The
                // listener callbacks are empty, so the load result is only seen later through
                // isLoaded().
                mInterstitialAd.loadAd(adRequest);
                // Prepare an Interstitial Ad Listener
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                    }
                });
            } catch (Exception e) {
                // Any exception during ad setup is printed, and the screen carries on without an
                // ad.
                e.printStackTrace();
            }
        }
    }

    private void showInterstitial() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            // Show Interstitial Ads
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_ratenowST:
                // When offline, the tap does nothing and shows no message.
                if (cd.isConnectingToInternet()) {
                    try {
                        // The market: scheme targets the store app. If no activity handles it, the
                        // ActivityNotFoundException branch opens the web store page instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=jaldatec.photoframe.valentinedayphotoframe")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=jaldatec.photoframe.valentinedayphotoframe")));
                    }
                }
                break;
            case R.id.btn_moreappsST:
                if (cd.isConnectingToInternet()) {
                    try {
                        // Any failure to start the viewer is caught broadly and reported with a
                        // toast.
                        startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(Constant.MORE_APP_LINK)));
                    } catch (Exception anfe) {
                        Toaster.make(getApplicationContext(), R.string.error_went_wrong);
                    }
                }
                break;
            case R.id.btn_facebookST:
                if (cd.isConnectingToInternet()) {
                    SharingUtils.shareLinkWithFaceBook(mActivity);
                }
                break;
            case R.id.btn_twitterST:
                if (cd.isConnectingToInternet()) {
                    SharingUtils.shareLinkWithTwitter(mActivity);
                }
                break;

            case R.id.btn_whatsappST:
                if (cd.isConnectingToInternet()) {
                    SharingUtils.shareLinkWithWhatsapp(mActivity);
                }
                break;

            case R.id.btn_instagramST:
                if (cd.isConnectingToInternet()) {
                    SharingUtils.shareLinkWithHike(mActivity);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the interstitial is shown if one is loaded.
        super.onBackPressed();
        showInterstitial();
        finish();
    }


    /**
     * Posts an empty parameter map to the endpoint. It returns the parsed JSON whenever parsing
     * got that far, including when success != 1 or a JSONException occurs. It returns null only if
     * the request gave null or threw. onPostExecute then lists APPList through AppAdpt.
     */
    private class LoadAllApps extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... args) {

            try {
                String url = "http://apps.example/InterAds/photoframe.php";

                HashMap<String, String> params = new HashMap<String, String>();

                // Sends an empty parameter map by POST. The result may be null, which skips
                // straight to the final return null.
                JSONObject json = jsonParser.makeHttpRequest(url, "POST", params);
                if (json != null) {
                    Log.d("JSON result", json.toString());
                    try {

                        // getInt and getString throw JSONException if a key is missing. The catch
                        // below still returns json, so onPostExecute installs the adapter with
                        // whatever entries were added before the failure.
                        int success = json.getInt(TAG_SUCCESS);
                        String message = json.getString("message");

                        if (success == 1) {
                            Log.d("Success!", message);
                            // For example, an "apps" array of three entries where one has this
                            // app's package yields two maps in APPList.
                            JSONArray allapps = json.getJSONArray("apps"); // JSON Array

                            for (int i = 0; i < allapps.length(); i++) {
                                JSONObject app = allapps.getJSONObject(i);

                                app_img = app.getString(TAG_APPIMG);
                                app_name = app.getString(TAG_APPNAME);
                                app_packages = app.getString(TAG_PKG);
                                Log.d("app_img::", app_img);
                                Log.d("app_name::", app_name);
                                Log.d("app_packages::", app_packages);

                                // skip this app itself
                                if (!app_packages.equals(APP_PNAME)) {
                                    Log.e("app_packages::", app_packages + " Not Match " + APP_PNAME);
                                    // Each kept entry is copied into a new map under the same TAG_
                                    // keys that AppAdpt reads back.
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put(TAG_APPIMG, app_img);
                                    map.put(TAG_APPNAME, app_name);
                                    map.put(TAG_PKG, app_packages);

                                    APPList.add(map);
                                }
                            }

                            // return json
                            return json;
                        } else {
                            Log.d(" Response", message);
                        }
                        return json;

                    } catch (JSONException e) {
                        e.printStackTrace();
                        return json;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached when the request gave null or threw outside the inner JSON handler;
            // onPostExecute then leaves the recycler without an adapter.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Any non-null result installs the adapter, even when success was not 1; in that case
            // APPList is empty and the row shows no items.
            if (json != null) {
                // Lays items out horizontally and not reversed.
                recyclerView.setLayoutManager(new LinearLayoutManager(
                        getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(new AppAdpt(getApplicationContext(), APPList));
            }
        }

    }

    /**
     * Binds each map in the shared APPList to a card showing the app name and image; a card tap
     * opens a confirmation dialog. It keeps the list reference it was given, so its size follows
     * that list.
     */
    public class AppAdpt extends RecyclerView.Adapter<AppAdpt.MyViewHolder> {

        Context context;
        /**
         * Shared scratch fields: display is reassigned on every bind and click on every Yes press.
         */
        HashMap<String, String> click, display;
        ArrayList<HashMap<String, String>> App;
        UtilityClass utilityClass;
        String appimg, appPkg, appname;

        public AppAdpt(Context context, ArrayList<HashMap<String, String>> appList) {
            this.context = context;
            this.App = appList;
            utilityClass = new UtilityClass(this.context);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public ImageView appimg;
            public TextView appName;
            public CardView cardView;

            public MyViewHolder(View view) {
                super(view);

                appimg = view.findViewById(R.id.appimg);
                appName = view.findViewById(R.id.appname);
                cardView = view.findViewById(R.id.App);

            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates with a null parent, so the row is created without attaching it to the
            // RecyclerView here.
            View v = inflater.inflate(R.layout.setting_app_adpt, null);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            // display and the three strings are overwritten on every bind; only the name and the
            // image URL are used below.
            display = App.get(position);
            holder.appName.setText(display.get(TAG_APPNAME));
            appimg = display.get(TAG_APPIMG);
            appPkg = display.get(TAG_PKG);
            appname = display.get(TAG_APPNAME);


            // Picasso loads the app_img URL asynchronously and shows ic_camera until it arrives.
            // It then scales the image to fit inside a 150 by 150 box, keeping its aspect ratio,
            // with no fade-in.
            Picasso.with(context)
                    .load(appimg)
                    .placeholder(R.drawable.ic_camera)
                    .noFade()
                    .resize(150, 150)
                    .centerInside()
                    .into(holder.appimg);


            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured when the card is bound; appopen reads App at that
                    // index only when Yes is pressed.
                    appopen(position);
                }
            });


        }

        private void appopen(final int position) {
            // The dialog is built on the activity rather than the adapter's application context,
            // because a dialog window needs an activity.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingsActivity.this);
            alertDialog.setTitle("Open App");
            alertDialog.setMessage("Are you sure want to open this app");
            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    click = App.get(position);

                    Uri uri = Uri.parse("market://details?id=" + click.get(TAG_PKG));
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    Intent send = Intent.createChooser(goToMarket, "Share via");
                    // context here is the application context, and starting an activity from
                    // outside an activity requires FLAG_ACTIVITY_NEW_TASK.
                    send.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(send);
                }
            });

            // Setting Negative "NO" Button
            alertDialog.setNegativeButton("No", null);

            // Showing Alert Message
            alertDialog.show();
        }

        @Override
        public int getItemCount() {
            // The count is read from the shared list each time it is asked for.
            return App.size();
        }

    }

}

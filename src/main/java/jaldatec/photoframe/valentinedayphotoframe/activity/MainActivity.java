/*
 * Home screen that takes a photo from the camera or the gallery, crops it, and passes the cropped
 * image's URI to EditActivity. A camera or gallery tap shows an interstitial ad if one is loaded,
 * then requests permissions, and onPermissionsGranted starts capture or picking. Capture, pick and
 * crop results all return through onActivityResult, told apart by request code. The activity also
 * loads a banner ad and a second ad view. When online, it fetches a list of other apps in the
 * background into APPList, which a horizontal RecyclerView shows; tapping an app opens its store
 * page after a confirmation dialog.
 */
package jaldatec.photoframe.valentinedayphotoframe.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;
import com.standlib.crop.CropImage;
import com.standlib.crop.CropImageView;
import com.standlib.imagetasklib.bitmaputils.UriToUrl;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidParameterSpecException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jaldatec.photoframe.valentinedayphotoframe.AdsServiceUtils.AdsDataGetSet;
import jaldatec.photoframe.valentinedayphotoframe.DcDataUtils.DCDatabaseData;
import jaldatec.photoframe.valentinedayphotoframe.R;
import jaldatec.photoframe.valentinedayphotoframe.utils.ConnectionDetector;
import jaldatec.photoframe.valentinedayphotoframe.utils.StaticData;
import jaldatec.photoframe.valentinedayphotoframe.utils.UtilityClass;
import jaldatec.photoframe.valentinedayphotoframe.webservice.JSONParser;

public class MainActivity extends RuntimePermissionsActivity implements View.OnClickListener {
	RecyclerView recyclerView;
    ImageView btnCamera,btnGallery,btnMyCreation,btnSetting;
    TextView txtPrivacyPolicy;
    ConnectionDetector cd;
	/**
	 * One parser, used only from LoadAllApps' background thread.
	 */
	private final JSONParser jsonParser = new JSONParser();
	/**
	 * Key of the boolean flag that checkNewInstall keeps in the preferences file named after the
	 * package.
	 */
	private static String INSTALL_PREF = "install_pref";
	InterstitialAd mInterstitialAd;
	String clickedpackagename = "";
	/**
	 * Overwritten for every array entry in doInBackground, so after the loop they hold only the
	 * last entry's values.
	 */
	String app_img, app_name, app_packages;
	ArrayList<AdsDataGetSet> arrAdData = new ArrayList<AdsDataGetSet>();
	int success = 0;
	String result = "";
	/**
	 * Filled on the worker thread by LoadAllApps, then handed by reference, not copied, to AppAdpt
	 * in onPostExecute.
	 */
	private ArrayList<HashMap<String, String>> APPList;
	private Context context;
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_APPIMG = "app_img";
	private static final String TAG_APPNAME = "app_name";
	private static final String TAG_PKG = "app_packages";
	/**
	 * Package name compared with each fetched entry so this app is left out of its own list.
	 */
	private static final String APP_PNAME = "jaldatec.photoframe.valentinedayphotoframe";
	String FACEBOOK_APP_URL = "";
	RelativeLayout layoutGridPlayApp;
	/**
	 * Stays true for 2000 ms after the first back press; a second press inside that window exits.
	 */
	boolean doubleBackToExitPressedOnce = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Restores the MediaStore row made for a capture still in progress, so the camera result
	    // can find it after recreation.
	    if (savedInstanceState != null) {
	        imageUri = savedInstanceState.getParcelable("imageUri");
	    }
	    setContentView(R.layout.activity_main);
	    context=MainActivity.this;
        // Must follow setContentView, since the views it looks up come from the inflated layout.
        intial();
        // Has to exist before LoadAllApps starts at the end of onCreate; otherwise add would
        // throw, the outer catch would return null and no list would show.
        APPList = new ArrayList<HashMap<String, String>>();
	    // Needed before setAdsMobData and the connectivity check below, which both call it.
	    cd = new ConnectionDetector(this);
	    // Creates mInterstitialAd, which onClick and onBackPressed call isLoaded on, so it must
	    // run before any tap.
	    requestFullScreenAd();
        requestForBannerAd();
        setAdsMobData();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 3000);
        try {
            // Any crypto or encoding exception is only printed, leaving FACEBOOK_APP_URL as "" and
            // the static field unchanged.
            FACEBOOK_APP_URL = DCDatabaseData.DCGetFacebookAPIKEY();
            StaticData.TEMP_FACEBOOKURl = FACEBOOK_APP_URL;
        } catch (NoSuchPaddingException e1) {
            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (InvalidParameterSpecException e1) {
            e1.printStackTrace();
        } catch (InvalidAlgorithmParameterException e1) {
            e1.printStackTrace();
        } catch (InvalidKeyException e1) {
            e1.printStackTrace();
        } catch (BadPaddingException e1) {
            e1.printStackTrace();
        } catch (IllegalBlockSizeException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Offline, the task never runs and the RecyclerView gets no adapter.
        if (cd.isConnectingToInternet()){
            new LoadAllApps().execute();
        }
	}
    /**
     * All four buttons share this activity as their listener, and onClick tells them apart by view
     * id.
     */
    private void intial() {
        btnCamera = findViewById(R.id.btn_cameraCS);
        btnGallery = findViewById(R.id.btn_galleryCS);
        btnMyCreation = findViewById(R.id.btn_mycreationCS);
        btnSetting = findViewById(R.id.btn_settingsCS);
        recyclerView = findViewById(R.id.recyclerView);
        btnCamera.setOnClickListener(this);
        btnGallery.setOnClickListener(this);
        btnMyCreation.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cameraCS:
                // Both branches call startCameraCheck, so the permission request is made at once
                // and does not wait for the ad to close.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    startCameraCheck();
                } else {
                    startCameraCheck();
                }
                break;
            case R.id.btn_galleryCS:
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    startGalleryCheck();
                } else {
                    startGalleryCheck();
                }
                break;
            case R.id.btn_mycreationCS:
                // Creations and Settings open whether or not an ad was loaded; the ad only adds a
                // display first.
                Intent intentGalleryWorkActivity = new Intent(getApplicationContext(),
                        CreationActivity.class);
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                startActivity(intentGalleryWorkActivity);
                break;
            case R.id.btn_settingsCS:
                Intent iSettings = new Intent(getApplicationContext(),
                        SettingsActivity.class);
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                startActivity(iSettings);
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // 100 and 200 match the codes sent by startCameraCheck and startGalleryCheck; any other
        // code is ignored.
        switch (requestCode) {
            case 100:
                startCamera();
                break;
            case 200:
                startGallery();
                break;
        }
    }
    /**
     * Denial does nothing; tapping the button again asks again.
     */
    @Override
    public void onPermissionsDenied(int requestCode){
    }
    //CAMERA
    private void startCamera() {
        try {
            // FEATURE_CAMERA reports a rear-facing camera; without one, a toast is shown and
            // nothing starts.
            if (isDeviceSupportCamera()) {
                // A MediaStore row is made before capture so the camera app writes into it through
                // EXTRA_OUTPUT; each capture replaces the field.
                imageUri = getOutputMediaFile();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                // Request code 0 marks the camera result in onActivityResult.
                startActivityForResult(intent, 0);
            } else {
                Toast.makeText(this, "Sorry! Your device doesn't support Camera.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Inserts an empty external image row titled "Image" and returns its content URI for the
     * camera to fill.
     */
    private Uri getOutputMediaFile() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "Image");
        values.put(MediaStore.Images.Media.DESCRIPTION, "Camera Image");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    private boolean isDeviceSupportCamera() {
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
    /**
     * Set by startCamera, saved and restored across recreation, and read when request code 0
     * returns.
     */
    private Uri imageUri;
    // The camera may outlive this activity, so the row it writes to is kept across recreation.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }
    //GALLERY
    private void startGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // Request code 1 marks the gallery pick.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Request codes here are 0 for camera, 1 for gallery and CropImage.REQUEST_CODE for the crop
     * result; CropImage.RESULT_ERROR_CODE is the only failure that shows a message.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On any result other than RESULT_OK, the row made in startCamera is passed to
        // UriToUrl.deleteUri; a thrown exception is only printed.
        if (requestCode == 0) {
            try {
                if (resultCode == RESULT_OK) {
                    passCropImageUri(imageUri);
                } else {
                    UriToUrl.deleteUri(getApplicationContext(), imageUri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // data.getData() is the picked image's content URI; if data is null the call throws and
        // the catch just prints it.
        if (resultCode == RESULT_OK && requestCode == 1) {
            try {
                passCropImageUri(data.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == CropImage.REQUEST_CODE) {
            // A cancelled crop, neither RESULT_OK nor RESULT_ERROR_CODE, falls through with no
            // message.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    Uri getCropImageUri = result.getUri();
                    sendFinalCropUriImage(getCropImageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.RESULT_ERROR_CODE) {
                Toast.makeText(this, "Something Went Wrong",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The parameter shadows the imageUri field; the crop screen's result comes back with
     * CropImage.REQUEST_CODE.
     */
    private void passCropImageUri(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON).setMultiTouchEnabled(true)
                .start(this);
    }
    private void sendFinalCropUriImage(Uri getCropImageUri) {
        Intent iFilter = new Intent(getApplicationContext(), EditActivity.class);
        // The URI travels as a String extra under the key "FINAL_URI".
        iFilter.putExtra("FINAL_URI", getCropImageUri.toString());
        startActivity(iFilter);

    }

    @Override
    public void startCameraCheck() {
        // Asks for camera plus both storage permissions under code 100, which onPermissionsGranted
        // maps to startCamera.
        requestAppPermissions(new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                        100);
    }
    @Override
    public void startGalleryCheck() {
        // Gallery needs only the two storage permissions, under code 200.
        requestAppPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                200);
    }
	/**
	 * POSTs to the ads endpoint, fills APPList and returns the response; a null result tells
	 * onPostExecute to leave the list empty on screen.
	 */
	private class LoadAllApps extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... args) {
			try {

				String url = "http://photoframe-ads.example/InterAds/photoframe.php";
				HashMap<String, String> param = new HashMap<String, String>();
				// The parameter map is empty, so the POST carries no fields.
				JSONObject json = jsonParser.makeHttpRequest(url, "POST", param);
				if (json != null) {

					Log.d("JSON result", json.toString());

					try {
						int success = json.getInt(TAG_SUCCESS);
						String message = json.getString("message");

						// Any other value only logs the message and still returns json, so
						// onPostExecute installs an adapter over an empty list.
						if (success == 1) {
							Log.d("Success!", message);
							JSONArray allapps = json.getJSONArray("apps");
							for (int i = 0; i < allapps.length(); i++) {
								JSONObject c = allapps.getJSONObject(i);

								// Storing each json item in variable
								app_img = c.getString(TAG_APPIMG);
								app_name = c.getString(TAG_APPNAME);
								app_packages = c.getString(TAG_PKG);
								Log.d("app_img::", app_img);
								Log.d("app_name::", app_name);
								Log.d("app_packages::", app_packages);

								// For example, three entries where one equals APP_PNAME give two
								// rows in APPList.
								if (!app_packages.equals(APP_PNAME)) {
									Log.e("app_packages::", app_packages
											+ " Not Match "
											+ APP_PNAME);
									HashMap<String, String> map = new HashMap<String, String>();

									// adding each child node to HashMap key
									// =>
									// value
									map.put(TAG_APPIMG, app_img);
									map.put(TAG_APPNAME, app_name);
									map.put(TAG_PKG, app_packages);
									// adding HashList to ArrayList
									APPList.add(map);
								}
							}
							return json;
						} else {
							Log.d(" Response", message);
							return json;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Returning json here still installs the adapter, showing whatever entries
						// were added before the parse failed.
						return json;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only when makeHttpRequest gave null or an exception escaped the inner catch.
			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(JSONObject json) {

			// Runs on the UI thread after doInBackground, so touching the RecyclerView here is
			// allowed.
			if (json != null) {
				AppAdpt adpt = new AppAdpt(
						getApplicationContext(), APPList);
				// HORIZONTAL with reverseLayout true places the first entry at the far end of the
				// row, opposite to reading order.
				recyclerView
						.setLayoutManager(new LinearLayoutManager(
								getApplicationContext(),
								LinearLayoutManager.HORIZONTAL, true));
				recyclerView.setItemAnimator(new DefaultItemAnimator());

				recyclerView.setAdapter(adpt);
			}
		}
	}
	/**
	 * Binds each map in the shared list to a card; because it holds the same list reference, it
	 * sees what the task added.
	 */
	public class AppAdpt
			extends
			RecyclerView.Adapter<AppAdpt.MyViewHolder> {

		Context context;
		/**
		 * click and display keep only the most recently clicked or bound map; rows read their own
		 * data from App by position.
		 */
		HashMap<String, String> click;
		HashMap<String, String> display;
		ArrayList<HashMap<String, String>> App;
		String appimg, appPkg, appname;
		UtilityClass utilityClass;

		public AppAdpt(Context context,
                       ArrayList<HashMap<String, String>> appList) {
			this.context = context;
			this.App = appList;
			utilityClass = new UtilityClass(this.context);
		}

		public class MyViewHolder extends RecyclerView.ViewHolder {
			public TextView appName;
			public ImageView appimg;
			public CardView cardView;

			public MyViewHolder(View view) {
				super(view);
				appimg = view.findViewById(R.id.appimg);
				appName = view.findViewById(R.id.appname);
				cardView = view.findViewById(R.id.App);
			}
		}

		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.app_adpt, null);

			return new MyViewHolder(itemView);

		}

		public void onBindViewHolder(final MyViewHolder holder,
				final int position) {
			// The appimg, appPkg and appname fields are replaced on every bind, and only appimg is
			// used here.
			display = App.get(position);
			holder.appName.setText(display.get(TAG_APPNAME));
			appimg = display.get(TAG_APPIMG);
			appPkg = display.get(TAG_PKG);
			appname = display.get(TAG_APPNAME);
			// Loads the icon into 150x150 with centerInside, showing the camera drawable until it
			// arrives.
			Picasso.with(context).load(appimg)
					.placeholder(R.drawable.ic_camera).noFade()
					.resize(150, 150)
					.centerInside().into(holder.appimg);
			holder.cardView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The position captured at bind time picks the entry when the card is tapped.
					appopen(position);
				}
			});

		}
		private void appopen(final int id) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					MainActivity.this);
			alertDialog.setTitle("Open App");
			alertDialog.setMessage("Are you sure want to open this app");
			alertDialog.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							click = App.get(id);

							Intent new_intent = Intent.createChooser(new Intent(
									Intent.ACTION_VIEW, Uri.parse("market://details?id="
									+ click.get(TAG_PKG))),
									"Share via");
							// NEW_TASK is needed because context is the application context passed
							// in onPostExecute, not an activity.
							new_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(new_intent);
						}
					});
			// A null listener means No just closes the dialog.
			alertDialog.setNegativeButton("No", null);
			alertDialog.show();
		}
		@Override
		public int getItemCount() {
			return App.size();
		}

	}
	/**
	 * Loads the second ad view only when online and R.bool.isAdVisible is true; offline hides it,
	 * and online with the flag false leaves its layout visibility unchanged.
	 */
	private void setAdsMobData() {
		AdView mAdView = findViewById(R.id.native_pageadsview);
		if (cd.isConnectingToInternet()) {
			if (getResources().getBoolean(R.bool.isAdVisible)) {
				AdRequest adRequest = new AdRequest.Builder().build();
				mAdView.loadAd(adRequest);
				mAdView.setVisibility(View.VISIBLE);
			}
		} else {
			mAdView.setVisibility(View.GONE);
		}
	}
	@Override
	public void onBackPressed() {
		// Second press within 2000 ms: shows the interstitial if loaded, then finishAffinity
		// closes this task's activities.
		if (doubleBackToExitPressedOnce) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            finishAffinity();
		} else {
		    doubleBackToExitPressedOnce = true;
		    Toast.makeText(this, "Please press again to exit", Toast.LENGTH_LONG).show();
		    // Clears the flag after 2000 ms, so a later press starts the two-press sequence over.
		    new Handler().postDelayed(new Runnable() {
		        @Override
		        public void run() {
		            doubleBackToExitPressedOnce = false;
		        }
		    }, 2000);
		}
	}

	/**
	 * Returns false the first time and stores true, so later calls return true; for example, calls
	 * give false, true, true.
	 */
	private boolean checkNewInstall() {
		boolean flag;
		SharedPreferences mPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		flag = mPref.getBoolean(INSTALL_PREF, false);
		if (!flag) {
			mPref.edit().putBoolean(INSTALL_PREF, true).apply();
		}
		return flag;
	}

	private void callWhenAdNotVisible() {
	}

	/**
	 * Each shown ad is used up, so the close listener loads a fresh one for the next tap or exit.
	 */
	public void requestFullScreenAd() {
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		requestNewInterstitial();
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
	}
	/**
	 * Builds a new request on each call, with test-device entries, and starts loading it into the
	 * single interstitial.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.addTestDevice("").build();
		mInterstitialAd.loadAd(adRequest);
	}
	private void requestForBannerAd() {
		// Initializes Mobile Ads with the id from R.string.Banner before the banner's first
		// request.
		MobileAds.initialize(this, getResources().getString(R.string.Banner));
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

	}
    @Override
    public void onResume(){
        // Only calls super; the ads and the app list are loaded once in onCreate, not on each
        // resume.
        super.onResume();
    }
}

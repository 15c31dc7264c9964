/*
 * Shows the pictures in the external-storage folder named by Constant.appFolderName as a grid,
 * rereading the folder on every onResume into listFile, the array that both the adapter and the
 * tap handler read. A tap turns that array into absolute paths and sends them, with the tapped
 * position and the count, to CreationViewActivity, so the viewer indexes the same order the grid
 * showed. Two static helpers read and write booleans in the default shared preferences;
 * EditActivity keeps its frame-unlock flag there.
 */
package jaldatec.photoframe.valentinedayphotoframe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;

import jaldatec.photoframe.valentinedayphotoframe.R;
import jaldatec.photoframe.valentinedayphotoframe.utils.Constant;

/**
 * My creations: a grid of the pictures saved in the app folder on external storage. A tap opens
 * CreationViewActivity at that picture.
 */
public class CreationActivity extends AppCompatActivity {

    GridView gridCreation;
    TextView txtNoCreation;
    /**
     * In the order of File.listFiles(), which CreationViewActivity lists again and indexes alike.
     */
    File[] listFile = new File[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        gridCreation = findViewById(R.id.grid_creation);
        txtNoCreation = findViewById(R.id.txt_nocreation);
        // The listener reads listFile when a cell is tapped, not when the listener is set, so it
        // always uses the array from the latest onResume.
        gridCreation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] filepath = new String[listFile.length];
                for (int i = 0; i < listFile.length; i++) {
                    filepath[i] = listFile[i].getAbsolutePath();
                }
                Intent intentView = new Intent(getApplicationContext(), CreationViewActivity.class);
                intentView.putExtra("position", position);
                intentView.putExtra("filepath", filepath);
                // size always equals filepath.length; a tap on the second of three pictures sends
                // position 1 and size 3.
                intentView.putExtra("size", listFile.length);
                startActivity(intentView);
            }
        });
    }

    /**
     * The folder is read again each time the screen comes back, so pictures deleted in the viewer
     * are gone.
     */
    @Override
    protected void onResume() {
        super.onResume();
        File[] files = new File(Environment.getExternalStorageDirectory(), Constant.appFolderName).listFiles();
        // listFiles gives null when the folder doesn't exist yet, as before anything is saved; the
        // empty array then makes getCount return 0 and shows the empty-state text.
        listFile = files != null ? files : new File[0];
        txtNoCreation.setVisibility(listFile.length == 0 ? View.VISIBLE : View.GONE);
        // A fresh adapter makes the grid rebuild from the array just read.
        gridCreation.setAdapter(new CreationAdapter());
    }

    public class CreationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listFile.length;
        }

        @Override
        public Object getItem(int position) {
            return listFile[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ImageView imgCreation = (ImageView) view;
            if (imgCreation == null) {
                imgCreation = new ImageView(CreationActivity.this);
                // 120 dp in pixels: at density 2.0 each cell is 240 px tall and as wide as its
                // column.
                int size = (int) (120 * getResources().getDisplayMetrics().density);
                imgCreation.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
                imgCreation.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Glide decodes the file off the main thread; on a recycled cell the new load replaces
            // the earlier one.
            Glide.with(CreationActivity.this).load(listFile[position]).into(imgCreation);
            return imgCreation;
        }
    }

    public static boolean getBooleanPref(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void setBooleanPref(Context context, String key, boolean value) {
        // apply writes to disk in the background, but a getBooleanPref right after it already sees
        // the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}

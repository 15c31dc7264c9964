/*
 * Stand-in for the outside library com.standlib.imagetasklib, which no registry serves: does one
 * task with a finished picture. "1" saves it as a new file in <external storage>/<folderName>,
 * "2" saves it and opens a share chooser with the file and the share text, "3" sets it as the
 * wallpaper.
 */
package com.standlib.imagetasklib.utils;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.standlib.imagetasklib.bitmaputils.Toaster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageSet {
    private final Activity activity;
    private final String folderName;
    private final String shareText;

    public ImageSet(Activity activity, String folderName, String shareText) {
        this.activity = activity;
        this.folderName = folderName;
        this.shareText = shareText;
    }

    public void imageSetTask(Bitmap bitmap, String task) {
        try {
            switch (task) {
                case "1":
                    Toaster.make(activity, "Saved to " + save(bitmap).getAbsolutePath());
                    break;
                case "2":
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_TEXT, shareText);
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(save(bitmap)));
                    activity.startActivity(Intent.createChooser(share, "Share Image"));
                    break;
                case "3":
                    WallpaperManager.getInstance(activity).setBitmap(bitmap);
                    Toaster.make(activity, "Wallpaper set");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toaster.make(activity, "Something Went Wrong");
        }
    }

    /** Writes the picture as a new JPEG and lets the media store know of it. */
    private File save(Bitmap bitmap) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), folderName);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Can't make " + folder);
        }
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
        return file;
    }
}

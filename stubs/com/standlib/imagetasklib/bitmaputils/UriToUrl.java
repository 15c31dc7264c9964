/*
 * Stand-in for the outside library com.standlib.imagetasklib, which no registry serves: removes a
 * content row, such as the image row made for a capture that was cancelled.
 */
package com.standlib.imagetasklib.bitmaputils;

import android.content.Context;
import android.net.Uri;

public class UriToUrl {
    public static void deleteUri(Context context, Uri uri) {
        context.getContentResolver().delete(uri, null, null);
    }
}

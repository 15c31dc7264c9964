/*
 * Stand-in for the outside library com.standlib.imagetasklib, which no registry serves: short
 * toasts from a text or a string resource.
 */
package com.standlib.imagetasklib.bitmaputils;

import android.content.Context;
import android.widget.Toast;

public class Toaster {
    public static void make(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void make(Context context, int messageId) {
        make(context, context.getString(messageId));
    }
}

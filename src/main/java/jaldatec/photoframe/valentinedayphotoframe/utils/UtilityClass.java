package jaldatec.photoframe.valentinedayphotoframe.utils;

import android.content.Context;

/**
 * Made by the promoted-app adapters with their context; they call nothing else of it.
 */
public class UtilityClass {
    Context context;

    public UtilityClass(Context context) {
        this.context = context;
    }
}

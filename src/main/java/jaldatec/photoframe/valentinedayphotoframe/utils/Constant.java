/*
 * Shared strings and sticker tables: the folder name, the share and rate texts, a store search
 * link, and eight sticker lists.
 */
package jaldatec.photoframe.valentinedayphotoframe.utils;

import jaldatec.photoframe.valentinedayphotoframe.R;

/**
 * The fields are static and not final; every reader sees the same shared values.
 */
public class Constant {
    /**
     * Folder under external storage where the Final screen saves pictures and My creations lists
     * them.
     */
    public static String appFolderName = "PhotoFrame";
    /**
     * SharingUtils sends this text as it stands.
     */
    public static String strShareText = "Put your photos in lovely frames: https://play.google.com/store/apps/details?id=jaldatec.photoframe.valentinedayphotoframe";
    public static String strRateUsTitle = "Rate this app to unlock this frame and all the others.";
    public static String MORE_APP_LINK = "https://play.google.com/store/search?q=photo%20frame&c=apps";

    // The sticker drawables of SmileyActivity's eight categories, in the order of its buttons.
    public static Integer[] SMILEY_CATAGORY_1 = {R.drawable.cake_1, R.drawable.cake_2, R.drawable.cake_3};
    /**
     * Each category list holds three drawables, so the sticker position EditActivity reads must be
     * 0, 1 or 2; a CATAGORY_NAME of "2" selects this list.
     */
    public static Integer[] SMILEY_CATAGORY_2 = {R.drawable.cartoon_1, R.drawable.cartoon_2, R.drawable.cartoon_3};
    public static Integer[] SMILEY_CATAGORY_3 = {R.drawable.comic_1, R.drawable.comic_2, R.drawable.comic_3};
    public static Integer[] SMILEY_CATAGORY_4 = {R.drawable.emoji_1, R.drawable.emoji_2, R.drawable.emoji_3};
    public static Integer[] SMILEY_CATAGORY_5 = {R.drawable.face_1, R.drawable.face_2, R.drawable.face_3};
    public static Integer[] SMILEY_CATAGORY_6 = {R.drawable.flower_1, R.drawable.flower_2, R.drawable.flower_3};
    public static Integer[] SMILEY_CATAGORY_7 = {R.drawable.glass_1, R.drawable.glass_2, R.drawable.glass_3};
    public static Integer[] SMILEY_CATAGORY_8 = {R.drawable.love_1, R.drawable.love_2, R.drawable.love_3};
}

/*
 * Loads each file listed under the "standImage" assets folder as a bitmap, and encrypts or
 * decrypts text with AES under a key that DCStaticMethod.generateAPIKEY builds from DCStaticData.
 * The asset loader keeps its context, name list, descriptor and stream in static fields that every
 * call overwrites. Both cipher methods derive the same key on each call, so bytes from
 * encryptTexture decrypt with decryptTexture.
 */
package jaldatec.photoframe.valentinedayphotoframe.DcDataUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidParameterSpecException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

@SuppressLint("StaticFieldLeak")
public class IMGUtils {
    @SuppressLint("StaticFieldLeak")
    private static Context ctx;
    /**
     * Starts empty and is replaced by the folder listing on each IMGDataFrame call; listImages
     * holds the same names as a list.
     */
    private static String[] images = {};
    private static AssetFileDescriptor fileDescriptor;
    private static FileInputStream stream;
    private static ArrayList<String> listImages;

    //region::::::::::::: Read Assets Folder :::::::::::::
    public static ArrayList<Bitmap> IMGDataFrame(Context applicationContext) throws IOException, NoSuchPaddingException {
        ArrayList<Bitmap> arrBitmapList = new ArrayList<>();
        try {
            ctx=applicationContext;
            AssetManager mngr = ctx.getAssets();
            // An empty folder gives zero names, so the loop is skipped and an empty list is
            // returned.
            images = mngr.list("standImage");
            listImages = new ArrayList<>(Arrays.asList(images));
            Log.e("listImages::",String.valueOf(listImages));
            for (int i = 0; i < images.length; i++) {
                // openFd fails for assets stored compressed in the package; like any other
                // exception here, it ends the loop and the bitmaps decoded so far are returned.
                fileDescriptor = mngr.openFd("standImage/"+listImages.get(i));
                stream = fileDescriptor.createInputStream();
                // decodeStream returns null for data it cannot decode, and that null is still
                // added, so positions keep matching listImages.
                Bitmap mBitmap = BitmapFactory.decodeStream(stream, null, null);
                arrBitmapList.add(mBitmap);
                stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrBitmapList;
    }
    //endregion


    //region:::::::::::: Method To Encrypt Texture :::::::::::
    public static byte[] encryptTexture(String message) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidParameterSpecException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException {
        // "AES" alone takes the provider's default mode and padding, and decryptTexture asks for
        // the same transformation so it can read this output.
        Cipher cipher = Cipher.getInstance("AES");
        // The key is the default-charset bytes of a 10-plus-6 character string, 16 bytes for ASCII
        // text, so AES-128; any other length makes init throw InvalidKeyException.
        SecretKeySpec sks = new SecretKeySpec(DCStaticMethod.generateAPIKEY().getBytes(), "AES");
        cipher.init(Cipher.ENCRYPT_MODE, sks);
        return cipher.doFinal(message.getBytes("UTF-8"));
    }
    //endregion


    //region:::::::::::: Method To Decrypt Texture :::::::::::
    public static String decryptTexture(byte[] cipherText) throws NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidParameterSpecException,
            InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException, UnsupportedEncodingException {
        Cipher cipher = Cipher.getInstance("AES");
        SecretKeySpec sks = new SecretKeySpec(DCStaticMethod.generateAPIKEY().getBytes(), "AES");
        cipher.init(Cipher.DECRYPT_MODE, sks);
        // Input whose length is not a multiple of the 16-byte block makes doFinal throw
        // IllegalBlockSizeException instead of returning text.
        return new String(cipher.doFinal(cipherText),"UTF-8");
    }
    //endregion
    private static CipherInputStream cis;
}

package jaldatec.photoframe.valentinedayphotoframe.DcDataUtils;

import android.text.Html;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Decodes the stored Base64 value as UTF-8 text and runs it through IMGUtils.encryptTexture and
 * then IMGUtils.decryptTexture with the same derived key.
 */
public class DCDatabaseData {
    //region:::::::::::: Method To Get Facebook APIKEY :::::::::::
    public static String DCGetFacebookAPIKEY() throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidParameterSpecException, InvalidAlgorithmParameterException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException, UnsupportedEncodingException {
        byte[] dataDecodeString = Base64.decode(DCStaticData.FACEBOOK_API_KEY,Base64.DEFAULT);
        String byteToTextDecode=new String(dataDecodeString,"UTF-8");
        byte[] bytesEncryptedData = IMGUtils.encryptTexture(byteToTextDecode);
        String decryptFinalData = IMGUtils.decryptTexture(bytesEncryptedData);
        // Html.fromHtml turns entities into characters and drops markup, so the caller gets plain
        // text.
        return Html.fromHtml(decryptFinalData).toString();
    }
    //endregion
}

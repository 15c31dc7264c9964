package jaldatec.photoframe.valentinedayphotoframe.DcDataUtils;

public class DCStaticMethod {
    //region:::::::::::: Method To Create Device ID :::::::::::
    public static String createDeviceId()  {
        // Takes characters 5 to 10 of DEVICE_ID, since end index 11 is exclusive, giving six
        // chars. DEVICE_ID needs at least 11 chars.
        return DCStaticData.DEVICE_ID.substring(Integer.parseInt(DCStaticData.SModel),Integer.parseInt(DCStaticData.SVersion));
    }
    //endregion


    //region:::::::::::: Method To Generate API KEY :::::::::::
    public static String generateAPIKEY()  {
        // Characters 10 to 19 of GOOGLE_API_KEY plus six from createDeviceId: 10 + 6 = 16 chars, a
        // 16-byte AES key when ASCII. Changing any S value changes the key.
        return DCStaticData.GOOGLE_API_KEY.substring(Integer.parseInt(String.valueOf(DCStaticData.SWidth)),Integer.parseInt(String.valueOf(DCStaticData.SHeight))) + createDeviceId();
    }
    //endregion

}

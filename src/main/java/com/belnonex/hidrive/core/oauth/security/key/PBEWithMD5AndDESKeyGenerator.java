/*
 * Builds a password string for one device and user by joining the Android ID, the user name and
 * the Wi-Fi MAC address in that order. A missing ID or MAC becomes an empty string instead of
 * failing. The result therefore stays the same only while those three inputs stay the same.
 * generateBytes returns the same string as UTF-8 bytes.
 */
package com.belnonex.hidrive.core.oauth.security.key;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;

public final class PBEWithMD5AndDESKeyGenerator {
    private final String userName;

    public PBEWithMD5AndDESKeyGenerator(String userName) {
        // userName must not be null, because String.concat throws NullPointerException on a null
        // argument.
        this.userName = userName;
    }

    public String generate(Context context) {
        /*  The key combines the device ID, the user name and the Wi-Fi MAC address */
        return getDeviceId(context)
                .concat(userName)
                .concat(generateRandomReference(context));
    }

    /**
     * Same string as generate, encoded as UTF-8 bytes.
     */
    public byte[] generateBytes(Context context)
            throws UnsupportedEncodingException {
        return generate(context).getBytes("UTF8");
    }

    private String getDeviceId(Context context) {
        String id = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null Android ID becomes an empty string so the following concat calls have a non-null
        // receiver.
        return id!=null? id : "";
    }

    private String generateRandomReference(Context context) {
        // getSystemService may return null; that case yields an empty MAC part.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String macAddress;

        if(wifiManager != null) {
            macAddress = wifiManager.getConnectionInfo().getMacAddress();
            // A null MAC address also becomes an empty string, keeping the concatenation in
            // generate null-free.
            return macAddress != null? macAddress : "";
        } else {
            return "";
        }
    }
}

/*
 * Turns Base64 text back into a string using the default charset.
 */
package net.valvinex.calllibs.helper;

import android.util.Base64;

public class CallLibsEncryptUtil {

    public static String decrypt(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT));
    }
}

/* Stand-in for cipher.so, which is not served here: the native secrets are absent, so every getter returns "". */
package net.idik.lib.cipher.so;

public final class CipherClient {

    private CipherClient() {
    }

    public static String dkey() {
        return "";
    }

    public static String tos() {
        return "";
    }

    public static String pol() {
        return "";
    }

    public static String es() {
        return "";
    }

    /** Read by reflection (app.utils.CryptorUtils). */
    public static String skey() {
        return "";
    }
}

/*
 * Decrypts Base64-wrapped AES-CBC payloads and fetches a key string by reflection from a class
 * loaded by name.
 */
package app.utils;

import android.util.Base64;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptorUtils {

    private static final String AES_MODE = "AES/CBC/PKCS5Padding";

    private CryptorUtils() throws IllegalAccessException {
        throw new IllegalAccessException();
    }

    /**
     * Invokes the static no-argument method skey on that class; any failure, such as a missing
     * class, an inaccessible method or a non-String result, is rethrown as NoSuchMethodException.
     */
    public static String getK3y() throws NoSuchMethodException {
        try {
            Class<?> cl = Class.forName("net.idik.lib.cipher.so.CipherClient");
            Method method = cl.getDeclaredMethod("skey");
            if (method != null) {
                return (String) method.invoke(null);
            } else {
                throw new NoSuchMethodException("Method skey not found!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new NoSuchMethodException("Method skey not found!!");
        }
    }

    /**
     * The decoded bytes must hold a 16-byte IV followed by the ciphertext, and the key's UTF-8
     * bytes are used as is, so they must be 16, 24 or 32 bytes long. Any error, such as bad
     * Base64, too short input, a wrong key or bad padding, returns null instead of throwing.
     */
    public static String decrypt(String skey, String encrypted) {
        try {
            byte[] ivAndMessage = Base64.decode(encrypted, Base64.NO_WRAP);
            byte[] iv = Arrays.copyOfRange(ivAndMessage, 0, 16);
            byte[] message = Arrays.copyOfRange(ivAndMessage, 16, ivAndMessage.length);
            Cipher cipher = Cipher.getInstance(AES_MODE);
            SecretKeySpec secretKeySpec = new SecretKeySpec(skey.getBytes(StandardCharsets.UTF_8), "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] decrypted = cipher.doFinal(message);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Small static helpers: a weighted string hash, a duration formatter and a dialer launcher.
 */
package net.valvinex.callrecorder.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CrUtils {
    private static int[] PRIMES = {
            3, 5, 7, 11, 13, 17, 19, 23, 29, 31,
            37, 41, 43, 47, 53, 59, 61, 67, 71, 73,
            79, 83, 89, 97, 101, 103, 107, 109, 113, 127,
            131, 137, 139, 149};

    /**
     * Each char is multiplied by a prime picked by (index + length) mod 34, so "ab" gives 7*97 +
     * 11*98 = 1757, and modulus 10 gives 7. The int sum can wrap for long strings and Java's %
     * keeps the sign, so the result may be negative; a modulus of 0 throws ArithmeticException.
     */
    public static int hash(String s, int modulus) {
        int hash = 0;
        for (int i = 0; i < s.length(); i++) {
            hash += PRIMES[(i + s.length()) % PRIMES.length] * s.charAt(i);
        }
        return hash % modulus;
    }

    /**
     * Takes milliseconds, and hours are not wrapped: 3725000 gives "1:02:05" and 65000 gives
     * "01:05".
     */
    public static String formatDuration(long duration) {
        long modSecond = (duration / 1000) % 60;
        long modMinute = (duration / (1000 * 60)) % 60;
        long modHour = (duration / (1000 * 60 * 60));
        String second = "" + (modSecond < 10 ? "0" + modSecond : modSecond);
        String minute = "" + (modMinute < 10 ? "0" + modMinute : modMinute);
        String hour = "" + modHour;
        if (modHour > 0) {
            return hour + ":" + minute + ":" + second;
        } else {
            return minute + ":" + second;
        }
    }

    public static void showDialer(Context context, String number) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in without placing the call; a
            // failure to start it is printed, not thrown.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

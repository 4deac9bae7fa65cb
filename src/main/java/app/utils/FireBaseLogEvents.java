package app.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Class xử lý việc ghi log Analytics trên firebase
 */
public class FireBaseLogEvents {

    private static FireBaseLogEvents mInstance;
    private final FirebaseAnalytics firebaseAnalytics;

    private FireBaseLogEvents(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * hàm ghi log và tham số của sự kiện đó
     *
     * @param event  sự kiện cần ghi
     * @param params các tham số sự kiện cần gửi đi
     */
    public void log(String event, Bundle params) {
        if (params != null) {
            firebaseAnalytics.logEvent(event, params);
        } else {
            firebaseAnalytics.logEvent(event, null);
        }
    }

    /**
     * hàm ghi log sự kiện ko có tham số sự kiện đi kèm
     *
     * @param event sự kiện cần ghi
     */
    public void log(String event) {
        Bundle bundle = new Bundle();
        long time = System.currentTimeMillis();
        bundle.putLong("time_long", time);
        SimpleDateFormat dateFormatter = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy", Locale.getDefault());
        String date = dateFormatter.format(new Date(time));
        bundle.putString("time_string", date);
        firebaseAnalytics.logEvent(event, bundle);
    }

    public void log(String event, String bundleKey) {
        Bundle bundle = new Bundle();
        bundle.putString("message", bundleKey);
        firebaseAnalytics.logEvent(event, bundle);
    }


    public static FireBaseLogEvents getInstance() {
        if (mInstance == null) throw new NullPointerException("Please init AppLogEvent on App Application!");
        return mInstance;
    }

    public static void init(Context context) {
        if (mInstance == null) {
            mInstance = new FireBaseLogEvents(context);
        }
    }
}

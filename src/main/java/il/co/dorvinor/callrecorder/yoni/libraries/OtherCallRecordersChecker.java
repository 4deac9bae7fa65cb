/*
 * Reads a bundled JSON list of other call-recorder apps from the raw resource other_acrs in the
 * background and keeps only those whose package is installed. Gson parses the list, and
 * Utils.isPackageInstalled filters it in file order. onPostExecute hands the result to the
 * listener only if the activity still exists and is not finishing.
 */
package il.co.dorvinor.callrecorder.yoni.libraries;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import il.co.dorvinor.callrecorder.yoni.R;
import il.co.dorvinor.callrecorder.yoni.Utils;
import il.co.dorvinor.callrecorder.yoni.model.OtherCallRecorder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OtherCallRecordersChecker extends AsyncTask<Void, Void, List<OtherCallRecorder>> {
    private final WeakReference<Activity> weakActivity;
    private OtherCallRecordersCheckerListener otherCallRecordersCheckerListener;

    public OtherCallRecordersChecker(Activity activity, OtherCallRecordersCheckerListener otherCallRecordersCheckerListener) {
        this.weakActivity = new WeakReference<>(activity);
        this.otherCallRecordersCheckerListener = otherCallRecordersCheckerListener;
    }

    @Override
    protected List<OtherCallRecorder> doInBackground(Void... voids) {
        InputStream inputStream = weakActivity.get().getResources().openRawResource(R.raw.other_acrs);
        Reader reader = new InputStreamReader(inputStream);

        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, which erasure would
        // otherwise lose, so Gson builds OtherCallRecorder objects instead of plain maps.
        Type type = new TypeToken<List<OtherCallRecorder>>(){}.getType();
        List<OtherCallRecorder> allOtherCallRecorders = gson.fromJson(reader, type);
        List<OtherCallRecorder> installedCallRecorders = new ArrayList<>();

        // Keeps entries in their JSON order, so an empty result means none of the listed packages
        // is installed.
        for (OtherCallRecorder otherCallRecorder : allOtherCallRecorders) {
            if (Utils.isPackageInstalled(otherCallRecorder.getPacakgeName(), weakActivity.get())) {
                installedCallRecorders.add(otherCallRecorder);
            }
        }

        return installedCallRecorders;
    }

    @Override
    protected void onPostExecute(List<OtherCallRecorder> installedCallRecorders) {
        final Activity activity = weakActivity.get();
        // Dropping the result when the activity is gone keeps the listener from touching a
        // destroyed UI.
        if (activity == null || activity.isFinishing()) return;

        if (otherCallRecordersCheckerListener == null) {
            return;
        }
        otherCallRecordersCheckerListener.onFinish(installedCallRecorders);
    }

    public interface OtherCallRecordersCheckerListener {
        void onFinish(List<OtherCallRecorder> otherCallRecorders);
    }
}

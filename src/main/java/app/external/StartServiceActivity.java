package app.external;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An invisible trampoline activity that starts the foreground service from the background and then
 * closes itself.
 */
public class StartServiceActivity extends AppCompatActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, StartServiceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            CallRecorderService.launch(StartServiceActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Finishes straight after launching; the service start does not wait for a result.
        onBackPressed();
    }
}

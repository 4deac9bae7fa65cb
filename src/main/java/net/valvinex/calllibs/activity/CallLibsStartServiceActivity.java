/*
 * Activity that starts CallLibsPhoneStateService from onCreate and then closes itself at once
 * through onBackPressed, so its only job is to start the service from an activity.
 */
package net.valvinex.calllibs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.valvinex.calllibs.service.CallLibsPhoneStateService;

public class CallLibsStartServiceActivity extends AppCompatActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, CallLibsStartServiceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Failures are printed and ignored; the activity closes either way.
            CallLibsPhoneStateService.start(CallLibsStartServiceActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onBackPressed();
    }
}

package il.co.dorvinor.callrecorder.yoni.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import il.co.dorvinor.callrecorder.yoni.R;
import il.co.dorvinor.callrecorder.yoni.permissions.PermissionsHelper;
import il.co.dorvinor.callrecorder.yoni.permissions.PermissionsUtils;

/**
 * Asks for the permissions recording needs, and opens the calls list once all are granted.
 */
public class PermissionsActivity extends AppCompatActivity implements PermissionsUtils.PermissionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.y_activity_permissions);
        findViewById(R.id.y_btn_grant).setOnClickListener(v -> PermissionsUtils.askPermissions(this, this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user may have granted them in the system settings meanwhile.
        if (new PermissionsHelper(getApplicationContext()).checkAppPermissions()) {
            onGranted();
        }
    }

    @Override
    public void onGranted() {
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}

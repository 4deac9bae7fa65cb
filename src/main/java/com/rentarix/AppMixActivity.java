/*
 * Gates entry to MainActivity behind a permission screen. onCreate locks portrait and calls
 * checkAndRequestPermissions, which reads permission names from a string-array resource looked up
 * by name. If all are held, or the API level is below 23, it goes straight to MainActivity;
 * otherwise it shows a layout with one icon-and-text row per permission. The accept button
 * requests them with code 200, and onRequestPermissionsResult narrows the list to the denied ones,
 * then shows a PermissionDialog that either retries or sends the user to app settings. The
 * goToSettings flag and the narrowed list are shared with onResume, which continues once settings
 * have granted everything.
 */
package com.rentarix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import il.co.dorvinor.callrecorder.yoni.activities.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppMixActivity extends Activity implements View.OnClickListener, PermissionDialogListener {

  private LinearLayout permissionContainer;
  private PermissionDialog dialog;
  private boolean goToSettings = false;
  private List<String> permissions = new ArrayList<>();



  /**
   * Every resource is found by name through getIdentifier, which returns 0 for an unknown name, so
   * the layout, ids and arrays must exist under exactly these names.
   */
  private View createPermissionItem(int drawable, String info) {
    View view = LayoutInflater.from(this)
        .inflate(this.getResources()
            .getIdentifier("appmix_permission_items", "layout", getPackageName()), null, false);
    ImageView img = view.findViewById(getResources()
        .getIdentifier("appmix_per_icon", "id", getPackageName()));
    TextView txt = view.findViewById(getResources()
        .getIdentifier("appmix_per_content", "id", getPackageName()));
    img.setImageResource(drawable);
    // The two-argument fromHtml overload needs API 24; older devices use the single-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      txt.setText(Html.fromHtml(info, Html.FROM_HTML_MODE_COMPACT));
    } else {
      txt.setText(Html.fromHtml(info));
    }
    return view;
  }

  /**
   * The generic return type lets callers assign the result to any View subtype without a cast.
   */
  private <T extends View> T findViewByName(String id) {
    return findViewById(getResources().getIdentifier(id, "id", getPackageName()));
  }

  private void checkAndRequestPermissions() {
    // Cleared first so the list holds exactly the resource array's entries.
    permissions.clear();
    permissions.addAll(Arrays.asList(getResources()
        .getStringArray(getResources().getIdentifier("appmix_str_permissions", "array", getPackageName()))));
    // Runtime permissions only exist from API 23; below that they are granted at install, so the
    // screen is skipped.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionHelper.hasPermissions((Context) this, permissions)) {
      setContentView(getResources().getIdentifier("appmix_activity", "layout", getPackageName()));
      permissionContainer = findViewByName("item_permission");
      findViewByName("appmix_accept_permission").setOnClickListener(this);
      addPermissionItems();
    } else {
      openMainActivity();
    }
  }

  private void openMainActivity() {
    startActivity(new Intent(this, MainActivity.class));
    // Finishing removes this screen, so Back from MainActivity does not return to it.
    finish();
  }

  private void addPermissionItems() {
    try {
      String[] contents = getResources()
          .getStringArray(getResources().getIdentifier("appmix_str_content_permission", "array", getPackageName()));
      TypedArray iconsTyped = getResources()
          .obtainTypedArray(getResources().getIdentifier("appmix_permissions_drawable", "array", getPackageName()));
      // The content array sets the row count and the icon array is read at the same index,
      // defaulting to -1 when no resource is there; inserting at i keeps rows in array order.
      for (int i = 0; i < contents.length; i++) {
        permissionContainer.addView(createPermissionItem(iconsTyped.getResourceId(i, -1), contents[i]), i);
      }
      iconsTyped.recycle();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void requestAppPermissions() {
    // Code 200 must match the case handled in onRequestPermissionsResult.
    PermissionHelper.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 200);
  }

  @Override
  public void onPositiveClick(Dialog dialog) {
    // In settings mode the dialog stays open; onResume dismisses it once the user returns with
    // every permission granted.
    if (goToSettings) {
      Intent i = new Intent();
      i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      i.addCategory(Intent.CATEGORY_DEFAULT);
      i.setData(Uri.parse("package:" + AppMixActivity.this.getPackageName()));
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
      i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
      startActivity(i);
    } else {
      // Retry mode dismisses the dialog and requests again, now only the permissions still denied.
      dialog.dismiss();
      requestAppPermissions();
    }
  }

  @Override
  public void onNegativeClick(Dialog dialog) {
    dialog.dismiss();
    // Declining closes this activity without opening MainActivity.
    finish();
  }

  @Override
  public void onClick(View v) {
    requestAppPermissions();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    checkAndRequestPermissions();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case 200: {
        // keep only the permissions that were denied
        this.permissions.clear();
        // Rebuilds the list from the results, e.g. two requested permissions with results
        // [granted, denied] leave only the second.
        for (int i = 0; i < grantResults.length; i++) {
          if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
            this.permissions.add(permissions[i]);
          }
        }
        if (this.permissions.isEmpty()) {
          openMainActivity();
        } else if (PermissionHelper.shouldShowRationale(this, this.permissions)) {
          goToSettings = false;
          new PermissionDialog(this).setListener(this).show();
        } else {
          // Otherwise the dialog is kept in the field for onResume, and its message and positive
          // button are changed after show to point to settings.
          goToSettings = true;
          dialog = new PermissionDialog(this).setListener(this);
          dialog.show();
          dialog.setMessage(getString(getResources().getIdentifier("appmix_dl_read_external_permission_rationale", "string", getPackageName())))
              .setPositiveButtonText(getString(getResources().getIdentifier("appmix_dl_open_setting", "string", getPackageName())));
        }
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The dialog is non-null here because goToSettings is only set true right before the dialog
    // field is assigned.
    if (goToSettings && PermissionHelper.hasPermissions((Context) this, permissions)) {
      dialog.dismiss();
      openMainActivity();
    }
  }
}

/*
 * A four-digit PIN screen, started for a result, that unlocks the app, turns the lock off, or sets
 * or changes the PIN, depending on the action extra passed to start. initViews reads the stored
 * PIN and the action to choose the starting mode, and setupToolbar and setupViews both read
 * actionIntent and mode, so they must run after it. Each key press fills one circle and one digit
 * slot. On the fourth digit, onKeyPressed builds a string and checkPassCode moves through a small
 * state machine: CONFIRM to INPUT to RETYPE to save, or ENTER to compare. Outcomes go to
 * preferences, an EventBus event and the optional listener.
 */
package net.valvinex.callrecorder.feature.passcode;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;
import net.valvinex.callrecorder.R;
import net.valvinex.callrecorder.event.CrPassCodeSuccessEvent;
import net.valvinex.callrecorder.utils.CrPrefManager;
import net.valvinex.callrecorder.utils.CrToastUtils;

import org.greenrobot.eventbus.EventBus;

public class CrPassCodeActivity extends AppCompatActivity {

  /**
   * Action values passed through start; they decide the mode, the toolbar and what a correct PIN
   * does.
   */
  public static final String ACTION_ENTER_PASSWORD = "action_enter_password";
  public static final String ACTION_DISABLE_PASS = "action_disable_pass";
  public static final String ACTION_SET_PASSWORD = "action_set_password";

  /**
   * Request code handed to startActivityForResult, so the caller can match this screen in
   * onActivityResult.
   */
  public static final int REQUEST_CODE = 4000;

  public TextView tvTitle;
  private Button[] btNumbers = new Button[10];
  public ImageView[] passCodeImages = new ImageView[4];
  /**
   * Holds the digits typed so far; count (0 to 4) is how many are filled and indexes both digits
   * and passCodeImages.
   */
  private int[] digits = new int[4];
  public int count = 0;
  /**
   * inputPassword holds a four-digit entry, either compared with the stored PIN or kept as the new
   * PIN; retypedPassword holds the second entry typed in MODE_RETYPE.
   */
  public String inputPassword = "";
  public String retypedPassword = "";
  /**
   * Read once in initViews from the "password" preference, with null as the default when nothing
   * is stored.
   */
  public String currentPassword;

  private static final String EXTRA_PASS_ACTION = "extra_pass_action";
  private String actionIntent;

  /**
   * The mode values are only compared with each other; the numbers themselves carry no meaning.
   */
  private final static int MODE_INPUT = 89; //enter pass first
  private final static int MODE_RETYPE = 96; //retype pass and save
  private final static int MODE_CONFIRM = 88; //confirm pass before change it
  private final static int MODE_ENTER = 97; // enter pass to unlock or to disable the lock

  /**
   * Stays MODE_INPUT when the action extra is missing or matches none of the three actions.
   */
  public int mode = MODE_INPUT;

  public Vibrator vibrator;

  public static void start(Activity activity, String actionIntent) {
    Intent intent = new Intent(activity, CrPassCodeActivity.class);
    intent.putExtra(EXTRA_PASS_ACTION, actionIntent);
    activity.startActivityForResult(intent, REQUEST_CODE);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.cr_fragment_pass_code);
    initViews();
    setupToolbar();
    setupViews();
  }

  protected void initViews() {
    // Read before the mode is chosen, because ACTION_SET_PASSWORD branches on whether a PIN
    // already exists.
    currentPassword = CrPrefManager.getString("password", null);
    actionIntent = getIntent().getStringExtra(EXTRA_PASS_ACTION);
    if (ACTION_ENTER_PASSWORD.equals(actionIntent) || ACTION_DISABLE_PASS.equals(actionIntent)) {
      mode = MODE_ENTER;
    }
    if (ACTION_SET_PASSWORD.equals(actionIntent)) {
      // With no stored PIN, setting goes straight to new-PIN entry; with a stored "1234", the user
      // must type 1234 first in MODE_CONFIRM.
      if (TextUtils.isEmpty(currentPassword)) {
        mode = MODE_INPUT;
      } else {
        mode = MODE_CONFIRM;
      }
    }
    vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
  }

  private void setupToolbar() {
    Toolbar toolbar = findViewById(R.id.toolbar);
    // The unlock screen hides the toolbar, so no back arrow is offered; onBackPressed also ignores
    // back for this action.
    if (ACTION_ENTER_PASSWORD.equals(actionIntent)) {
      toolbar.setVisibility(View.GONE);
    } else {
      if (ACTION_SET_PASSWORD.equals(actionIntent)) {
        toolbar.setTitle(R.string.cr_title_set_password);
      } else if (ACTION_DISABLE_PASS.equals(actionIntent)) {
        toolbar.setTitle(R.string.cr_title_disable_app_lock);
      }
      toolbar.setNavigationIcon(R.drawable.cr_ic_back);
      toolbar.setNavigationOnClickListener(v -> navigateBack());
    }
  }

  private void setupViews() {
    tvTitle = findViewById(R.id.text_title);
    switch (mode) {
      case MODE_CONFIRM:
        tvTitle.setText(R.string.cr_enter_current_password);
        break;
      case MODE_INPUT:
        tvTitle.setText(R.string.cr_enter_new_password);
        break;
      case MODE_ENTER:
        tvTitle.setText(R.string.cr_title_enter_password);
        break;
      default:
        break;
    }
    btNumbers[0] = findViewById(R.id.btn_0);
    btNumbers[1] = findViewById(R.id.btn_1);
    btNumbers[2] = findViewById(R.id.btn_2);
    btNumbers[3] = findViewById(R.id.btn_3);
    btNumbers[4] = findViewById(R.id.btn_4);
    btNumbers[5] = findViewById(R.id.btn_5);
    btNumbers[6] = findViewById(R.id.btn_6);
    btNumbers[7] = findViewById(R.id.btn_7);
    btNumbers[8] = findViewById(R.id.btn_8);
    btNumbers[9] = findViewById(R.id.btn_9);
    passCodeImages[0] = findViewById(R.id.image_circle_1);
    passCodeImages[1] = findViewById(R.id.image_circle_2);
    passCodeImages[2] = findViewById(R.id.image_circle_3);
    passCodeImages[3] = findViewById(R.id.image_circle_4);

    // ColorStateList uses the first state set that matches, so pressed must come first; the empty
    // set matches any state and acts as the fallback.
    int[][] state = new int[][] {
        // pressed
        new int[] {android.R.attr.state_pressed},
        // default
        new int[] {}
    };
    int[] color = new int[] {
        Color.DKGRAY,
        Color.WHITE
    };
    ColorStateList colorStateList = new ColorStateList(state, color);

    final TextView tvDel = findViewById(R.id.btn_del);
    tvDel.setTextColor(colorStateList);

    for (int i = 0; i < 10; i++) {
      // A copy is needed because the lambda can only capture an effectively final variable.
      final int finalI = i;
      btNumbers[i].setOnClickListener(v -> onKeyPressed(finalI));
    }
    // Delete clears the last filled circle and lowers count; the old digit stays in digits but is
    // overwritten by the next press.
    tvDel.setOnClickListener(v -> {
      if (count > 0) {
        passCodeImages[count - 1].setImageResource(R.drawable.cr_border_circle);
        count--;
      }
    });
  }

  /**
   * Presses after the fourth digit are ignored. Example: pressing 1, 2, 3, 4 gives digits
   * {1,2,3,4}, count 4, and the string "1234" built by appending each int as decimal text.
   */
  public void onKeyPressed(int key) {
    if (count < 4) {
      passCodeImages[count].setImageResource(R.drawable.cr_circle);
      digits[count] = key;
      count++;
      if (count == 4) {
        // The target string is cleared first so a new attempt does not append to the previous four
        // digits.
        if (mode != MODE_RETYPE) {
          inputPassword = "";
        } else {
          retypedPassword = "";
        }
        for (int digit : digits) {
          if (mode == MODE_RETYPE) {
            retypedPassword += digit;
          } else {
            inputPassword += digit;
          }
        }
        checkPassCode();
      }
    }
  }

  private void checkPassCode() {
    // Every non-ENTER branch runs after 300 ms so the fourth filled circle is visible before all
    // circles and count are reset at the end of the runnable.
    if (mode != MODE_ENTER) {
      new Handler().postDelayed(() -> {
        switch (mode) {
          case MODE_CONFIRM:
            // confirm current password before change it to new one
            if (!inputPassword.equals(currentPassword)) {
              CrToastUtils.show(CrPassCodeActivity.this, R.string.cr_msg_password_wrong);
              vibrator.vibrate(300);
            } else {
              mode = MODE_INPUT; //enter new pass
              tvTitle.setText(R.string.cr_enter_new_password);
            }
            break;
          // The first entry is only kept in inputPassword; nothing is compared until the retype.
          case MODE_INPUT:
            mode = MODE_RETYPE; //retype pass
            tvTitle.setText(R.string.cr_msg_retype_password);
            break;
          case MODE_RETYPE:
            // On a mismatch, the mode goes back to MODE_INPUT, and the next entry overwrites
            // inputPassword so the whole new PIN is typed again.
            if (!inputPassword.equals(retypedPassword)) {
              CrToastUtils.show(CrPassCodeActivity.this,
                  R.string.cr_msg_retype_pass_not_match);
              mode = MODE_INPUT;
              tvTitle.setText(R.string.cr_enter_new_password);
              vibrator.vibrate(300);
            } else {
              if (listener != null) {
                listener.onPassCodeSet();
              }
              CrToastUtils.show(CrPassCodeActivity.this,
                  R.string.cr_msg_set_password_success);
              // save pass
              CrPrefManager.putString("password", retypedPassword);
              CrPrefManager.putBoolean("enable_app_lock", true);
              finish();
            }
            break;
        }
        for (int i = 0; i < 4; i++) {
          passCodeImages[i].setImageResource(R.drawable.cr_border_circle);
        }
        count = 0;
      }, 300);
    } else { // enter pass
      // On a wrong unlock or disable PIN, the toast and vibration happen at once and only the
      // circle reset is delayed by 300 ms.
      if (!inputPassword.equals(currentPassword)) {
        new Handler().postDelayed(() -> {
          for (int i = 0; i < 4; i++) {
            passCodeImages[i].setImageResource(R.drawable.cr_border_circle);
          }
          count = 0;
        }, 300);
        CrToastUtils.show(this, R.string.cr_msg_password_wrong);
        vibrator.vibrate(300);
      } else {
        if (ACTION_ENTER_PASSWORD.equals(actionIntent)) {
          // Subscribers to CrPassCodeSuccessEvent are told about the unlock before the screen
          // finishes.
          EventBus.getDefault().post(new CrPassCodeSuccessEvent());
          finish();
          CallLibsPreferencesUtil.get().setPassCodeLock(true);
        } else if (ACTION_DISABLE_PASS.equals(actionIntent)) {
          // Disabling clears both the lock flag and the stored PIN.
          CrPrefManager.putBoolean("enable_app_lock", false);
          CrPrefManager.putString("password", null);
          CrToastUtils.show(getApplicationContext(), R.string.cr_msg_disable_app_lock);
          if (listener != null) {
            listener.onPassCodeDisabled();
          }
          finish();
        }
      }
    }
  }

  /**
   * Used by the toolbar arrow; the else branch calls super.onBackPressed to skip the override
   * below.
   */
  public void navigateBack() {
    if (ACTION_ENTER_PASSWORD.equals(actionIntent)) {
      finish();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    // Back is swallowed on the unlock screen, so it cannot be dismissed without the right PIN.
    if (ACTION_ENTER_PASSWORD.equalsIgnoreCase(actionIntent)) {
      return;
    }
    super.onBackPressed();
  }

  /**
   * Optional; it is called after a PIN is saved or the lock is disabled, and each call is guarded
   * by a null check.
   */
  public PassCodeCallback listener;

  interface PassCodeCallback {

    void onPassCodeSet();

    void onPassCodeDisabled();
  }
}

/*
 * Base activity for consent screens that resolves layouts and views by resource name through
 * ResourceUtils. It also offers helpers to tint the status bar and to show a back arrow in the
 * action bar. applyStatusBarColor does nothing for an invalid color resource, while setupActionBar
 * falls back to a bundled back icon.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import net.valvinex.common.internal.consent.R;

public abstract class ConsentBaseActivity extends AppCompatActivity {

	protected ConsentBaseActivity() {}

	@SuppressWarnings("NewApi")
	protected void applyStatusBarColor(int color) {
		if (!ResourceUtils.isResourceValid(this, color))
			return;
		// Setting the status bar color on the window requires Lollipop or later, so older devices
		// keep their default.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			return;
		Window window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(ContextCompat.getColor(this, color));
	}

	public void setLayoutByName(String name) {
		super.setContentView(ResourceUtils.getLayoutId(name));
	}

	public <T extends View> T findViewByName(String name) {
		return super.getDelegate().findViewById(ResourceUtils.getViewId(name));
	}

	protected void setupActionBar(int backIcon) {
		try {
			// Without a support action bar there is nothing to configure, and any later failure is
			// caught and printed rather than thrown.
			if (getSupportActionBar() == null)
				return;
			boolean validIcon = ResourceUtils.isResourceValid(this, backIcon);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(
					!validIcon ? ResourceUtils.getResourceId(R.drawable.class,
							"consent_ic_back") : backIcon);
			// An empty title leaves only the back arrow visible.
			getSupportActionBar().setTitle("");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

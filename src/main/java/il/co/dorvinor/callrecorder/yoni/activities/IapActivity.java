/*
 * Offers the "premium" in-app purchase: it shows the price when DIAP has product details, closes
 * on "no thanks", and starts the purchase from the upgrade button. The purchase result comes back
 * through onActivityResult, where DIAP looks at it first, and the screen closes once DIAP has
 * handled it.
 */
package il.co.dorvinor.callrecorder.yoni.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evrimex.DIAP;
import com.evrimex.model.response.ProductDetails;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import il.co.dorvinor.callrecorder.yoni.R;

public class IapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iap);

		ProductDetails premium = DIAP.getProductDetails("premium");

		if (premium != null) {
			// The price text is the currency followed directly by the price, e.g. "USD" and "4.99"
			// give "USD4.99"; if anything fails, the layout's default text stays.
			try {
				((TextView) findViewById(R.id.price)).setText(String.format("%s%s", premium.getCurrency(),
						premium.getPrice()));
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}

		findViewById(R.id.no_thanks).setOnClickListener(v -> finish());
		findViewById(R.id.upgrade_button).setOnClickListener(v -> {
			// The screen stays until the purchase answers (onActivityResult).
			DIAP.purchase(this, "premium");
		});


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Let success/failure be handled:
		if (!DIAP.handleActivityResult(requestCode, resultCode, data)) {
			// Results that DIAP does not handle go to the default handling, and the screen stays
			// open.
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			finish();
		}
	}

}

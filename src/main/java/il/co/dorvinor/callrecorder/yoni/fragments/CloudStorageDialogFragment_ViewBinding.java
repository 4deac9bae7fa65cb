/*
 * Wires CloudStorageDialogFragment's three radio-button fields and their click handling to a view
 * tree. The constructor looks up each required view, casts it to RadioButton, stores it in the
 * fragment and installs a debouncing click listener that calls onButtonClicked. unbind reverses
 * all of that and may run only once per binding.
 */
package il.co.dorvinor.callrecorder.yoni.fragments;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import il.co.dorvinor.callrecorder.yoni.R;

public class CloudStorageDialogFragment_ViewBinding implements Unbinder {
	private CloudStorageDialogFragment target;

	/**
	 * The views are kept here as well, so unbind can detach their listeners after the fragment's
	 * fields are cleared.
	 */
	private View btnNoneView;
	private View btnGoogleView;
	private View btnDropboxView;

	@UiThread
	public CloudStorageDialogFragment_ViewBinding(final CloudStorageDialogFragment target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws when the id is missing, and this description names the field and
		// method in that error.
		view = Utils.findRequiredView(source, R.id.btn_none, "field 'btnNone' and method 'onButtonClicked'");
		target.btnNone = Utils.castView(view, R.id.btn_none, "field 'btnNone'", RadioButton.class);
		btnNoneView = view;
		// The debouncing listener ignores repeat clicks that arrive before the previous one has
		// been handled.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onButtonClicked(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_google, "field 'btnGoogle' and method 'onButtonClicked'");
		target.btnGoogle = Utils.castView(view, R.id.btn_google, "field 'btnGoogle'", RadioButton.class);
		btnGoogleView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onButtonClicked(clicked);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_dropbox, "field 'btnDropbox' and method 'onButtonClicked'");
		target.btnDropbox = Utils.castView(view, R.id.btn_dropbox, "field 'btnDropbox'", RadioButton.class);
		btnDropboxView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onButtonClicked(clicked);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		CloudStorageDialogFragment target = this.target;
		// The target is nulled on the first unbind, so any later call fails here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.btnNone = null;
		target.btnGoogle = null;
		target.btnDropbox = null;

		btnNoneView.setOnClickListener(null);
		btnNoneView = null;
		btnGoogleView.setOnClickListener(null);
		btnGoogleView = null;
		btnDropboxView.setOnClickListener(null);
		btnDropboxView = null;
	}
}

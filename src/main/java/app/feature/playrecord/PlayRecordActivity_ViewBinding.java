/*
 * Connects the layout's views to PlayRecordActivity's fields and sends the four button clicks to
 * onViewClicked, as ButterKnife-generated binding code. The constructor looks up each view by id
 * in the source view; Utils throws if a view is missing or has the wrong type. It keeps the four
 * clickable views so unbind can detach their listeners. unbind nulls the target's view fields and
 * those listeners, and it may run only once.
 */
package app.feature.playrecord;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorvavio.callrecorder.smartcallrecorder.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PlayRecordActivity_ViewBinding implements Unbinder {
	public PlayRecordActivity target;

	public View viewBtnPlayPause;
	public View viewBtnBack;
	public View viewBtnNext;
	public View viewBtnPre;

	@UiThread
	public PlayRecordActivity_ViewBinding(final PlayRecordActivity target, View source) {
		this.target = target;

		View view;
		target.tvDuration = Utils.findRequiredViewAsType(source, R.id.text_duration, "field 'tvDuration'", TextView.class);
		target.tvCurrentDuration = Utils.findRequiredViewAsType(source, R.id.text_current_duration, "field 'tvCurrentDuration'", TextView.class);
		target.sbDuration = Utils.findRequiredViewAsType(source, R.id.seek_bar_duration, "field 'sbDuration'", SeekBar.class);
		// The play/pause view is both a bound field and a click target, so it is found once, then
		// cast and stored separately.
		view = Utils.findRequiredView(source, R.id.btn_play_pause, "field 'btPlayPause' and method 'onViewClicked'");
		target.btPlayPause = Utils.castView(view, R.id.btn_play_pause, "field 'btPlayPause'", ImageView.class);
		viewBtnPlayPause = view;
		// The debouncing listener ignores a click that follows another before it re-enables, so a
		// fast double tap reaches onViewClicked once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.tvPeopleName = Utils.findRequiredViewAsType(source, R.id.text_people_name, "field 'tvPeopleName'", TextView.class);
		target.circleImageView = Utils.findRequiredViewAsType(source, R.id.iv_people, "field 'circleImageView'", CircleImageView.class);
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_call, "field 'recyclerView'", RecyclerView.class);
		// Back, next and previous are only click targets; no activity field holds them.
		view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
		viewBtnBack = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_next, "method 'onViewClicked'");
		viewBtnNext = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_pre, "method 'onViewClicked'");
		viewBtnPre = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		PlayRecordActivity target = this.target;
		// target is nulled on the first call, so a second unbind throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvDuration = null;
		target.tvCurrentDuration = null;
		target.sbDuration = null;
		target.btPlayPause = null;
		target.tvPeopleName = null;
		target.circleImageView = null;
		target.recyclerView = null;

		// Removing the listeners drops their references to the activity held through the anonymous
		// click listeners.
		viewBtnPlayPause.setOnClickListener(null);
		viewBtnPlayPause = null;
		viewBtnBack.setOnClickListener(null);
		viewBtnBack = null;
		viewBtnNext.setOnClickListener(null);
		viewBtnNext = null;
		viewBtnPre.setOnClickListener(null);
		viewBtnPre = null;
	}
}

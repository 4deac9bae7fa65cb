/*
 * Wraps an AlertDialog around the layout named by a theme object, and subclasses bind views in
 * onInitView and apply theme settings in customizeTheme while the dialog is being constructed.
 * show and dismiss act only when the stored context is an Activity. The request payload describing
 * the installed app is built lazily on first use.
 */
package net.valvinex.common.latestrelease;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import java.lang.ref.WeakReference;

import unnamed.ConsentLogger;
import unnamed.RequestVersionInfo;

public abstract class BaseDialog<T extends BaseTheme> implements DialogInterface.OnDismissListener {

  private final String TAG = "LatestReleaseDialog";

  private T theme;
  private RequestVersionInfo latestReleaseInfo = null;

  public Context context;

  private WeakReference<Context> contextWeakReference;

  protected AlertDialog dialog;

  public BaseDialog(Context context, T theme) {
    contextWeakReference = new WeakReference<>(context);
    this.context = contextWeakReference.get();
    this.theme = theme;

    @LayoutRes int layoutId = theme.getLayoutId();
    // onCreateView, and with it onInitView and customizeTheme, runs inside this base constructor,
    // before subclass field initializers and constructor bodies have run.
    dialog = new AlertDialog.Builder(this.context)
        .setView(onCreateView(layoutId))
        .create();

    // Dismissal is routed to onDismiss below, which subclasses can override.
    dialog.setOnDismissListener(this);
  }

  protected abstract void onInitView(View view);

  protected boolean isAlwaysShow() {
    return theme.isAlwaysShow();
  }

  protected boolean isForceUpdate() {
    return theme.isForceUpdate();
  }

  public RequestVersionInfo getRequestVersionInfo() {
    // Built once from the context on the first call and reused afterwards.
    if (latestReleaseInfo == null) {
      latestReleaseInfo = LatestRelease.createReleaseInfo(context);
    }
    return latestReleaseInfo;
  }

  protected View onCreateView(int layoutId) {
    LayoutInflater inflater = LayoutInflater.from(this.context);
    // Inflated without a parent because AlertDialog.Builder attaches the view itself.
    View view = inflater.inflate(layoutId, null, false);

    onInitView(view);
    customizeTheme(theme);
    return view;
  }

  protected abstract void customizeTheme(final T theme);

  @Override
  public void onDismiss(DialogInterface dialog) {

  }

  public void dismiss() {
    // Any case other than a showing dialog on an Activity context is logged and ignored.
    if (dialog != null && dialog.isShowing() && context instanceof Activity) {
      dialog.dismiss();
    } else {
      ConsentLogger.logDebug("(onShow) Not Activity Instance!");
    }
  }

  public void show() {
    // Returns early when the dialog is already visible or the context is not an Activity; an
    // exception thrown by show is logged instead of propagated.
    if (dialog != null && dialog.isShowing() || !(context instanceof Activity)) {
      ConsentLogger.logDebug("(onShow) Not Activity Instance!");
      return;
    }
    try {
      dialog.show();
    } catch (Exception e) {
      ConsentLogger.logException(e);
    }
  }

  protected void setHtmlText(final TextView textView, final String html) {
    // From Nougat on, the flagged overload is used; older versions use the single-argument form.
    textView.setText((MarketPlace.isNougat())
        ? Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(html));
  }
}

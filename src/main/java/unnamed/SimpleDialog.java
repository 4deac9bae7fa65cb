/*
 * Shows an update-check dialog built on BaseDialog and serves as the view side of
 * SimpleDialogContract, with a SimpleDialogPresenter built from the LatestRelease api driving it.
 * onInitView binds the widgets and fills the header with the app icon, label and current version
 * name; startCheck hands control to the presenter, and the view methods below are the calls it can
 * make back. The widget fields stay null until onInitView runs, so the show and theme methods rely
 * on it having run first. Closing the dialog disposes the presenter.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import net.valvinex.common.latestrelease.BaseDialog;
import net.valvinex.common.latestrelease.BaseTheme;
import net.valvinex.common.latestrelease.LatestRelease;
import net.valvinex.common.latestrelease.MarketPlace;
import net.valvinex.common.latestrelease.simpledialog.R;

public final class SimpleDialog extends BaseDialog implements SimpleDialogContract.SimpleDialogView {

    private final String tag = "SimpleDialog";
    private SimpleDialogContract.SimpleDialogPresenter presenter;

    // view
    private View headerView;
    private View dividerView;
    private ImageView appIconView;
    private TextView titleView;
    private TextView subtitleView;
    private ProgressBar progressBar;
    private TextView checkingText;
    private TextView updateContentView;
    private AppCompatButton cancelButton;
    private AppCompatButton updateButton;

    public SimpleDialog(Context context, DialogTheme theme){
        super(context, theme);
        // The presenter is built here from LatestRelease's api, so LatestRelease must already have
        // an instance; setPresenter can replace it later.
        this.presenter = new SimpleDialogPresenter(this, LatestRelease.getInstance().getApi());
    }



    @Override
    public Context getContext(){
        return context;
    }

    @Override
    public void showNoUpdateAvailable(String recentChangesHtml){
        // Unless the dialog is set to always show, a no-update result closes it instead of showing
        // anything.
        if(!isAlwaysShow()){
            Log.i(tag, "onUpdateNotAvailable: [1]");
            dismissDialog();
            return;
        }

        Log.i(tag, "onUpdateNotAvailable: [2]");
        updateContentView.setVisibility(View.VISIBLE);
        // Adds 16 pixels of bottom padding, since the update button and divider below the text are
        // hidden.
        updateContentView.setPadding(0, 0, 0, 16);
        updateButton.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);

        setHtmlText(updateContentView, recentChangesHtml);
    }

    @Override
    public void showUpdateAvailable(String updateContentHtml, final String updateUrl) {
        // content
        updateContentView.setVisibility(View.VISIBLE);
        // update button
        updateButton.setVisibility(View.VISIBLE);
        // update html text
        setHtmlText(updateContentView, updateContentHtml);
        // Update action
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click opens the market page at updateUrl and then closes the dialog.
                MarketPlace.openMarketPlace(context, updateUrl);
                dismissDialog();
            }
        });

        // A forced update blocks closing by back press or outside touch; showDialog sets both
        // flags back to true, so this only holds if it runs after showDialog.
        if(isForceUpdate()){
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Each setting is applied only when the theme provides it; null colors, null drawables and
     * empty texts leave the layout's own styling.
     */
    protected void applyTheme(DialogTheme theme){
        if(theme.getHeaderColor() != null) headerView.setBackgroundColor(theme.getHeaderColor());

        if(theme.getTitleColor() != null) titleView.setTextColor(theme.getTitleColor());

        if(theme.getSubtitleColor() != null) subtitleView.setTextColor(theme.getSubtitleColor());

        if(!TextUtils.isEmpty(theme.getCancelText()))  cancelButton.setText(theme.getCancelText());

        if (theme.getCancelTextColor() != null) cancelButton.setTextColor(theme.getCancelTextColor());

        if (theme.getCancelBackgroundColor() != null) cancelButton.setBackgroundColor(theme.getCancelBackgroundColor());

        // setBackground runs after setBackgroundColor and replaces it, so when both are given the
        // drawable wins.
        if(theme.getCancelBackgroundDrawable() != null) cancelButton.setBackground(theme.getCancelBackgroundDrawable());

        if(theme.getUpdateTextColor() != null) updateButton.setTextColor(theme.getUpdateTextColor());

        if(!TextUtils.isEmpty(theme.getUpdateText()))  updateButton.setText(theme.getUpdateText());

        if(theme.getUpdateBackgroundColor() != null) updateButton.setBackgroundColor(theme.getUpdateBackgroundColor());

        // As with the cancel button, a drawable given together with a color replaces the color.
        if(theme.getUpdateBackgroundDrawable() != null) updateButton.setBackgroundDrawable(theme.getUpdateBackgroundDrawable());

        if(theme.getContentTextColor() != null) {
            Integer contentTextColor = theme.getContentTextColor();
            checkingText.setTextColor(contentTextColor);
            updateContentView.setTextColor(contentTextColor);
        }

        if(theme.getDividerColor() != null) dividerView.setBackgroundColor(theme.getDividerColor());

        // The progress tint is applied to the spinner's indeterminate drawable with SRC_IN, so
        // only its shape keeps, in the new color.
        if(theme.getProgressColor() != null) progressBar.getIndeterminateDrawable().setColorFilter(theme.getProgressColor(), PorterDuff.Mode.SRC_IN);

    }


    public void setPresenter(SimpleDialogContract.SimpleDialogPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void startCheck(){
        try {
            // Exceptions from the presenter are printed and swallowed so a failed check does not
            // reach the caller.
            presenter.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void showDialog(){
        try {
            // Both flags go back to true before each show, undoing a forced update from an earlier
            // check.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            this.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void customizeTheme(BaseTheme theme){
        // The cast assumes the theme is a DialogTheme; any other BaseTheme subclass throws
        // ClassCastException here.
        applyTheme((DialogTheme)theme);
    }




    /**
     * Closes the underlying dialog directly and prints any exception instead of throwing it.
     */
    public void dismissDialog(){
        try {
            dialog.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss(){
        super.dismiss();
    }

    @Override
    public void showChecking(){
        // The checking state shows the spinner, its text and the cancel button and hides both
        // result widgets.
        progressBar.setVisibility(View.VISIBLE);
        checkingText.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);

        updateContentView.setVisibility(View.GONE);
        updateButton.setVisibility(View.GONE);
    }

    @Override
    public void hideChecking(){
        progressBar.setVisibility(View.GONE);
        checkingText.setVisibility(View.GONE);
        // The cancel button is hidden along with the spinner, so it only shows while a check is
        // running.
        cancelButton.setVisibility(View.GONE);
    }

    @Override
    public void cancelRequest(){
        // Cancelling does nothing more than dismiss the dialog.
        this.dismiss();
    }

    @Override
    public RequestVersionInfo getRequestVersionInfo(){
        return super.getRequestVersionInfo();
    }

    @Override
    public boolean shouldAlwaysShow(){
        return isAlwaysShow();
    }



    @Override
    public void onDismiss(android.content.DialogInterface dialog){
        super.onDismiss(dialog);
        // Free request
        if(presenter != null) presenter.dispose();
    }

    @Override
    public void onInitView(View engineRootView) {
        /// Dialog header
        headerView = engineRootView.findViewById(R.id.vHeader);
        dividerView = engineRootView.findViewById(R.id.divider);
        appIconView = engineRootView.findViewById(R.id.ivAppIcon);
        // The header icon and title come from MarketPlace for the dialog's context.
        appIconView.setImageDrawable(MarketPlace.getAppIcon(context));
        titleView = engineRootView.findViewById(R.id.tvHeaderTitle);
        titleView.setText(MarketPlace.getAppLabel(context));
        subtitleView = engineRootView.findViewById(R.id.tvHeaderSubtitle);
        // The subtitle shows "V " plus the request's version name, e.g. "V 2.3.1".
        subtitleView.setText("V " + getRequestVersionInfo().getVersionName());

        // Dialog content
        progressBar = engineRootView.findViewById(R.id.pbChecking);
        checkingText = engineRootView.findViewById(R.id.tvCheckingForUpdates);
        updateContentView = engineRootView.findViewById(R.id.tvUpdateContent);

        // cancel button
        cancelButton = engineRootView.findViewById(R.id.btnCancelRequest);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button goes through cancelRequest, the same path the contract exposes
                // to the presenter.
                cancelRequest();
            }
        });

        // update button
        updateButton = engineRootView.findViewById(R.id.btnUpdate);

    }


    /**
     * Optional dialog styling; every field starts null, and null or empty values make applyTheme
     * keep the layout's defaults.
     */
    public static final class DialogTheme extends BaseTheme<DialogTheme> {
        private Integer headerColor;
        private Integer titleColor;
        private Integer subtitleColor;
        private Integer progressColor;
        private Integer contentTextColor;
        private Integer dividerColor;
        private Integer cancelBackgroundColor;
        private Integer updateBackgroundColor;
        private Integer updateTextColor;
        private Integer cancelTextColor;

        private Drawable updateBackgroundDrawable;
        private Drawable cancelBackgroundDrawable;

        private String updateText;
        private String cancelText;

        public String getUpdateText() {
            return updateText;
        }

        public String getCancelText() {
            return cancelText;
        }

        public Integer getUpdateBackgroundColor() {
            return updateBackgroundColor;
        }

        public Integer getHeaderColor() {
            return headerColor;
        }

        public Integer getTitleColor() {
            return titleColor;
        }

        public Integer getSubtitleColor() {
            return subtitleColor;
        }

        public Integer getProgressColor() {
            return progressColor;
        }

        public Integer getContentTextColor() {
            return contentTextColor;
        }

        public Integer getDividerColor() {
            return dividerColor;
        }

        public Integer getCancelBackgroundColor() {
            return cancelBackgroundColor;
        }

        public Drawable getUpdateBackgroundDrawable() {
            return updateBackgroundDrawable;
        }

        public Drawable getCancelBackgroundDrawable() {
            return cancelBackgroundDrawable;
        }

        public Integer getCancelTextColor() {
            return cancelTextColor;
        }

        public Integer getUpdateTextColor() {
            return updateTextColor;
        }

        public DialogTheme() {
            // Hands BaseTheme the dialog_simple_theme layout resource.
            super(R.layout.dialog_simple_theme);
        }
    }

    @Override
    public void show() {
        super.show();
    }


}

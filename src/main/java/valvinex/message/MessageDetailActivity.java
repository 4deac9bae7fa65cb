/*
 * Shows one stored message whose body is loaded as a URL in a WebView. onCreate reads the
 * notification extras, binds the views and loads the message. An empty body shows an error panel.
 * Otherwise the message is marked read, the WebView configured, the page loaded, and a
 * connectivity receiver registered that reloads the page when a connection returns. http and https
 * links open in an outside viewer, load failures show the empty panel, and back after a
 * notification launch returns to the message center. onDestroy unregisters the receiver and tears
 * down the WebView.
 */
package valvinex.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import unnamed.Message;
import unnamed.MessageBaseActivity;
import unnamed.MessageCenter;
import unnamed.MessageDatabase;
import unnamed.MessageTracker;

public class MessageDetailActivity extends MessageBaseActivity {
    private final String tag = MessageDetailActivity.class.getSimpleName();
    private NetworkReceiver networkReceiver;
    private WebView webView;
    private ProgressBar progressBar;
    private View emptyView;
    private boolean fromNotification = false;
    private Message message;

    // Override methods ---------------------------------------------------------------------------

    @Override
    public int getLayoutId() {
        return R.layout.msc_activity_message_detail;
    }

    @Override
    public String getToolbarTitle() {
        // The title is taken straight from the "msc_title" extra, so it is null if the launching
        // intent leaves it out.
        return getIntent().getStringExtra("msc_title");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before loadMessage so that fromNotification is already set for back
        // handling.
        readNotificationExtras();
        findViews();
        loadMessage();
    }

    @Override
    public void onDestroy() {
        // Runs after super.onDestroy. Both steps catch their own exceptions, so a failure in one
        // does not stop the other.
        super.onDestroy();
        unregisterNetworkReceiver();
        destroyWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page reloads on every resume, including the first, right after onCreate started
        // loading it. Without a WebView the activity finishes.
        if (webView != null) {
            webView.reload();
        } else {
            super.finish();
        }
    }

    // Class methods -------------------------------------------------------------------------------

    private void findViews() {
        webView = findViewById(R.id.msc_detail_wv_content);
        progressBar = findViewById(R.id.msc_detail_pb_loading);
        emptyView = findViewById(R.id.msc_detail_layout_empty);
    }

    /** If this activity started by a click on notification,
     * extras will contains additional information. */
    private void readNotificationExtras() {
        Intent intent = getIntent();
        if (intent == null) return;
        fromNotification = intent.getBooleanExtra("from_noti", false);

        MessageTracker tracker = MessageCenter.getInstance(this).getTracker();

        // Tracking runs only for notification launches and only when MessageCenter has a tracker.
        if (fromNotification) {
            if (tracker != null) {
                tracker.trackClick("MSC_NOTI_OPENED");
                tracker.trackOpen("MSC_FIRST_OPENED");
            }
        }
    }

    /** Find message from database */
    private void loadMessage() {
        Intent intent = getIntent();
        // The id defaults to 0 when the "msc_id" extra is absent.
        int id = intent.getIntExtra("msc_id", 0);

        MessageDatabase db = MessageDatabase.getInstance();
        message = db.getMessage(id);

        // message has no content: show error
        if (TextUtils.isEmpty(message.getBody())) {
            showError();
            return;
        }

        // Marks the message read in memory and in the database before anything is loaded.
        message.setRead(true);
        db.markRead(message);

        // The client is set before loadPage so the first load already reports through it. The
        // network receiver is registered only for messages with a body, and
        // unregisterNetworkReceiver copes with its absence through a null check.
        configureWebView();
        loadPage();
        registerNetworkReceiver();
    }

    private void showError() {
        emptyView.setVisibility(View.VISIBLE);
        TextView tvError = findViewById(R.id.msc_detail_tv_error);
        tvError.setText(getString(R.string.msc_detail_error_message));
    }

    @SuppressWarnings("deprecation")
    private void configureWebView() {
        // Starts at 63 percent scale.
        webView.setInitialScale(63);
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(false);
        webSettings.setNeedInitialFocus(false);
        // Text zoom is 200 percent scaled by the system font scale. A font scale of 1.5 gives 300.
        webSettings.setTextZoom((int) (200 * getResources().getConfiguration().fontScale));


        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);
        // JavaScript is needed for the script that hides the header and footer in onPageFinished.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setWebViewClient(new WebViewClient() {
            private void showErrorPage(WebView webView) {
                // Clears the page to about:blank and shows the empty panel in place of the WebView
                // and spinner. If any step throws, the activity finishes.
                try {
                    webView.loadUrl("about:blank");
                    webView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                // The request-based callback forwards the URL string to the older overload, so
                // both API levels follow one rule.
                return shouldOverrideUrlLoading(MessageDetailActivity.this.webView, request.getUrl().toString());
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // Schemes other than http and https fall back to the default WebViewClient
                // handling. For http and https, the link opens in an outside ACTION_VIEW activity,
                // and returning true stops the WebView from loading it.
                if (!TextUtils.equals(scheme, "http") && !TextUtils.equals(scheme, "https")) {
                    return super.shouldOverrideUrlLoading(webView, url);
                }
                // NEW_TASK lets the viewer start in its own task.
                startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The spinner shows for each page start and is hidden again in onPageFinished.
                progressBar.setVisibility(View.VISIBLE);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.i(tag, "onReceivedError: [2]");
                showErrorPage(view);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.i(tag, "onReceivedError: [1] " + error.getErrorCode() + ", " + error.getDescription());
                // The newer callback shows the error panel only for main-frame failures, so a
                // failed image or script leaves the page in place.
                if (request.isForMainFrame()) {
                    showErrorPage(view);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Every certificate error gets this dialog, and both of its buttons cancel the
                // load, so the page never continues past the error.
                AlertDialog.Builder builder = new AlertDialog.Builder(MessageDetailActivity.this);
                builder.setTitle("SSL Certificate Error");
                builder.setMessage("SSL Certificate error. The page cannot be loaded.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                progressBar.setVisibility(View.GONE);
                // The script hides the elements with ids footer and header. It runs once before
                // and once after the WebView is made visible.
                webView.loadUrl("javascript:(function() { document.getElementById('footer').style.display='none'; document.getElementById('header').style.display='none';})()");
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl("javascript:(function() { document.getElementById('footer').style.display='none'; document.getElementById('header').style.display='none';})()");
            }
        });
    }

    /**
     * Reacts to connectivity broadcasts and refreshes only when a connection is up or coming up.
     */
    final class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isNetworkAvailable()) {
                refreshContent();
            }
        }
    }

    private boolean isNetworkAvailable() {
        try {
            // True only for an active network that is connected or connecting. Any exception
            // during the lookup gives false.
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // if no network is available networkInfo will be null
            return networkInfo != null && networkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void refreshContent() {
        // Checks connectivity again itself. When online it hides the empty panel and reloads the
        // body URL, otherwise it shows the panel.
        if (isNetworkAvailable()) {
            emptyView.setVisibility(View.GONE);
            loadPage();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void loadPage() {
        try {
            // The message body is used directly as the URL. Any exception from loading finishes
            // the activity.
            webView.loadUrl(message.getBody());
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void registerNetworkReceiver() {
        try {
            networkReceiver = new NetworkReceiver();
            // Registered at runtime for CONNECTIVITY_ACTION, and kept in a field so onDestroy can
            // unregister the same instance.
            IntentFilter networkFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, networkFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterNetworkReceiver() {
        try {
            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void destroyWebView() {
        try {
            if (webView == null) return;
            // Child views are removed and the WebView is detached from its parent before destroy.
            // If the parent is missing or not a ViewManager, the exception is caught and printed.
            webView.removeAllViews();
            ((ViewManager) webView.getParent()).removeView(webView);
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        MessageTracker tracker = MessageCenter.getInstance(this).getTracker();

        // After a notification launch, back records true and opens the message center with
        // from_noti set and CLEAR_TOP, so the message center also treats itself as opened from a
        // notification. An ordinary launch records false and uses the default back behaviour.
        if (fromNotification) {
            if (tracker != null) {
                tracker.trackBackPressed(true);
            }
            Intent intent = new Intent(this, MessageCenterActivity.class);
            intent.putExtra("from_noti", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            if (tracker != null) {
                tracker.trackBackPressed(false);
            }
            super.onBackPressed();
        }
    }
}

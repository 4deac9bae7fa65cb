/*
 * A CardView that previews an incoming-call theme: it shows a thumbnail, then plays the theme as a
 * GIF through Glide, as a local video in a video view, or as an online video in a WebView whose
 * page reports player state back through console messages. The accept button is animated with
 * Lottie when a valid animation is loaded, or with a scale pulse otherwise. onFinishInflate binds
 * the child views, setThemeBean loads the theme's images and button assets and positions the
 * Lottie overlay, play picks the playback path, and clearAll resets the view for the next play.
 * While attached it listens on EventBus for a message that swaps the decline and accept buttons.
 */
package net.valvinex.calllibs.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Random;

import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.R;
import net.valvinex.calllibs.data.CallLibsLocalThemeItem;
import net.valvinex.calllibs.data.CallLibsMicroBean;
import net.valvinex.calllibs.data.CallLibsThemesItem;
import net.valvinex.calllibs.event.CallLibsAppMessageEvent;
import net.valvinex.calllibs.helper.CallLibsAbstractAnimationListener;
import net.valvinex.calllibs.helper.CallLibsDeviceScreen;
import net.valvinex.calllibs.helper.CallLibsFileManager;
import net.valvinex.calllibs.helper.CallLibsLogUtils;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;
import net.valvinex.calllibs.helper.CallLibsUtils;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CallLibsThemeView extends CardView {

    /**
     * Console messages logged by the generated player page; onVideoOnlinePlayerHandle matches them
     * ignoring case to switch between the loading and ready states.
     */
    private static final String EVENT_VIDEO_ONLINE_ALREADY = "event_video_online_already";
    private static final String EVENT_VIDEO_ONLINE_LOAD = "event_video_online_load";

    /**
     * Thumbnail background colours chosen by setSimulateIndex through index modulo 2, so index 5
     * gives the second colour.
     */
    private static final int[] IMAGE_BACKGROUND = new int[]{Color.parseColor("#333333"), Color.parseColor("#2F2F41")};
    private static final int[] IMAGE_AVATAR = new int[]{R.drawable.cl_theme_ic_portrait_1, R.drawable.cl_theme_ic_portrait_2, R.drawable.cl_theme_ic_portrait_3,
            R.drawable.cl_theme_ic_portrait_4, R.drawable.cl_theme_ic_portrait_5, R.drawable.cl_theme_ic_portrait_6, R.drawable.cl_theme_ic_portrait_7,
            R.drawable.cl_theme_ic_portrait_8, R.drawable.cl_theme_ic_portrait_9};

    /**
     * Sample caller names and numbers for rdContact; each array is drawn from separately, so a
     * shown name and number need not share a position.
     */
    private static final String[] CONTACT_NAME = new String[]{"Tony", "Daisy", "Mike",
            "Kobe", "Kardashian", "James"};
    private static final String[] CONTACT_NUMBER = new String[]{"201-8747-5424", "351-1458-9875", "302-7589-1456",
            "405-7589-7896", "011-5725-7893", "503-8957-9812"};

    protected ImageView ivGif;
    protected ImageView ivPortrait;
    protected TextView tvContact;
    protected TextView tvNumber;
    /**
     * Set to a random value from 0 to 9 in onFinishInflate, and replaced by setSimulateIndex.
     */
    protected int indexSimulate;
    protected CallLibsThemesItem themeBean;
    protected CallLibsMicroBean microBean;

    ImageView ivThumb;
    CallLibsFullscreenVideoView videoView;
    ViewGroup containerImage;
    ViewGroup containerLottie;
    ImageView ivMicroDecline;
    ImageView ivMicroAccept;
    LottieAnimationView lottieMicroAccept;
    TextView tvMicroDecline;
    TextView tvMicroAccept;
    TextView tvLoading;
    /**
     * When true, setThemeBean positions the Lottie accept button 300 ms later instead of right
     * away.
     */
    private boolean enableUpdateButtonPosition;

    /**
     * May be missing from the layout; every method that uses it checks for null, except the
     * console handler, which only runs from the client installed on it.
     */
    private CallLibsLollipopFixedWebView wvTheme;

    public CallLibsThemeView(Context context) {
        super(context);
    }

    public CallLibsThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallLibsThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Flips both containers together between LTR and RTL so the decline and accept buttons swap
     * sides, animating their bounds over 500 ms when asked. The Lottie end margin is computed from
     * containerImage's direction, so both containers must share it to keep the overlay on the
     * accept icon.
     */
    private void showContainer(boolean isAnimation) {
        if (isAnimation) {
            TransitionManager.beginDelayedTransition(containerImage, new ChangeBounds().setDuration(500));
            TransitionManager.beginDelayedTransition(containerLottie, new ChangeBounds().setDuration(500));
        }
        int direction = containerImage.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR;
        containerImage.setLayoutDirection(direction);
        containerLottie.setLayoutDirection(direction);
    }

    /**
     * With no loaded composition, the static accept icon pulses to 115% size and back every
     * second, forever. Otherwise the icon is hidden and the Lottie plays in its place. Any
     * exception is printed and ignored.
     */
    public void playLottie() {
        try {
            if (lottieMicroAccept.getComposition() == null) {
                ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(ivMicroAccept,
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.15f, 1f),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.15f, 1f));
                pulse.setDuration(1000L);
                pulse.setRepeatCount(ValueAnimator.INFINITE);
                pulse.start();
            } else {
                ivMicroAccept.setVisibility(View.INVISIBLE);
                lottieMicroAccept.setVisibility(View.VISIBLE);
                lottieMicroAccept.playAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMicroAnime(String jsonString) {
        try {
            // The micro bean's type is passed as Lottie's cache key, or null when there is no
            // bean.
            lottieMicroAccept.setAnimationFromJson(jsonString, microBean == null ? null : microBean.type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void rdContact(boolean isResetAtFirst) {
        if (!isResetAtFirst) {
            Glide.with(getContext()).load(IMAGE_AVATAR[new Random().nextInt(IMAGE_AVATAR.length - 1)]).into(ivPortrait);
            tvContact.setText(CONTACT_NAME[new Random().nextInt(CONTACT_NAME.length - 1)]);
            tvNumber.setText(CONTACT_NUMBER[new Random().nextInt(CONTACT_NUMBER.length - 1)]);
        }
    }

    public void setContact() {
        rdContact(true);
    }

    /**
     * Runs on the main thread because it changes layout; only the CHANGE_MICRO_ORI message has an
     * effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void changeMicroOri(CallLibsAppMessageEvent event) {
        if (event.msg.equals("CHANGE_MICRO_ORI")) {
            showContainer(true);
        }
    }

    /**
     * A local theme counts as present regardless of its download flag; with no theme bean there is
     * nothing to play.
     */
    public final boolean isThemeFileExist() {
        if (themeBean == null) {
            return false;
        }

        if (themeBean instanceof CallLibsLocalThemeItem || themeBean.isDownloaded()) {
            return true;
        }

        return false;
    }

    /**
     * Leaves when there is no theme, or when the wallet feature is off and the file is absent.
     * Then it leaves if the file is absent and there is no online id, so streaming happens only
     * with the wallet feature on and an id set.
     */
    public final void play() {
        if (themeBean == null || (!CallLibs.isWalletEnable() && !isThemeFileExist())) {
            return;
        }

        if (!isThemeFileExist() && TextUtils.isEmpty(themeBean.getVid())) {
            return;
        }

        // Replaces any earlier online page before a playback path is chosen.
        clearWebView();

        String videoPath = themeBean.getVideoPath();
        // Detects a GIF by substring, so ".gif" anywhere in the path counts.
        boolean isGif = videoPath.contains(".gif");

        // Shows the GIF itself, or the still thumbnail as a placeholder until the video renders.
        Glide.with(getContext()).load(isGif ? videoPath : themeBean.getThumb()).into(ivGif);
        ivGif.setVisibility(VISIBLE);
        if (isGif) {
            ivGif.setVisibility(VISIBLE);
            videoView.setVisibility(GONE);
            playLottie();
        } else {
            // Plays locally when the theme is downloaded or has no online id; otherwise it streams
            // in the WebView.
            if (themeBean.isDownloaded() || TextUtils.isEmpty(themeBean.getVid())) {
                ivGif.setVisibility(VISIBLE);
                if (wvTheme != null) wvTheme.setVisibility(GONE);
                videoView.setVisibility(VISIBLE);
                videoView.setVideoPath(videoPath);
                videoView.start();
                // Loops the video; isMute returns true here, so the volume is set to zero.
                videoView.setOnPreparedListener(mp -> {
                    mp.setLooping(true);
                    if (isMute()) {
                        mp.setVolume(0f, 0f);
                    }
                });

                // On the first render start the placeholder fades out once. The alpha that
                // clearAll set to 0 is restored, and the button animation starts.
                videoView.setOnInfoListener((mp, what, extra) -> {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        if (firstShowVideoView) {
                            startHideThumbnailAnimation();
                            firstShowVideoView = false;
                        }
                        videoView.setAlpha(1f);
                        playLottie();
                        return true;
                    }
                    return false;
                });

                // Returning true marks the error as handled, so VideoView shows no error dialog.
                videoView.setOnErrorListener((mp, what, extra) -> {
                    videoView.stopPlayback();
                    return true;
                });
            } else {
                // For streaming, the placeholder is hidden and the web page provides the picture.
                ivGif.setVisibility(GONE);
                playOnlineVideo(themeBean);
            }

        }

    }

    private void playOnlineVideo(CallLibsThemesItem video) {
        if (wvTheme == null) {
            return;
        }

        // Autoplay without a tap needs JavaScript and no user-gesture requirement; the cache mode
        // prefers cached resources over the network.
        WebSettings webSettings = wvTheme.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setUseWideViewPort(true);

        wvTheme.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // The console is the page's only channel back to Java.
                return onVideoOnlinePlayerHandle(consoleMessage);
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                // When the WebView has no default video poster, a translucent-black bitmap the
                // size of this view is used instead of the system placeholder.
                if (super.getDefaultVideoPoster() == null) {
                    return createImage(getWidth(), getHeight(), ContextCompat.getColor(getContext(), R.color.cl_all_black_op_70));
                } else {
                    return super.getDefaultVideoPoster();
                }
            }
        });
        wvTheme.setPadding(0, 0, 0, 0);
        // The HTML is loaded inline, with the video id spliced into its script.
        wvTheme.loadData(getVideoHtmlData(video.getVid()), "text/html", "utf-8");
    }

    /**
     * Builds a bitmap of one solid colour; Bitmap.createBitmap throws IllegalArgumentException
     * when width or height is zero.
     */
    public static Bitmap createImage(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        canvas.drawRect(0F, 0F, (float) width, (float) height, paint);
        return bitmap;
    }

    /**
     * The ready message fades the placeholder, starts the button animation, shows the WebView and
     * calls onVideoOnlineReady. The load message brings the placeholder back, hides the WebView
     * and calls onVideoOnlineLoading. Every message, including unrelated log lines, is reported as
     * consumed.
     */
    private boolean onVideoOnlinePlayerHandle(ConsoleMessage message) {
        String content = message.message();
        CallLibsLogUtils.logI(content);
        if (EVENT_VIDEO_ONLINE_ALREADY.equalsIgnoreCase(content)) {
            startHideThumbnailAnimation();
            playLottie();
            wvTheme.setVisibility(VISIBLE);
            onVideoOnlineReady();
            return true;
        } else if (EVENT_VIDEO_ONLINE_LOAD.equalsIgnoreCase(content)) {
            ivGif.setVisibility(VISIBLE);
            wvTheme.setVisibility(GONE);
            onVideoOnlineLoading();
        }

        return true;
    }

    /**
     * Hook for subclasses; empty here and called when the online video starts playing.
     */
    protected void onVideoOnlineReady() {

    }

    /**
     * Hook for subclasses; empty here and called when the online video is loading or buffering.
     */
    protected void onVideoOnlineLoading() {

    }

    /**
     * Builds the player page: a screen-sized YouTube iframe player, muted, autoplaying, with no
     * controls. On ready it loads the video and logs the load event. On each state change it mutes
     * again, requests hd720, restarts on ended, logs load for unstarted (-1) or buffering, and
     * logs ready for playing.
     */
    private String getVideoHtmlData(final String videoId) {
        Context mContext = getContext();
        return "<!DOCTYPE html>" +
                "<html>" +
                "<head>" +
                "  <meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">" +
                "  <script src=\"https://ajax.googleapis.com/ajax/libs/jquery/3.1.0/jquery.min.js\"></script>" +
                "  <title></title>" +
                "  <style type=\"text/css\">" +
                "   body{" +
                "       margin:0;" +
                "   }" +
                "    iframe {" +
                "      position: absolute;" +
                "      border: none;" +
                "      box-sizing: border-box;" +
                "      width: 100%;" +
                "      height: 100%;" +
                "    }" +
                "  </style>" +
                "  <script>" +
                "    var player;" +
                "    function onYouTubeIframeAPIReady() {" +
                "      player = new YT.Player('player', {" +
                "        height: '" + CallLibsDeviceScreen.getScreenHeight(mContext) + "'," +
                "        width: '" + CallLibsDeviceScreen.getScreenWidth(mContext) + "'," +
                "        suggestedQuality: 'hd720'," +
                "        playerVars: {rel:0,showinfo:0,autoplay:1,controls:0,modestbranding:1,mute:1}," +
                "        events: {" +
                "          'onReady': onPlayerReady," +
                "          'onStateChange': onPlayerStateChange," +
                "           'onError': onPlayerError" +
                "        }" +
                "      });" +
                "    }" +
                "    function loadVideo(target){" +
                "      target.loadVideoById('" + videoId + "', 0, ' hd1080 ');  " +
                "      console.log(\"" + EVENT_VIDEO_ONLINE_LOAD + "\");" +
                "    }" +

                "    function onPlayerStateChange(event) {" +
                "        event.target.mute();" +
                "        var playbackQuality = event.target.getPlaybackQuality();" +
                "        var suggestedQuality = 'hd720';" +
                "        console.log(\"Quality changed to: \" + playbackQuality );" +
                "        if( playbackQuality !== 'hd720') {" +
                "            console.log(\"Setting quality to \" + suggestedQuality );" +
                "            event.target.setPlaybackQuality( suggestedQuality );" +
                "        }" +
                "        console.log(event.data + \" et \" + YT.PlayerState.PLAYING);" +
                "   if(event.data == YT.PlayerState.ENDED){" +
                "       onPlayerReady(event);" +
                "   } else if(event.data == -1 || event.data == YT.PlayerState.BUFFERING){" +
                "        console.log(\"" + EVENT_VIDEO_ONLINE_LOAD + "\");" +
                "   }" +
                "else if(event.data == YT.PlayerState.PLAYING){" +
                "        console.log(\"" + EVENT_VIDEO_ONLINE_ALREADY + "\");" +
                "   }" +
                "}" +

                "    function onPlayerError(event) {" +
                "      console.log(\"Player error \" + event.data);" +
                "    }" +
                "    function onPlayerReady(event) {" +
                "      event.target.setPlaybackQuality('hd720');" +
                "      var player = event.target;" +
                "      loadVideo(player);" +
                "      return false;" +
                "    }" +
                "  </script>" +
                "</head>" +
                "<body id=\"body\">" +
                "  <div id=\"video_div\">" +
                "    <script src=\"https://www.youtube.com/iframe_api\"></script>" +
                "    <div id=\"bottom\">" +
                "       <div id=\"player\"></div>" +
                "    </div>" +
                "  </div>" +
                "</body>" +
                "</html>" +
                "";
    }

    /**
     * Fades out the placeholder and sets it GONE at the end, so it no longer covers the video.
     */
    private void startHideThumbnailAnimation() {
        Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.cl_fade_out);
        fadeOut.setAnimationListener(new CallLibsAbstractAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ivGif.setVisibility(GONE);
            }
        });
        ivGif.startAnimation(fadeOut);
    }

    /**
     * Returns to the pre-play state: the media views are hidden and the video alpha is set to 0,
     * so the next render start reveals the video. The static accept icon comes back, and the
     * Lottie reset is skipped when no composition is loaded.
     */
    public final void clearAll() {
        ivGif.setImageDrawable(null);
        ivGif.setVisibility(GONE);
        videoView.setAlpha(0);
        videoView.stopPlayback();
        videoView.setVisibility(GONE);
        try {
            ivMicroAccept.setVisibility(View.VISIBLE);
            if (lottieMicroAccept.getComposition() == null) return;
            lottieMicroAccept.setVisibility(View.INVISIBLE);
            lottieMicroAccept.cancelAnimation();
            lottieMicroAccept.setProgress(0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the bean's small Lottie size through the density helper; microBean must already be
     * set by setThemeBean.
     */
    public int getLottieSize() {
        return CallLibsDeviceScreen.getDensity(getContext(), microBean.acceptLottieSmallSize);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws if a subscriber registers twice, so re-attaching checks first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Cleared after the first local-video render, so the thumbnail fade runs only once for each
     * view instance.
     */
    private boolean firstShowVideoView = true;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
        indexSimulate = new Random().nextInt(10);
    }

    private void bindViews() {
        ivThumb = findViewById(R.id.iv_thumb);
        videoView = findViewById(R.id.video_view);
        ivGif = findViewById(R.id.iv_gif);
        ivPortrait = findViewById(R.id.iv_portrait);
        tvContact = findViewById(R.id.tv_contact);
        // A TextView with marquee ellipsizing scrolls only while selected.
        tvContact.setSelected(true);
        tvNumber = findViewById(R.id.tv_number);
        containerImage = findViewById(R.id.transitions_container);
        containerLottie = findViewById(R.id.lottie_container);
        ivMicroDecline = findViewById(R.id.iv_micro_decline);
        ivMicroAccept = findViewById(R.id.iv_micro_accept);
        lottieMicroAccept = findViewById(R.id.lottie_micro_accept);
        tvMicroDecline = findViewById(R.id.tv_micro_decline);
        tvMicroAccept = findViewById(R.id.tv_micro_accept);
        tvLoading = findViewById(R.id.tv_loading);
        wvTheme = findViewById(R.id.wv_theme);
    }

    public void setSimulateIndex(int index) {
        this.indexSimulate = index;
        // Picks the colour by remainder, e.g. index 3 gives 3 % 2 = 1, the second colour; a
        // negative index gives a negative remainder and an ArrayIndexOutOfBoundsException.
        ivThumb.setBackgroundColor(IMAGE_BACKGROUND[indexSimulate % IMAGE_BACKGROUND.length]);
    }

    public void setThemeBean(CallLibsThemesItem themeBean) {
        // A null theme is ignored and the current theme is kept.
        if (themeBean == null) {
            return;
        }
        this.themeBean = themeBean;
        microBean = themeBean.getCfMicroBean();

        ivThumb.setImageDrawable(null);
        if (wvTheme != null) wvTheme.setVisibility(GONE);
        ivThumb.setVisibility(VISIBLE);
        ivMicroDecline.setImageDrawable(null);
        ivMicroAccept.setImageDrawable(null);


        tvMicroDecline.setVisibility(isEnableTextCall() ? VISIBLE : GONE);
        tvMicroAccept.setVisibility(isEnableTextCall() ? VISIBLE : GONE);
        if (tvLoading != null)
            tvLoading.setVisibility(isEnableTextCall() ? GONE : VISIBLE);


        // Compares the saved orientation with the layout-direction constant; on a mismatch both
        // containers flip without animation.
        if (CallLibsPreferencesUtil.get().getThemeMicroOri() != containerImage.getLayoutDirection()) {
            showContainer(false);
        }
        String loadingJsonString = CallLibsFileManager.getJsonFromAsset(getContext(), microBean.getAcceptLottiePath());
        // The Lottie is set up and positioned only when the asset holds valid JSON; otherwise
        // playLottie falls back to the pulse.
        if (CallLibsUtils.isJSONValid(loadingJsonString)) {
            setMicroAnime(loadingJsonString);
            if (isEnableUpdateButtonPosition()) {
                // A Handler made without a Looper binds to the calling thread's looper, so this
                // must run on a looper thread such as the main thread.
                new Handler().postDelayed(this::updateLottieAnimateButtonPosition, 300);
            } else {
                updateLottieAnimateButtonPosition();
            }
        }
        // Local themes load from their file path. RGB_565 uses half the memory per pixel of
        // ARGB_8888, and DiskCacheStrategy.ALL caches both the source and the decoded result.
        Glide.with(getContext()).load(CallLibsLocalThemeItem.isLocalTheme(themeBean.getId()) ? themeBean.getThumbPath() : themeBean.getThumb()).diskCacheStrategy(DiskCacheStrategy.ALL).format(DecodeFormat.PREFER_RGB_565).into(ivThumb);
        Glide.with(getContext()).load(microBean.getDeclineMicroPath()).into(ivMicroDecline);
        Glide.with(getContext()).load(microBean.getAcceptMicroPath()).into(ivMicroAccept);
    }

    public boolean isEnableUpdateButtonPosition() {
        return enableUpdateButtonPosition;
    }

    /**
     * Inside post, so layout is done, this centres the Lottie over the accept icon. It measures
     * the icon centre's distance from this view's bottom and end edge, then subtracts half the
     * Lottie size. Example: height 1000, container top 800, icon top 40, icon height 80 gives
     * centre 880 and distance 120; a 200 px Lottie then gets a bottom margin of 20. In RTL the end
     * edge is the left, so the distance is measured from x = 0.
     */
    private void updateLottieAnimateButtonPosition() {
        post(() -> {
            float bottomMargin = getHeight() - (containerImage.getTop() + ivMicroAccept.getTop() + (float) ivMicroAccept.getHeight() / 2);
            boolean isDefaultMicroOri = containerImage.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR;
            float endMargin = isDefaultMicroOri
                    ? getWidth() - (((LinearLayout) ivMicroAccept.getParent()).getLeft() + ivMicroAccept.getLeft() + (float) ivMicroAccept.getWidth() / 2)
                    : (((LinearLayout) ivMicroAccept.getParent()).getLeft() + ivMicroAccept.getLeft() + (float) ivMicroAccept.getWidth() / 2);

            // Requires the Lottie's parent to use FrameLayout params and the icon's parent to be a
            // LinearLayout; otherwise the casts throw ClassCastException.
            FrameLayout.LayoutParams params = ((LayoutParams) lottieMicroAccept.getLayoutParams());
            params.width = getLottieSize();
            params.height = getLottieSize();
            params.bottomMargin = (int) (bottomMargin - (float) params.height / 2);
            params.setMarginEnd((int) (endMargin - (float) params.width / 2));
            lottieMicroAccept.setLayoutParams(params);
        });
    }

    /**
     * Always true here, so a prepared local video plays at zero volume; subclasses may override.
     */
    public boolean isMute() {
        return true;
    }

    /**
     * Final and always true, so setThemeBean always shows the call labels and hides the loading
     * text.
     */
    public final boolean isEnableTextCall() {
        return true;
    }

    /**
     * Loading a blank page unloads the online player.
     */
    public void clearWebView() {
        if (wvTheme == null) return;
        wvTheme.loadUrl("about:blank");
    }

    public void showThumbnail() {
        if (ivThumb != null) {
            ivThumb.setVisibility(VISIBLE);
        }
    }

    /**
     * Fluent setter; it must be called before setThemeBean to change how that call positions the
     * button.
     */
    public CallLibsThemeView setEnableUpdateButtonPosition(boolean enableUpdateButtonPosition) {
        this.enableUpdateButtonPosition = enableUpdateButtonPosition;
        return this;
    }
}

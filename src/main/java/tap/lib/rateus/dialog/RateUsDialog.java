/*
 * Shows a full-screen rating dialog in which the user picks one of five emoji faces, then animates
 * the card into a follow-up screen and reports the outcome to a DialogListener. show() adds the
 * fragment if the stored enabled flag allows it. onCreateView inflates and binds the views, and
 * onResume waits until the fragment is visible before starting the opening transition. When that
 * transition ends it chains into the unfill transition, which in turn starts a pulse on the last
 * emoji. A click on a passive emoji runs startRateClicked: the top rating restyles the card around
 * a store button, and any other rating shows a feedback field. Sending feedback plays the thanks
 * and end transitions and then delivers the text. Shared flags such as pickedRatingBefore,
 * animating, allowDismiss, cancelledScale, rated and shown carry state between these stages.
 */
package tap.lib.rateus.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.fragment.app.FragmentManager;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.transitionseverywhere.ChangeBounds;
import com.transitionseverywhere.Fade;
import com.transitionseverywhere.Rotate;
import com.transitionseverywhere.Transition;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.TransitionSet;
import com.transitionseverywhere.extra.Scale;

import java.util.ArrayList;
import java.util.List;

import tap.lib.rateus.R;
import tap.lib.rateus.listeners.DialogListener;

import timber.log.Timber;

/**
 * Customising setters must be called before the view is created, because initializeValues reads
 * their values only in onCreateView; show() must be used so that appPackageName is set for the
 * store links.
 */
public final class RateUsDialog extends AppCompatDialogFragment {

    /**
     * Ratings are zero-based indices into both emoji lists and are also the tags on the passive
     * emoji views, so the top rating is 4; several checks below compare against the literal 4 as
     * the same value.
     */
    public static final int RATING_STAR1 = 0;
    public static final int RATING_STAR2 = 1;
    public static final int RATING_STAR3 = 2;
    public static final int RATING_STAR4 = 3;
    public static final int RATING_STAR5 = 4;
    /**
     * Fragment tag used by show() when adding this dialog to the FragmentManager.
     */
    private static final String TAG = "rate_us_dialog";
    /**
     * Set by show() and appended after "id=" in both store URIs; it stays empty until show is
     * called.
     */
    private String appPackageName = "";
    /**
     * Holds the clickable, tagged emoji views; rateActiveButtons holds the coloured overlays, and
     * index i in both lists is rating i, because bindViews adds them in the same order.
     */
    private List<View> ratePassiveButtons = new ArrayList<>();
    private List<View> rateActiveButtons = new ArrayList<>();
    private ConstraintLayout parentAll;
    /**
     * Set once the opening transition starts, so a later onResume, for example on returning from
     * another activity, does not replay it.
     */
    private boolean shown = false;
    /**
     * Set on the first emoji click; if onResume then runs with both shown and rated true, it plays
     * startSimpleEnd and closes the dialog.
     */
    private boolean rated = false;
    /**
     * -1 until the first pick, then the index of the last picked rating; it decides which overlays
     * fade in or out, the card's top margin, cursor visibility and what pulses.
     */
    private int pickedRatingBefore = -1;
    private ViewGroup stars;
    private AppCompatEditText fieldFeeback;
    private View frameFeeback;
    private TextView btnFeedback;
    /**
     * Each of these custom texts is used only when non-null; when null, initializeValues or
     * getAnswer falls back to the library string resource.
     */
    private String googlePlayText = null;
    private String sendFeedbackText = null;
    private String describeWhyText = null;
    private String questionText = null;
    private String bestAnswer = null;
    private String thanksText = null;
    private ImageView bigPicture;
    private TextView questionView;
    private TextView thanksView;
    private TextView textRate;
    private TextView textRateUsGoogle;
    private View divider;
    /**
     * While true, which is the default, the close button and dismissal stay off until a rating
     * reaches end2Scene; when false, the unfill scene already fades in the close button and
     * end1Scene allows dismissal.
     */
    private boolean cancelOnlyAfterRating = true;
    private Resources resources;
    private DrawableTextView btnRateGoogle;
    private View iconHider;
    private ImageView iconInCircle;
    private Circle circleFirst;
    private Circle circleSecond;
    private DialogListener dialogListener;
    /**
     * Captured, trimmed, when feedback is sent, and delivered to the listener only after the end
     * transition.
     */
    private String feedback;
    /**
     * Gates every cancel path: taps on the root, the close button and the back key.
     */
    private boolean allowDismiss;
    /**
     * Set when inflating the real layout runs out of memory; onResume then dismisses the dialog
     * straight away.
     */
    private boolean exit = false;
    private Handler cursorHandler;
    private View cursor;
    /**
     * True from an emoji click until end2Scene runs; while it is true the blinking cursor is kept
     * hidden.
     */
    private boolean animating;
    private CardView cardView;
    private View btnClose;
    private ImageView ratePassive0;
    private ImageView ratePassive1;
    private ImageView ratePassive2;
    private ImageView ratePassive3;
    private ImageView ratePassive4;
    private ImageView rateActive0;
    private ImageView rateActive1;
    private ImageView rateActive2;
    private ImageView rateActive3;
    private ImageView rateActive4;
    /**
     * Toggles the separate cursor view every 500 ms. When isCursorVisible is false it forces the
     * cursor hidden instead, and it reposts itself only while the feedback field is visible, so
     * the loop stops once the close or end scenes hide the field.
     */
    private Runnable cursorRunnable = new Runnable() {
        @Override
        public void run() {
            if (isCursorVisible()) {
                if (cursor.getVisibility() == View.VISIBLE) {
                    cursor.setVisibility(View.INVISIBLE);
                } else {
                    cursor.setVisibility(View.VISIBLE);
                }
            } else {
                cursor.setVisibility(View.INVISIBLE);
            }
            if (fieldFeeback.getVisibility() == View.VISIBLE) {
                cursorHandler.postDelayed(this, 500);
            }
        }
    };
    /**
     * Only startUnfillAnimation assigns this, so end1Scene can detach unfillListener from that
     * set.
     */
    private TransitionSet currentSet;
    /**
     * The opening scene ends by chaining into the unfill scene, and a cancel chains into it too,
     * so the dialog still moves on if the opening transition is interrupted.
     */
    private Transition.TransitionListener scene1Listener = new Transition.TransitionListener() {
        @Override
        public void onTransitionStart(Transition transition) {

        }

        @Override
        public void onTransitionEnd(Transition transition) {
            startUnfillAnimation();
        }

        @Override
        public void onTransitionCancel(Transition transition) {
            startUnfillAnimation();
        }

        @Override
        public void onTransitionPause(Transition transition) {

        }

        @Override
        public void onTransitionResume(Transition transition) {

        }
    };
    /**
     * End, cancel and pause all lead to end1Scene, which removes this listener from currentSet, so
     * one unfill set triggers end1Scene at most once through here.
     */
    private Transition.TransitionListener unfillListener = new Transition.TransitionListener() {
        @Override
        public void onTransitionStart(Transition transition) {

        }

        @Override
        public void onTransitionEnd(Transition transition) {
            end1Scene(this);
        }

        @Override
        public void onTransitionCancel(Transition transition) {
            end1Scene(this);
        }

        @Override
        public void onTransitionPause(Transition transition) {
            end1Scene(this);
        }

        @Override
        public void onTransitionResume(Transition transition) {

        }
    };
    /**
     * end2Scene is also called directly at the end of startRateClicked, so for one rating it can
     * run both at once and again when this set finishes.
     */
    private Transition.TransitionListener scene2Listener = new Transition.TransitionListener() {
        @Override
        public void onTransitionStart(Transition transition) {

        }

        @Override
        public void onTransitionEnd(Transition transition) {
            end2Scene();
        }

        @Override
        public void onTransitionCancel(Transition transition) {
            end2Scene();
        }

        @Override
        public void onTransitionPause(Transition transition) {
            end2Scene();
        }

        @Override
        public void onTransitionResume(Transition transition) {

        }
    };
    /**
     * When true, the pulse's update listener stops writing scale, and end1Scene will not start a
     * new pulse; changeVisibleBeforeAnimation sets it as soon as a rating begins.
     */
    private boolean cancelledScale;
    /**
     * When the thanks scene finishes or is cancelled, the final fade-out starts; that fade-out is
     * what delivers the feedback.
     */
    private Transition.TransitionListener scene3Listener = new Transition.TransitionListener() {
        @Override
        public void onTransitionStart(Transition transition) {

        }

        @Override
        public void onTransitionEnd(Transition transition) {
            startEndAfterFeedback();
        }

        @Override
        public void onTransitionCancel(Transition transition) {
            startEndAfterFeedback();
        }

        @Override
        public void onTransitionPause(Transition transition) {

        }

        @Override
        public void onTransitionResume(Transition transition) {

        }
    };
    /**
     * The current endless pulse, if any; cancelScale stops it before a new one starts or before
     * the dialog is dismissed.
     */
    private ValueAnimator scaleAnimator;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                              @Nullable Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set, which
        // happens after this view is returned.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        View view = null;
        try {
            view = inflater.inflate(R.layout.dialog_rate_us, container, false);
        } catch (OutOfMemoryError error) {
            Timber.e(error);
            exit = true;
            return inflater.inflate(R.layout.empty, container, false);
        }
        // Forces left-to-right layout, so the emoji order and the left margins set in
        // activateAnimation do not mirror in right-to-left locales.
        ViewCompat.setLayoutDirection(view, ViewCompat.LAYOUT_DIRECTION_LTR);

        bindViews(view);
        // Runs after bindViews because it writes into the views bound there.
        initializeValues();
        return view;
    }

    /**
     * Only bestAnswer is not applied here; getAnswer reads it each time a rating is picked.
     */
    private void initializeValues() {
        btnRateGoogle.setText(googlePlayText != null ? googlePlayText : getString(R.string.rateuslib_rate_us_googleplay));
        btnFeedback.setText(sendFeedbackText != null ? sendFeedbackText : getString(R.string.rateuslib_send_feedback));
        fieldFeeback.setHint(describeWhyText != null ? describeWhyText : getString(R.string.rateuslib_describe_why));
        questionView.setText(questionText != null ? questionText : getString(R.string.rateuslib_rate_question));
        thanksView.setText(thanksText != null ? thanksText : getString(R.string.rateuslib_thanks));
    }

    private void bindViews(View view) {
        resources = getContext().getResources();
        parentAll = (ConstraintLayout) view.findViewById(R.id.parent_all);
        cardView = (CardView) view.findViewById(R.id.card_dialog);
        btnClose = view.findViewById(R.id.btn_close);
        ratePassive0 = (ImageView) view.findViewById(R.id.btn_rate0_passive);
        ratePassive1 = (ImageView) view.findViewById(R.id.btn_rate1_passive);
        ratePassive2 = (ImageView) view.findViewById(R.id.btn_rate2_passive);
        ratePassive3 = (ImageView) view.findViewById(R.id.btn_rate3_passive);
        ratePassive4 = (ImageView) view.findViewById(R.id.btn_rate4_passive);
        rateActive0 = (ImageView) view.findViewById(R.id.btn_rate0_active);
        rateActive1 = (ImageView) view.findViewById(R.id.btn_rate1_active);
        rateActive2 = (ImageView) view.findViewById(R.id.btn_rate2_active);
        rateActive3 = (ImageView) view.findViewById(R.id.btn_rate3_active);
        rateActive4 = (ImageView) view.findViewById(R.id.btn_rate4_active);
        // onRateClicked reads these tags back as the rating, so each tag must match the view's
        // index in ratePassiveButtons.
        ratePassive0.setTag(RATING_STAR1);
        ratePassive1.setTag(RATING_STAR2);
        ratePassive2.setTag(RATING_STAR3);
        ratePassive3.setTag(RATING_STAR4);
        ratePassive4.setTag(RATING_STAR5);
        ratePassiveButtons.add(ratePassive0);
        ratePassiveButtons.add(ratePassive1);
        ratePassiveButtons.add(ratePassive2);
        ratePassiveButtons.add(ratePassive3);
        ratePassiveButtons.add(ratePassive4);
        rateActiveButtons.add(rateActive0);
        rateActiveButtons.add(rateActive1);
        rateActiveButtons.add(rateActive2);
        rateActiveButtons.add(rateActive3);
        rateActiveButtons.add(rateActive4);

        bigPicture = (ImageView) view.findViewById(R.id.image_rate);
        stars = (ViewGroup) view.findViewById(R.id.stars);
        questionView = (TextView) view.findViewById(R.id.text_question);
        thanksView = (TextView) view.findViewById(R.id.text_thanks);
        textRate = (TextView) view.findViewById(R.id.text_rate);
        textRateUsGoogle = (TextView) view.findViewById(R.id.rate_us_message);
        divider = view.findViewById(R.id.divider_horizontal);
        fieldFeeback = (AppCompatEditText) view.findViewById(R.id.field_feedback);
        frameFeeback = view.findViewById(R.id.frame_feedback);
        cursor = view.findViewById(R.id.field_feedback_cursor);
        btnFeedback = (TextView) view.findViewById(R.id.btn_send_feedback);
        btnRateGoogle = (DrawableTextView) view.findViewById(R.id.btn_rate_google_play);
        circleFirst = (Circle) view.findViewById(R.id.circle_first);
        circleSecond = (Circle) view.findViewById(R.id.circle_second);
        iconInCircle = (ImageView) view.findViewById(R.id.icon_circle);
        iconHider = view.findViewById(R.id.icon_hider);

        // Taps that reach the full-screen root layout count as a cancel, just like the close
        // button; onCancelClicked ignores them until allowDismiss is set.
        parentAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelClicked();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelClicked();
            }
        });

        // Only the passive emojis take clicks; the active views are overlays at the same
        // positions.
        setListener(ratePassiveButtons, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRateClicked(view);
            }
        });

        btnRateGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRateOnGooglePlayClicked();
            }
        });

        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSendFeedBackClicked();
            }
        });
    }

    /**
     * Runs on every onResume. The transparent background leaves only the card visible, drawn over
     * a 0.7 dim.
     */
    private void initializeDialog() {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getAttributes().dimAmount = 0.7f;
            initializeParentView(window);
        }
    }

    /**
     * Makes the window fill the screen in both directions, so that parentAll covers the screen and
     * taps outside the card reach its cancel listener.
     */
    private void initializeParentView(final Window window) {
        final ViewGroup.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes((WindowManager.LayoutParams) attributes);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order of cases: a failed inflation dismisses at once; a first resume plays the opening;
        // a resume after a rating plays the closing; a resume that is neither does nothing.
        if (exit) {
            dismissAllowingStateLoss();
            return;
        }
        initializeDialog();

        if (!shown) {
            waitVisibleFor(new OnVisibleListener() {
                @Override
                public void onVisible() {
                    startOpenAnimation();
                }
            });
        } else if (rated) {
            waitVisibleFor(new OnVisibleListener() {
                @Override
                public void onVisible() {
                    startSimpleEnd();
                }
            });
        }
    }

    /**
     * Polls every 30 ms on a Handler created on the calling main thread until isVisible() is true,
     * then waits a further 150 ms. For example, if the fragment is visible on the third poll, the
     * listener runs about 90 + 150 = 240 ms after the call.
     */
    private void waitVisibleFor(final OnVisibleListener listener) {
        final Handler waiter = new Handler();
        waiter.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isVisible()) {
                    waiter.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onVisible();
                        }
                    }, 150);
                } else {
                    waiter.postDelayed(this, 30);
                }
            }
        }, 30);
    }

    private void startOpenAnimation() {
        // Each transition is built first, then beginDelayedTransition records the start state; the
        // visibility changes made after it become the end state to animate. Changing visibility
        // before that call would apply it without animation.
        TransitionSet set = new TransitionSet();
        prepareScaleAnimation(set);
        prepareFadeCard(set);
        prepareFadeEmojis(set);
        prepareInitScale(set, 400);
        prepareFillEmojis(set, true, 400);
        set.addListener(scene1Listener);
        TransitionManager.beginDelayedTransition(parentAll, set);
        cardView.setVisibility(View.VISIBLE);
        questionView.setVisibility(View.VISIBLE);
        changeVisible(ratePassiveButtons, View.VISIBLE);
        changeVisible(rateActiveButtons, View.VISIBLE);
        shown = true;
    }

    /**
     * With fill set, the first four overlays fade in one after another for 240 ms each, with a
     * delay of k*240 + basisDelay + 160. With basisDelay 400 that gives 560, 800, 1040 and 1280
     * ms; the fifth overlay is scaled in by prepareInitScale at the next slot, 1520 ms.
     */
    private void prepareFillEmojis(TransitionSet set, boolean fill, int basisDelay) {
        if (fill) {
            int k = 0;
            for (int i = 0; i < 4; i++, k++) {
                Fade scaleBig = new Fade(Fade.IN);
                scaleBig.setInterpolator(new AccelerateDecelerateInterpolator());
                scaleBig.setStartDelay(k * 240 + basisDelay + 160);
                scaleBig.setDuration(240);
                scaleBig.addTarget(rateActiveButtons.get(i));
                set.addTransition(scaleBig);
            }
        } else {
            // Unfilling fades the overlays out from index 4 down to 0, 240 ms each, starting at
            // 160, 400, 640, 880 and 1120 ms.
            int k = 0;
            for (int i = RATING_STAR5; i > RATING_STAR1 - 1; i--, k++) {
                Fade fade = new Fade(Fade.OUT);
                fade.setInterpolator(new AccelerateDecelerateInterpolator());
                fade.setStartDelay(k * 240 + 160);
                fade.setDuration(240);
                fade.addTarget(rateActiveButtons.get(i));
                set.addTransition(fade);
            }
        }
    }

    /**
     * The card fades in over 400 ms while the overshoot scale in prepareScaleAnimation plays at
     * the same time.
     */
    private void prepareFadeCard(TransitionSet set) {
        Fade fade2 = new Fade(Fade.IN);
        fade2.setDuration(400);
        fade2.addTarget(cardView);
        fade2.setInterpolator(new FastOutSlowInInterpolator());
        set.addTransition(fade2);
    }

    /**
     * The question and the passive emojis fade in linearly over 280 ms, starting 120 ms after the
     * card.
     */
    private void prepareFadeEmojis(TransitionSet set) {
        Fade fadeEmojis = new Fade(Fade.IN);
        fadeEmojis.addTarget(questionView);
        addTarget(ratePassiveButtons, fadeEmojis);
        fadeEmojis.setStartDelay(120);
        fadeEmojis.setDuration(280);
        fadeEmojis.setInterpolator(new LinearInterpolator());
        set.addTransition(fadeEmojis);
    }

    /**
     * Pops in the top overlay with an overshoot after basisDelay + 1120 ms, which is 1520 ms for
     * the opening's 400, right after the four fade-ins.
     */
    private void prepareInitScale(TransitionSet set, int basisDelay) {
        View lastEmoji = rateActiveButtons.get(RATING_STAR5);
        Scale scale = new Scale();
        scale.addTarget(lastEmoji);
        scale.setDuration(480);
        scale.setStartDelay(basisDelay + 960 + 160);
        scale.setInterpolator(new OvershootInterpolator(2.5f));
        set.addTransition(scale);
    }

    @NonNull
    private void prepareScaleAnimation(TransitionSet set) {
        // Overshoot scale-in of the card over 400 ms with no delay; it opens the dialog.
        Scale scaleCard = new Scale();
        scaleCard.setInterpolator(new OvershootInterpolator(2.3f));
        scaleCard.addTarget(cardView);
        scaleCard.setDuration(400);
        set.addTransition(scaleCard);
    }

    /**
     * After the opening fills every overlay, this fades them out again so only the passive faces
     * remain, then ends in end1Scene. The close button fades in with it only when cancelling is
     * not limited to after a rating.
     */
    private void startUnfillAnimation() {
        TransitionSet set = new TransitionSet();
        prepareFillEmojis(set, false, 300);
        if (!cancelOnlyAfterRating) {
            prepareCloseBtn(set);
        }
        set.addListener(unfillListener);
        this.currentSet = set;
        TransitionManager.beginDelayedTransition(parentAll, set);
        changeVisible(rateActiveButtons, View.INVISIBLE);
        if (!cancelOnlyAfterRating) {
            btnClose.setVisibility(View.VISIBLE);
        }
    }

    private void startRateClicked(final int rating) {
        // Timing for the scene. For rating 4: emojiesDuration = 700, endEmojiesTime = 880, and the
        // buttons and picture start at 880 + 360 = 1240 ms. For rating 0 the same steps give 100,
        // 280 and 640 ms.
        final int emojiesDuration = 150 * rating + 100;
        final int endEmojiesTime = emojiesDuration + 300 - 120;
        final boolean isExcellent = rating == RATING_STAR5;
        // Ends any transition still running on the root, such as the opening or unfill, so the new
        // set captures settled views.
        TransitionManager.endTransitions(parentAll);
        // These changes come before beginDelayedTransition, so they apply instantly and the views
        // of the other branch are not animated out.
        changeVisibleBeforeAnimation(isExcellent);
        TransitionSet set = new TransitionSet();
        set.addListener(scene2Listener);
        prepareColoringAnimation(rating, set);
        prepareCloseBtn(set);
        prepareScaleAnimation(rating, set);
        prepareResizeAnimation(set, endEmojiesTime, 360);
        prepareHideQuestionAnimation(set, endEmojiesTime);
        prepareShowRateTextAnimation(set, endEmojiesTime);
        int restStart = endEmojiesTime + 360;
        prepareShowRateButtonsAnimation(set, restStart);
        prepareShowRatePictureAnimation(set, restStart);

        // The card's new height and top margin are written into its params here but applied only
        // in activateAnimation, after the transition has begun, so ChangeBounds animates the
        // resize.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cardView.getLayoutParams();
        params.height = isExcellent
                ? (int) resources.getDimension(R.dimen.rateuslib_scene_big_size_excellent)
                : (int) resources.getDimension(R.dimen.rateuslib_scene_big_size_good);

        setMargins(params, isExcellent);

        textRate.setText(getAnswer(rating));
        TransitionManager.beginDelayedTransition(parentAll, set);
        activateAnimation(rating, isExcellent, params);

        // Called without waiting for the transition, so dismissal and cursor blinking are enabled
        // at once; scene2Listener calls it again when the set finishes.
        end2Scene();
    }

    /**
     * Applies the end state of the rating scene. Going up, including from -1, overlays 0 through
     * rating are shown; going down, only those above the new rating up to the old one are hidden.
     * For example, old 3 and new 1 hides indices 2 and 3.
     */
    private void activateAnimation(int rating, boolean isExcellent, ConstraintLayout.LayoutParams params) {
        if (pickedRatingBefore < rating) {
            changeVisible(rateActiveButtons, rating + 1, View.VISIBLE);
        } else {
            changeVisible(rateActiveButtons, rating + 1, pickedRatingBefore + 1, View.INVISIBLE);
        }
        questionView.setVisibility(View.INVISIBLE);
        btnClose.setVisibility(View.VISIBLE);
        cardView.setLayoutParams(params);
        btnRateGoogle.setVisibility(View.VISIBLE);

        // For the top rating the store button gets the store icon, a filled background and white
        // text, and side and bottom spacing is added to its current margins; the picture, stars
        // and rating texts are shown and the feedback button is removed from layout.
        if (isExcellent) {
            divider.setVisibility(View.INVISIBLE);
            ConstraintLayout.LayoutParams googlePlayParams = (ConstraintLayout.LayoutParams) btnRateGoogle.getLayoutParams();
            int sideMargin = (int) resources.getDimension(R.dimen.rateuslib_google_side);
            int padding = (int) resources.getDimension(R.dimen.rateuslib_padding_text);
            googlePlayParams.leftMargin += sideMargin;
            googlePlayParams.goneRightMargin += sideMargin;
            googlePlayParams.bottomMargin += (int) resources.getDimension(R.dimen.rateuslib_google_bottom);

            Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_play_store_icon, null);

            btnRateGoogle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            btnRateGoogle.setPadding(2 * padding, 0, padding, 0);
            btnRateGoogle.setLayoutParams(googlePlayParams);
            btnRateGoogle.setBackground(resources.getDrawable(R.drawable.rate_btn_background));
            btnRateGoogle.setTextColor(resources.getColor(R.color.rateuslib_white));

            bigPicture.setVisibility(View.VISIBLE);
            stars.setVisibility(View.VISIBLE);
            textRate.setVisibility(View.VISIBLE);
            textRateUsGoogle.setVisibility(View.VISIBLE);
            btnFeedback.setVisibility(View.GONE);

        } else {
            // For any other rating the store button is set back to a plain text style with margins
            // assigned outright, and the feedback field, its frame and the send button are shown.
            divider.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams googlePlayParams = (ConstraintLayout.LayoutParams) btnRateGoogle.getLayoutParams();
            int sideMargin = (int) resources.getDimension(R.dimen.rateuslib_dialog_margin_side);
            int padding = (int) resources.getDimension(R.dimen.rateuslib_padding_text);
            googlePlayParams.leftMargin = sideMargin;
            googlePlayParams.goneRightMargin = sideMargin;
            googlePlayParams.bottomMargin = 0;
            btnRateGoogle.setCompoundDrawables(null, null, null, null);
            btnRateGoogle.setPadding(padding, 0, padding, 0);
            btnRateGoogle.setLayoutParams(googlePlayParams);
            btnRateGoogle.setBackground(null);
            btnRateGoogle.setTextColor(resources.getColor(R.color.rateuslib_text_color));

            fieldFeeback.setVisibility(View.VISIBLE);
            frameFeeback.setVisibility(View.VISIBLE);
            btnFeedback.setVisibility(View.VISIBLE);
        }
        // Updated last, because every earlier step here and in startRateClicked compares against
        // the previous pick.
        pickedRatingBefore = rating;
    }

    /**
     * Fades in the close button after a fixed 1260 ms, whatever the rating.
     */
    private void prepareCloseBtn(TransitionSet set) {
        Fade fade = new Fade(Fade.IN);
        fade.addTarget(btnClose);
        fade.setStartDelay(1260);
        fade.setDuration(300);
        fade.setInterpolator(new LinearInterpolator());
        set.addTransition(fade);
    }

    private void changeVisibleBeforeAnimation(boolean isExcellent) {
        // Stops any running pulse, on the last emoji or on the store button, and marks it
        // cancelled so end1Scene cannot restart it once a rating has begun.
        cancelScale();
        cancelledScale = true;
        cursor.setVisibility(View.INVISIBLE);
        if (isExcellent) {
            fieldFeeback.setVisibility(View.INVISIBLE);
            frameFeeback.setVisibility(View.INVISIBLE);
            btnRateGoogle.setVisibility(View.INVISIBLE);
        } else {
            bigPicture.setVisibility(View.INVISIBLE);
            stars.setVisibility(View.INVISIBLE);
            textRate.setVisibility(View.INVISIBLE);
            textRateUsGoogle.setVisibility(View.INVISIBLE);
            // Coming down from the top rating, the restyled store button is hidden first so it
            // fades back in with its plain style.
            if (pickedRatingBefore == 4) {
                btnRateGoogle.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The top-rating screen uses a top margin of 0, and the other screen uses
     * rateuslib_difference_between_screens. The margin is written only when switching between the
     * two kinds, or on a first non-top pick; a first pick of the top rating keeps the layout's
     * margin.
     */
    private void setMargins(ConstraintLayout.LayoutParams params, boolean isExcellent) {
        if (isExcellent) {
            if (pickedRatingBefore != -1 && pickedRatingBefore != 4) {
                params.topMargin = 0;
            }
        } else {
            if (pickedRatingBefore == -1 || pickedRatingBefore == 4) {
                params.topMargin = (int) resources.getDimension(R.dimen.rateuslib_difference_between_screens);
            }
        }
    }

    /**
     * Rating 3, and any value not listed, gets answer3; only the top rating's text can be
     * replaced, through bestAnswer.
     */
    private String getAnswer(int rating) {
        switch (rating) {
            case 0:
                return getString(R.string.rateuslib_rating_answer0);
            case 1:
                return getString(R.string.rateuslib_rating_answer1);
            case 2:
                return getString(R.string.rateuslib_rating_answer2);
            case 4:
                return bestAnswer != null ? bestAnswer : getString(R.string.rateuslib_rating_answer4);
            default:
                return getString(R.string.rateuslib_rating_answer3);
        }
    }

    private void prepareColoringAnimation(int rating, TransitionSet set) {
        int h = 0;
        // Going up, the overlays from the previous pick (or 0) up to rating - 1 fade in for 150 ms
        // each, starting at 100, 250, 400 ms and so on. For example, a first pick of 3 fades
        // indices 0, 1 and 2, and the picked overlay itself is scaled in by the overload of
        // prepareScaleAnimation below.
        if (pickedRatingBefore == -1 || pickedRatingBefore < rating) {
            int from = pickedRatingBefore == -1 ? RATING_STAR1 : pickedRatingBefore;
            for (int i = from; i < rating; i++, h++) {
                Fade colorEmoji = new Fade(Fade.IN);
                colorEmoji.setInterpolator(new AccelerateDecelerateInterpolator());
                colorEmoji.setStartDelay(100 + (h * 150));
                colorEmoji.setDuration(150);
                colorEmoji.addTarget(rateActiveButtons.get(i));
                set.addTransition(colorEmoji);
            }
        } else {
            // Going down, fade-outs are staggered from the previous pick back to index 0, again
            // 150 ms apart starting at 100 ms.
            int f = 0;
            for (int i = pickedRatingBefore; i > -1; i--, f++) {
                Fade colorEmoji = new Fade(Fade.OUT);
                colorEmoji.setInterpolator(new AccelerateDecelerateInterpolator());
                colorEmoji.setStartDelay(100 + (f * 150));
                colorEmoji.setDuration(150);
                colorEmoji.addTarget(rateActiveButtons.get(i));
                set.addTransition(colorEmoji);
            }
        }
    }

    /**
     * Pops in the picked overlay just after the coloring stagger. The multiplier is the distance
     * from the previous pick, or the rating itself on a first pick; for example, from 1 to 4 the
     * delay is 100 + 3*150 = 550 ms.
     */
    private void prepareScaleAnimation(int rating, TransitionSet set) {
        View selectedEmoji = rateActiveButtons.get(rating);
        Scale scale = new Scale();
        scale.addTarget(selectedEmoji);
        scale.setDuration(300);
        int multiplier = pickedRatingBefore != -1 ? Math.abs(pickedRatingBefore - rating) : rating;
        scale.setStartDelay(100 + (multiplier * 150));
        scale.setInterpolator(new OvershootInterpolator(2.5f));
        set.addTransition(scale);
    }

    /**
     * Animates the bounds of the card and the close button; it is used both by the rating scene
     * and by the thanks scene.
     */
    private void prepareResizeAnimation(TransitionSet set, int basisDelay, int duration) {
        ChangeBounds resize = new ChangeBounds();
        resize.addTarget(cardView);
        resize.addTarget(btnClose);

        resize.setInterpolator(new LinearInterpolator());
        resize.setDuration(duration);
        resize.setStartDelay(basisDelay);

        set.addTransition(resize);
    }

    /**
     * Fades the question out at the point where the emoji stagger ends.
     */
    private void prepareHideQuestionAnimation(TransitionSet set, int basisDelay) {
        Fade fadeQuestion = new Fade(Fade.OUT);
        fadeQuestion.addTarget(questionView);

        fadeQuestion.setDuration(200);
        fadeQuestion.setStartDelay(basisDelay);
        fadeQuestion.setInterpolator(new LinearInterpolator());
        set.addTransition(fadeQuestion);
    }

    private void prepareShowRateTextAnimation(TransitionSet set, int basisDelay) {
        // Fade with no mode set, so the rating texts fade in when they appear and fade out when
        // they are hidden.
        Fade fadeRateText = new Fade();
        fadeRateText.addTarget(textRate);
        fadeRateText.addTarget(textRateUsGoogle);

        fadeRateText.setDuration(200);
        fadeRateText.setStartDelay(basisDelay);
        fadeRateText.setInterpolator(new LinearInterpolator());
        set.addTransition(fadeRateText);
    }

    /**
     * One fade over every bottom control; whichever of them the chosen branch shows fade in
     * together over 150 ms at restStart.
     */
    private void prepareShowRateButtonsAnimation(TransitionSet set, int basisDelay) {
        Fade fadeDevider = new Fade(Fade.IN);
        fadeDevider.addTarget(divider);
        fadeDevider.addTarget(btnFeedback);
        fadeDevider.addTarget(btnRateGoogle);
        fadeDevider.addTarget(fieldFeeback);
        fadeDevider.addTarget(frameFeeback);
        fadeDevider.addTarget(cursor);

        fadeDevider.setDuration(150);
        fadeDevider.setStartDelay(basisDelay);
        fadeDevider.setInterpolator(new LinearInterpolator());
        set.addTransition(fadeDevider);
    }

    /**
     * The picture and the stars scale in with overshoot and fade in at the same start time.
     */
    private void prepareShowRatePictureAnimation(TransitionSet set, int basisDelay) {
        Scale scale = new Scale();
        scale.addTarget(bigPicture);
        scale.addTarget(stars);

        scale.setDuration(440);
        scale.setStartDelay(basisDelay);
        scale.setInterpolator(new OvershootInterpolator(2.5f));
        Fade fadeRateUs = new Fade(Fade.IN);
        fadeRateUs.addTarget(bigPicture);
        fadeRateUs.addTarget(stars);
        fadeRateUs.setDuration(200);
        fadeRateUs.setStartDelay(basisDelay);
        fadeRateUs.setInterpolator(new FastOutSlowInInterpolator());
        set.addTransition(scale);
        set.addTransition(fadeRateUs);
    }

    /**
     * Hides all rating content and shows the thanks text before the transition begins, so these
     * swaps happen instantly; the transition animates only the card shrinking to the normal size,
     * the circles and the icon hider.
     */
    private void startCloseAnimation() {
        textRate.setVisibility(View.INVISIBLE);
        textRateUsGoogle.setVisibility(View.INVISIBLE);
        bigPicture.setVisibility(View.INVISIBLE);
        stars.setVisibility(View.INVISIBLE);
        btnRateGoogle.setVisibility(View.INVISIBLE);
        btnFeedback.setVisibility(View.INVISIBLE);
        fieldFeeback.setVisibility(View.INVISIBLE);
        frameFeeback.setVisibility(View.INVISIBLE);
        divider.setVisibility(View.INVISIBLE);
        btnClose.setVisibility(View.INVISIBLE);
        changeVisible(rateActiveButtons, View.INVISIBLE);
        changeVisible(ratePassiveButtons, View.INVISIBLE);
        thanksView.setVisibility(View.VISIBLE);

        TransitionSet set = new TransitionSet();
        final int CARD_RESIZE_SCALE_RATE_MS = 320;
        prepareResizeAnimation(set, 0, CARD_RESIZE_SCALE_RATE_MS);
        prepareCircles(set);
        prepareIcon(set);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cardView.getLayoutParams();
        params.height = (int) resources.getDimension(R.dimen.rateuslib_scene_normal_size);
        // The thanks screen uses half of the screen-difference margin, between the margins of the
        // two rating screens.
        params.topMargin = (int) (resources.getDimension(R.dimen.rateuslib_difference_between_screens) / 2.0f);

        ConstraintLayout.LayoutParams hiderParams = (ConstraintLayout.LayoutParams) iconHider.getLayoutParams();
        // Set to 1 px here and applied after beginDelayedTransition, so prepareIcon's ChangeBounds
        // animates the hider from its layout width down to 1 px.
        hiderParams.width = 1;
        set.addListener(scene3Listener);
        TransitionManager.beginDelayedTransition(parentAll, set);

        cardView.setLayoutParams(params);
        // Set after the transition begins, so Rotate animates the first circle toward 350 degrees
        // over 480 ms.
        circleFirst.setRotation(350);
        circleFirst.setVisibility(View.VISIBLE);
        circleSecond.setVisibility(View.VISIBLE);
        iconInCircle.setVisibility(View.VISIBLE);
        iconHider.setVisibility(View.VISIBLE);
        iconHider.setLayoutParams(hiderParams);
    }

    private void prepareCircles(TransitionSet set) {
        // Set before the transition begins, so this change is not animated.
        circleSecond.setAngle(360);
        Rotate rotate = new Rotate();
        rotate.setDuration(480);
        rotate.addTarget(circleFirst);
        rotate.addTarget(circleSecond);
        rotate.setStartDelay(0);
        rotate.setInterpolator(new LinearInterpolator());
        Fade fadeCircles = new Fade(Fade.IN);
        fadeCircles.addTarget(circleSecond);
        fadeCircles.setDuration(160);
        fadeCircles.setStartDelay(320);
        fadeCircles.setInterpolator(new LinearInterpolator());
        set.addTransition(fadeCircles);
        set.addTransition(rotate);
    }

    /**
     * The hider's bounds change over 440 ms, starting 320 ms in, once the card resize has
     * finished.
     */
    private void prepareIcon(TransitionSet set) {
        ChangeBounds resize = new ChangeBounds();
        resize.addTarget(iconHider);

        resize.setDuration(440);
        resize.setStartDelay(320);
        resize.setInterpolator(new LinearInterpolator());
        set.addTransition(resize);
    }

    /**
     * Everything runs together after the given delay: the card scales toward 0.2 while it fades
     * out, and every other view fades out in 100 ms. The listener decides what happens once the
     * transition finishes.
     */
    private void startEndAnimation(Transition.TransitionListener listener, int delay) {
        Fade fadeRest = new Fade(Fade.OUT);
        fadeRest.excludeTarget(cardView, true);
        final int appearanceDurationMs = 100;
        fadeRest.setDuration(appearanceDurationMs);
        fadeRest.setInterpolator(new FastOutLinearInInterpolator());

        Scale scaleCard = new Scale(0.2f);
        scaleCard.addTarget(cardView);
        scaleCard.setDuration(400);
        scaleCard.setInterpolator(new AnticipateInterpolator());

        Fade fadeCard = new Fade(Fade.OUT);
        fadeCard.setDuration(400);
        scaleCard.setInterpolator(new AccelerateInterpolator());

        TransitionSet endAnim = new TransitionSet();
        endAnim.setOrdering(TransitionSet.ORDERING_TOGETHER);
        endAnim.setStartDelay(delay);
        endAnim.addTransition(scaleCard);
        endAnim.addTransition(fadeRest);
        endAnim.addTransition(fadeCard);
        endAnim.addListener(listener);
        TransitionManager.beginDelayedTransition(parentAll, endAnim);

        cardView.setVisibility(View.INVISIBLE);
        thanksView.setVisibility(View.INVISIBLE);
        iconInCircle.setVisibility(View.INVISIBLE);
        iconHider.setVisibility(View.INVISIBLE);
        circleFirst.setVisibility(View.INVISIBLE);
        circleSecond.setVisibility(View.INVISIBLE);
        textRate.setVisibility(View.INVISIBLE);
        textRateUsGoogle.setVisibility(View.INVISIBLE);
        bigPicture.setVisibility(View.INVISIBLE);
        stars.setVisibility(View.INVISIBLE);
        // A feedback button that is GONE (top rating) stays GONE, so it does not take space back
        // and shift its neighbours during the fade.
        int visibility = btnFeedback.getVisibility() == View.GONE ? View.GONE : View.INVISIBLE;
        btnFeedback.setVisibility(visibility);
        fieldFeeback.setVisibility(View.INVISIBLE);
        frameFeeback.setVisibility(View.INVISIBLE);
        btnRateGoogle.setVisibility(View.INVISIBLE);
        divider.setVisibility(View.INVISIBLE);
        btnClose.setVisibility(View.INVISIBLE);
        changeVisible(rateActiveButtons, View.INVISIBLE);
        changeVisible(ratePassiveButtons, View.INVISIBLE);
    }

    /**
     * Half-open range: indices from through to - 1 get the visibility.
     */
    private void changeVisible(List<View> views, int from, int to, int visibility) {
        for (int i = from; i < to; i++) {
            views.get(i).setVisibility(visibility);
        }
    }

    private void changeVisible(List<View> views, int visibility) {
        changeVisible(views, views.size(), visibility);
    }

    /**
     * Applies to the first size entries, for example rating + 1 overlays.
     */
    private void changeVisible(List<View> views, int size, int visibility) {
        for (int i = 0; i < size; i++) {
            views.get(i).setVisibility(visibility);
        }
    }

    private void setListener(List<View> views, View.OnClickListener listener) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    private void addTarget(List<View> views, Transition transition) {
        for (View view : views) {
            transition.addTarget(view);
        }
    }

    /**
     * Removes any pending tick before posting a new one, because end2Scene can run twice per
     * rating and two chains would make the cursor blink twice as fast. The first toggle comes 500
     * ms later.
     */
    private void startCursorBlinking() {
        if (cursorHandler == null) {
            cursorHandler = new Handler();
        } else {
            cancelHandler();
        }
        cursorHandler.postDelayed(cursorRunnable, 500);
    }

    /**
     * The cursor shows only when no rating animation is running, the field is unfocused and
     * visible, and the top rating is not picked.
     */
    private boolean isCursorVisible() {
        return !animating && !fieldFeeback.isFocused() && pickedRatingBefore < RATING_STAR5 && fieldFeeback.getVisibility() == View.VISIBLE;
    }

    /**
     * Endless 2-second pulse. The evaluator ignores its 1.0 to 1.0 values and builds a triangle
     * from the fraction: f up to 0.5 gives 2f, above that 2(1 - f), and scale = 1 + that *
     * scaleValue. With 0.1 the view peaks at 1.1 halfway through each cycle.
     */
    private void startScaleAnimation(final View view, final float scaleValue, final boolean fillUnfillAnim, final View fillUnfillView) {
        final int scaleDurationMs = 2000;
        cancelScale();
        cancelledScale = false;
        scaleAnimator = ValueAnimator.ofFloat(1.0f, 1.0f);
        scaleAnimator.setDuration(scaleDurationMs);
        scaleAnimator.setEvaluator(new FloatEvaluator() {
            public Float evaluate(float fraction, Number startValue, Number endValue) {
                // A fraction above 1 is reset to 0, so an interpolated overshoot never pushes the
                // scale past its peak.
                if (fraction > 1.0f) {
                    fraction = 0;
                } else if (fraction > 0.5) {
                    fraction = 1 - fraction;
                }
                fraction *= 2;
                return 1.0f + fraction * scaleValue;
            }
        });
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The overlay has to be visible for the alpha set in the update listener to show.
                if (fillUnfillAnim) {
                    fillUnfillView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On end or cancel, both views return to normal size and the overlay to full
                // alpha. The overlay stays visible only when the top rating is picked, so the last
                // emoji keeps its colour only in that case.
                returnDefaultSize(view);
                if (fillUnfillAnim) {
                    returnDefaultSize(fillUnfillView);
                    fillUnfillView.setAlpha(1.0f);
                    fillUnfillView.setVisibility(View.VISIBLE);
                    if (pickedRatingBefore == RATING_STAR5) {
                        fillUnfillView.setVisibility(View.VISIBLE);
                    } else {
                        fillUnfillView.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                returnDefaultSize(view);
                if (fillUnfillAnim) {
                    returnDefaultSize(fillUnfillView);
                    fillUnfillView.setAlpha(1.0f);
                    if (pickedRatingBefore == RATING_STAR5) {
                        fillUnfillView.setVisibility(View.VISIBLE);
                    } else {
                        fillUnfillView.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                // After cancelScale, any frames that still arrive leave the views alone.
                if (cancelledScale) {
                    return;
                }
                float scale = (float) animation.getAnimatedValue();
                view.setScaleX(scale);
                view.setScaleY(scale);
                if (fillUnfillAnim) {
                    fillUnfillView.setScaleX(scale);
                    fillUnfillView.setScaleY(scale);
                    // This reduces to (scale - 1) / scaleValue, so the overlay's alpha follows the
                    // pulse from 0 to 1 and back; for example, scale 1.05 with 0.1 gives alpha
                    // 0.5.
                    float alphaValue = (scale - 1.0f) / 2 / scaleValue;
                    float alpha = alphaValue * 2;
                    fillUnfillView.setAlpha(alpha);
                }
            }
        });
        // Repeats forever; only cancelScale stops it.
        scaleAnimator.setRepeatMode(ValueAnimator.RESTART);
        scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimator.start();
    }

    /**
     * Sets the flag first so the update listener stops writing; the animator's end and cancel
     * callbacks then put the sizes back to normal.
     */
    private void cancelScale() {
        cancelledScale = true;
        if (scaleAnimator != null) {
            scaleAnimator.end();
            scaleAnimator.cancel();
        }
    }

    private void returnDefaultSize(View view) {
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
    }

    private void onRateClicked(View view) {
        animating = true;
        rated = true;
        Utils.hideKeyboard(fieldFeeback);
        // The rating comes from the tag set in bindViews; picking the same rating again builds no
        // new scene.
        int rating = (int) view.getTag();
        if (rating == pickedRatingBefore) {
            return;
        }
        // The listener hears about the rating before the scene is built; a tag outside 0 to 4
        // throws.
        if (rating >= RATING_STAR1 && rating <= RATING_STAR5) {
            if (dialogListener != null) {
                dialogListener.onRatingClicked(rating);
            }
            startRateClicked(rating);
        } else {
            throw new RuntimeException("Incorrect rating value: " + rating + " click on " + view);
        }
    }

    /**
     * Ignored until allowDismiss is set by end1Scene or end2Scene.
     */
    private void onCancelClicked() {
        if (allowDismiss) {
            dismiss(true);
        }
    }

    /**
     * Stops the pulse and any pending cursor tick before dismissing, so nothing posted later
     * touches the views. The state-loss variant does not throw if state has already been saved,
     * and cancellation is reported only when sendCanceled is true.
     */
    public void dismiss(boolean sendCanceled) {
        final boolean canceled = sendCanceled;
        cancelScale();
        cancelHandler();
        super.dismissAllowingStateLoss();
        if (canceled) {
            sendCanceled();
        }
    }

    private void cancelHandler() {
        if (cursorHandler != null) {
            cursorHandler.removeCallbacks(cursorRunnable);
        }
    }

    /**
     * The listener is told first. The market: scheme is tried, and if no activity handles it the
     * https store page is opened instead; both use appPackageName as the id.
     */
    private void onRateOnGooglePlayClicked() {
        if (dialogListener != null) {
            dialogListener.onGooglePlayClicked();
        }
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * The text may be empty after trimming; it reaches the listener only after the thanks and end
     * scenes, through startEndAfterFeedback.
     */
    public void onSendFeedBackClicked() {
        feedback = fieldFeeback.getText().toString().trim();
        startCloseAnimation();
    }

    public RateUsDialog setDialogListener(DialogListener listener) {
        dialogListener = listener;
        return this;
    }

    /**
     * Reads the stored flag through SharedPrefHolder; show() adds nothing while it is false.
     */
    public static boolean getEnabled(Context context) {
        return SharedPrefHolder.getInstance(context).getEnabled();
    }

    public static void setEnabled(Context context, boolean enabled) {
        SharedPrefHolder.getInstance(context).setEnabled(enabled);
    }

    /**
     * link is used as the store id, not as a URL. commitAllowingStateLoss avoids an exception if
     * the host's state has already been saved.
     */
    public void show(Context context, FragmentManager manager, String link) {
        if (!getEnabled(context)) {
            return;
        }

        appPackageName = link;

        manager
                .beginTransaction()
                .add(this, TAG)
                .commitAllowingStateLoss();
    }

    /**
     * Like the other text setters, it takes effect only if called before onCreateView, where
     * initializeValues reads it.
     */
    public RateUsDialog setGooglePlayText(@NonNull String text) {
        googlePlayText = text;
        return this;
    }

    public RateUsDialog setSendFeedbackText(@NonNull String text) {
        sendFeedbackText = text;
        return this;
    }

    public RateUsDialog setDescribeWhyText(@NonNull String text) {
        describeWhyText = text;
        return this;
    }

    public RateUsDialog setQuestionText(@NonNull String text) {
        questionText = text;
        return this;
    }

    public RateUsDialog setThanksText(String text) {
        thanksText = text;
        return this;
    }

    /**
     * Read in startUnfillAnimation and end1Scene, so it must be set before the opening scene
     * finishes.
     */
    public RateUsDialog setCancelOnlyAfterRating(boolean onlyAfterRaing) {
        cancelOnlyAfterRating = onlyAfterRaing;
        return this;
    }

    /**
     * Returns void, unlike the other setters; getAnswer reads it at click time, so it can also be
     * set after the view exists.
     */
    public void setBestAnswer(@NonNull String answer) {
        bestAnswer = answer;
    }

    public boolean isAllowDismiss() {
        return allowDismiss;
    }

    /**
     * Removes the listener so later callbacks from the same unfill set do nothing here. Unless a
     * rating has started, it pulses the last passive emoji while fading its coloured overlay in
     * and out.
     */
    private void end1Scene(Transition.TransitionListener listener) {
        if (currentSet != null) {
            currentSet.removeListener(listener);
        }
        animating = false;
        if (!cancelOnlyAfterRating) {
            allowDismiss = true;
        }
        if (!cancelledScale && !rated) {
            startScaleAnimation(ratePassive4, 0.1f, true, rateActive4);
        }
    }

    /**
     * Enables dismissal for every rating, restarts the cursor loop, and, for the top rating,
     * pulses the store button with no overlay.
     */
    private void end2Scene() {
        animating = false;
        allowDismiss = true;
        startCursorBlinking();
        if (pickedRatingBefore == RATING_STAR5) {
            startScaleAnimation(btnRateGoogle, 0.1f, false, null);
        }
    }

    /**
     * Used when the user comes back after rating: after 750 ms the end scene plays and the dialog
     * is dismissed with a cancel report. isAdded keeps a callback that arrives after the fragment
     * is removed from dismissing again.
     */
    private void startSimpleEnd() {
        startEndAnimation(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                if (isAdded()) {
                    dismiss(true);
                }
            }

            @Override
            public void onTransitionCancel(Transition transition) {
                if (isAdded()) {
                    dismiss(true);
                }
            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        }, 750);
    }

    /**
     * The 1500 ms delay keeps the thanks screen up before the fade. The dialog is dismissed
     * without a cancel report, and the feedback is sent whether or not the fragment is still
     * added.
     */
    private void startEndAfterFeedback() {
        startEndAnimation(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                if (isAdded()) {
                    dismiss(false);
                }
                sendFeedback();
            }

            @Override
            public void onTransitionCancel(Transition transition) {
                if (isAdded()) {
                    dismiss(false);
                }
                sendFeedback();
            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        }, 1500);
    }

    /**
     * Both report methods do nothing when no listener is set.
     */
    private void sendCanceled() {
        if (dialogListener != null) {
            dialogListener.onCancelled();
        }
    }

    private void sendFeedback() {
        if (dialogListener != null) {
            dialogListener.onFeedback(feedback);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The back key dismisses, reporting a cancel, only once allowDismiss is set; before that
        // it is ignored.
        return new AppCompatDialog(getContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (isAllowDismiss()) {
                    RateUsDialog.this.dismiss(true);
                }
            }
        };
    }

    /**
     * Callback that waitVisibleFor runs once the fragment has been visible for 150 ms.
     */
    private interface OnVisibleListener {
        void onVisible();
    }

}

/*
 * Fixed set of native ad template styles. Each style is tied to a layout resource and to the
 * colors, text sizes, CTA corner, capitals flag and title weight used with it. Getters resolve
 * colors and dimensions through the given Context, so results follow the app's resources and
 * screen density. Every switch lists all five styles, so the trailing throw is reached only by a
 * style added without its case.
 */
package com.calrevel.nativead;

import android.content.Context;
import android.graphics.Typeface;
import androidx.core.content.ContextCompat;

import com.calrevel.R;

public enum TemplateStyle {

    BANNER_2(R.layout.layout_native_ad_template_banner_style_2),
    INFEED_1(R.layout.layout_native_ad_template_infeed_style_1),
    INFEED_2(R.layout.layout_native_ad_template_infeed_style_2),
    INFEED_3(R.layout.layout_native_ad_template_infeed_style_3),
    INFEED_4(R.layout.layout_native_ad_template_infeed_style_4);

    private int layoutResId;

    TemplateStyle(int layoutResId) {
        this.layoutResId = layoutResId;
    }
    public int getResId() {
        return layoutResId;
    }

    /**
     * All styles share one CTA background color. The throw after the switch is there because Java
     * does not treat an enum switch as exhaustive and needs a statement after it.
     */
    public int getCtaBackground(Context context) {
        switch (this) {
            case INFEED_2:
            case INFEED_3:
            case INFEED_1:
            case INFEED_4:
            case BANNER_2:
                return ContextCompat.getColor(context, R.color.color_default_cta_bg);
        }
        throw new IllegalArgumentException();
    }

    /**
     * Returns 0 for every style, with no switch.
     */
    public int getCtaStyle() {
        return 0;
    }

    public int getCtaTextColor(Context context) {
        switch (this) {
            case INFEED_2:
            case INFEED_3:
            case INFEED_1:
            case INFEED_4:
            case BANNER_2:
                return ContextCompat.getColor(context, R.color.color_white);
        }
        throw new IllegalArgumentException();
    }

    /**
     * getDimension returns the resource converted to pixels for the current display, so the value
     * is not a raw sp number.
     */
    public float getCtaSize(Context context) {
        switch (this) {
            case INFEED_2:
            case INFEED_3:
            case INFEED_1:
            case INFEED_4:
            case BANNER_2:
                return context.getResources().getDimension(R.dimen.ad_matrix_sp16);
        }
        throw new IllegalArgumentException();
    }

    /**
     * The corner value differs by style: INFEED_3 gets 100, INFEED_2, INFEED_4 and BANNER_2 get 6,
     * and INFEED_1 gets 0.
     */
    public int getCtaCorner() {
        switch (this) {
            case INFEED_3:
                return 100;
            case INFEED_4:
            case INFEED_2:
            case BANNER_2:
                return 6;
            case INFEED_1:
                return 0;
        }
        throw new IllegalArgumentException();
    }

    public float getBodyTextSize(Context context) {
        switch (this) {
            case INFEED_2:
            case INFEED_3:
            case INFEED_1:
            case INFEED_4:
            case BANNER_2:
                return context.getResources().getDimension(R.dimen.ad_matrix_sp14);
        }
        throw new IllegalArgumentException();
    }

    /**
     * Only INFEED_1, INFEED_3 and INFEED_4 ask for all-caps CTA text.
     */
    public boolean isCtaAllCap() {
        switch (this) {
            case INFEED_3:
            case INFEED_1:
            case INFEED_4:
                return true;
            case INFEED_2:
            case BANNER_2:
                return false;
        }
        throw new IllegalArgumentException();
    }

    /**
     * INFEED_1 is the only style here that uses color_black_trans_70, paired with white title and
     * body colors. The other four use color_white, with a color_grey body and a color_black title.
     */
    public int getBackgroundColor(Context context) {
        switch (this) {
            case INFEED_3:
            case INFEED_2:
            case INFEED_4:
            case BANNER_2:
                return ContextCompat.getColor(context, R.color.color_white);
            case INFEED_1:
                return ContextCompat.getColor(context, R.color.color_black_trans_70);
        }
        throw new IllegalArgumentException();
    }

    public int getBodyColor(Context context) {
        switch (this) {
            case INFEED_3:
            case INFEED_2:
            case INFEED_4:
            case BANNER_2:
                return ContextCompat.getColor(context, R.color.color_grey);
            case INFEED_1:
                return ContextCompat.getColor(context, R.color.color_white);
        }
        throw new IllegalArgumentException();
    }

    public int getTitleColor(Context context) {
        switch (this) {
            case INFEED_3:
            case INFEED_2:
            case INFEED_4:
            case BANNER_2:
                return ContextCompat.getColor(context, R.color.color_black);
            case INFEED_1:
                return ContextCompat.getColor(context, R.color.color_white);
        }
        throw new IllegalArgumentException();
    }

    /**
     * Returns Typeface style constants, as taken by TextView.setTypeface; only INFEED_4 gets a
     * bold title.
     */
    public int getTitleTextStyle() {
        switch (this) {
            case INFEED_3:
            case INFEED_2:
            case BANNER_2:
            case INFEED_1:
                return Typeface.NORMAL;
            case INFEED_4:
                return Typeface.BOLD;
        }
        throw new IllegalArgumentException();
    }

    public float getTitleTextSize(Context context) {
        switch (this) {
            case INFEED_2:
            case INFEED_3:
            case INFEED_1:
            case INFEED_4:
            case BANNER_2:
                return context.getResources().getDimension(R.dimen.ad_matrix_sp16);
        }
        throw new IllegalArgumentException();
    }
}

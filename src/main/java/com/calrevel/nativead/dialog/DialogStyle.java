/*
 * Fixed set of two native ad styles, each tied to a layout resource and to the same kinds of
 * colors, sizes and CTA settings as TemplateStyle. DIALOG_1 and DIALOG_2 share colors, text sizes
 * and an all-caps CTA; they differ in layout, CTA corner and title weight. Each switch names both
 * constants, so the throw after it is reached only by a constant added without a case.
 */
package com.calrevel.nativead.dialog;

import android.content.Context;
import android.graphics.Typeface;
import androidx.core.content.ContextCompat;

import com.calrevel.R;

public enum DialogStyle {

    /**
     * DIALOG_1 points at the dialog style 2 layout; the constant's number and the layout's number
     * do not match.
     */
    DIALOG_1(R.layout.layout_native_ad_template_dialog_style_2),
    /**
     * DIALOG_2 uses the infeed style 4 layout, and its values match TemplateStyle.INFEED_4: corner
     * 6, bold title, all-caps CTA, white background, grey body and black title.
     */
    DIALOG_2(R.layout.layout_native_ad_template_infeed_style_4);

    private int layoutResId;

    DialogStyle(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public int getResId() {
        return layoutResId;
    }

    public int getCtaBackground(Context context) {
        switch (this) {
            case DIALOG_1:
            case DIALOG_2:
                return ContextCompat.getColor(context, R.color.color_default_cta_bg);
        }
        throw new IllegalArgumentException();
    }

    /**
     * Unlike TemplateStyle.getCtaStyle, this uses a switch, so an unhandled constant throws
     * instead of getting 0.
     */
    public int getCtaStyle() {
        switch (this) {
            case DIALOG_1:
            case DIALOG_2:
                 return 0;
        }
        throw new IllegalArgumentException();
    }

    public int getCtaTextColor(Context context) {
        switch (this) {
            case DIALOG_1:
            case DIALOG_2:
                return ContextCompat.getColor(context, R.color.color_white);
        }
        throw new IllegalArgumentException();
    }

    /**
     * Returns pixels scaled for the current display, from the same sp16 dimension used for the
     * title size.
     */
    public float getCtaSize(Context context) {
        switch (this) {
            case DIALOG_1:
            case DIALOG_2:
                return context.getResources().getDimension(R.dimen.ad_matrix_sp16);
        }
        throw new IllegalArgumentException();
    }

    /**
     * Counterpart of TemplateStyle.getCtaCorner under the name getCtaConner; callers must use this
     * spelling.
     */
    public int getCtaConner() {
        switch (this) {
            case DIALOG_2:
                return 6;
            case DIALOG_1:
                return 0;
        }
        throw new IllegalArgumentException();
    }

    public float getBodyTextSize(Context context) {
        switch (this) {
            case DIALOG_1:
            case DIALOG_2:
                return context.getResources().getDimension(R.dimen.ad_matrix_sp14);
        }
        throw new IllegalArgumentException();
    }

    public boolean isCtaAllCap() {
        switch (this) {
            case DIALOG_1:
            case DIALOG_2:
                return true;
        }
        throw new IllegalArgumentException();
    }

    public int getBackgroundColor(Context context) {
        switch (this) {
            case DIALOG_1:
            case DIALOG_2:
                return ContextCompat.getColor(context, R.color.color_white);
        }
        throw new IllegalArgumentException();
    }

    public int getBodyColor(Context context) {
        switch (this) {
            case DIALOG_1:
            case DIALOG_2:
                return ContextCompat.getColor(context, R.color.color_grey);
        }
        throw new IllegalArgumentException();
    }

    public int getTitleColor(Context context) {
        switch (this) {
            case DIALOG_1:
            case DIALOG_2:
                return ContextCompat.getColor(context, R.color.color_black);
        }
        throw new IllegalArgumentException();
    }

    public int getTitleTextStyle() {
        switch (this) {
            case DIALOG_2:
                return Typeface.BOLD;
            case DIALOG_1:
                return Typeface.NORMAL;
        }
        throw new IllegalArgumentException();
    }

    public float getTitleTextSize(Context context) {
        switch (this) {
            case DIALOG_1:
            case DIALOG_2:
                return context.getResources().getDimension(R.dimen.ad_matrix_sp16);
        }
        throw new IllegalArgumentException();
    }
}

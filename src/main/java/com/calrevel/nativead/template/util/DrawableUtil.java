/*
 * Builds button backgrounds: a rounded solid shape for the normal state and a darker copy shown
 * while pressed.
 */
package com.calrevel.nativead.template.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtil {
  private static Drawable makeRoundedDrawable(int color, float corner) {
    GradientDrawable shape = new GradientDrawable();
    shape.setColor(color);
    // GradientDrawable takes eight radii, an x and y pair for each of the four corners, so one
    // value rounds every corner evenly.
    shape.setCornerRadii(new float[] { corner, corner, corner, corner, corner, corner, corner, corner });
    return shape;
  }

  /**
   * Scales each RGB channel by the factor and keeps alpha. With 0.8, red 200 becomes 160. The min
   * caps a channel at 255 if a factor above 1 pushes it higher.
   */
  private static int darkenColor(int color, float factor) {
    int a, r, g, b;
    a = Color.alpha(color);
    r = Math.round(Color.red(color) * factor);
    g = Math.round(Color.green(color) * factor);
    b = Math.round(Color.blue(color) * factor);
    return Color.argb(a, Math.min(r, 255), Math.min(g, 255), Math.min(b, 255));
  }

  public static StateListDrawable makeSelector(int color, float corner) {
    Drawable pressedDrawable = makeRoundedDrawable(darkenColor(color, 0.8f), corner);
    Drawable defaultDrawable = makeRoundedDrawable(color, corner);
    StateListDrawable res = new StateListDrawable();
    res.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
    // The empty state set matches any state, and StateListDrawable uses the first entry that
    // matches. It must come after the pressed entry, or the pressed look would never show.
    res.addState(new int[] { }, defaultDrawable);
    return res;
  }
}

package com.calrevel.nativead;

/**
 * Text style of a template text option.
 */
public enum TextStyle {
    NORMAL
}

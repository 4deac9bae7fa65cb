/*
 * Shared string keys for extras, a preference flag and the all-categories id; interface fields are
 * implicitly public static final.
 */
package net.valvinex.callflash.helper;

public interface CfConsts {
    String EXTRA_THEME_ID = "theme_id";
    String EXTRA_THEME_BEAN = "theme_bean";
    String EXTRA_CONTACT_INFO = "contact_info";
    String ALL_CATEGORY_ID = "all";
    String K_PERMISSION_FIRST_TIME = "permission_first_time";
}

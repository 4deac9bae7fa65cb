/*
 * Describes a theme bundled with the library: its two fixed ids, its paths in the theme cache
 * directory, and the choice of its micro from the loaded list by microType, falling back to the
 * default micro.
 */
package net.valvinex.calllibs.data;

import android.text.TextUtils;

import java.util.List;

import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.helper.CallLibsFileManager;

@SuppressWarnings("unused")
public class CallLibsLocalThemeItem extends CallLibsThemesItem {
    public static final String LOCAL_THEME_COLORFUL = "colorful";
    public static final String LOCAL_THEME_COLOR_ROUND = "color_round";

    /**
     * Both bundled ids; CallLibsDataBean.updateMyTheme adds them to my_theme on every call.
     */
    static final String[] LOCAL_THEMES = {LOCAL_THEME_COLORFUL, LOCAL_THEME_COLOR_ROUND};

    @Override
    public void disposalData(List<CallLibsMicroBean> microList) {
        // Keeps the first micro whose type matches microType; an entry with a null type is skipped.
        for (CallLibsMicroBean microBean : microList) {
            if (microBean.type != null && microBean.type.equals(microType)) {
                this.microBean = microBean;
                break;
            }
        }
        if (microBean == null) {
            microBean = CallLibsMicroBean.defaultMicro();
        }

        // Rewrites microType into suffix form, so type blue gives _blue; the default micro has no
        // type, which gives an empty string.
        microType = TextUtils.isEmpty(microBean.type) ? "" : "_" + microBean.type;
    }

    @Override
    public String getThumbPath() {
        return CallLibsFileManager.cacheThemePath + "/" + getId() + "/thumbnail" + ".jpg";
    }

    @Override
    public String getVideoPath() {
        // The extension is read from CallLibs on each call, unlike the fixed .mp4 used for remote
        // themes.
        return CallLibsFileManager.cacheThemePath + "/" + getId() + "/video"
                + CallLibs.get().getLocalThemeVideoExtension();
    }

    /**
     * Matching ignores case, so Colorful counts as local.
     */
    public static boolean isLocalTheme(String themeId) {
        return LOCAL_THEME_COLOR_ROUND.equalsIgnoreCase(themeId)
                || LOCAL_THEME_COLORFUL.equalsIgnoreCase(themeId);
    }
}

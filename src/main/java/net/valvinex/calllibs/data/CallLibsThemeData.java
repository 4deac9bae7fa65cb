/*
 * One group of a theme server response: its themes and the category's display name.
 * CallLibsDataBean.parse turns each group into a category, taking the id from the first theme's
 * category and the name from here.
 */
package net.valvinex.calllibs.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CallLibsThemeData {

    @SerializedName("themes")
    private List<CallLibsThemesItem> themes;

    @SerializedName("category")
    private String category;

    public void setThemes(List<CallLibsThemesItem> themes) {
        this.themes = themes;
    }

    public List<CallLibsThemesItem> getThemes() {
        return themes;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public String toString() {
        return
                "CallLibsThemeData{" +
                        "themes = '" + themes + '\'' +
                        ",category = '" + category + '\'' +
                        "}";
    }
}

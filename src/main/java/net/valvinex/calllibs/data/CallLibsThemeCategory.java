/*
 * A category tab's id and display name, read from the JSON keys id and name; the setters return
 * this so CallLibsDataBean can build the all and my_theme entries in one expression.
 */
package net.valvinex.calllibs.data;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"unused", "WeakerAccess"})
public class CallLibsThemeCategory {
    @SerializedName("id")
    String categoryId;
    @SerializedName("name")
    String categoryName;

    public String getCategoryId() {
        return categoryId;
    }

    public CallLibsThemeCategory setCategoryId(String categoryId) {
        this.categoryId = categoryId;
        return this;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public CallLibsThemeCategory setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        return this;
    }
}

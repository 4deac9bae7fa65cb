/*
 * Builds the theme catalogue. parse or parseLocal fills categories and themeList and puts the all
 * and my_theme headers first. disposalData must run next: it loads the micro list from assets,
 * attaches it to each theme, indexes themes by id and groups them by category. createAllList then
 * merges in the bundled local themes, publishes themeBeans as the all entry and builds my_theme
 * from listMyThemeLabels, which updateMyTheme can later refresh from preferences. The getters hand
 * out these mutable lists and maps directly.
 */
package net.valvinex.calllibs.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.valvinex.calllibs.CallLibs;
import net.valvinex.calllibs.R;
import net.valvinex.calllibs.helper.CallLibsFileManager;
import net.valvinex.calllibs.helper.CallLibsPreferencesUtil;

@SuppressWarnings("unused")
public class CallLibsDataBean {
    /**
     * Local themes added by checkLocalTheme come first, then themeList; this same list object is
     * stored under the all key of listThemeCategory.
     */
    private List<CallLibsThemesItem> themeBeans = new ArrayList<>();
    /**
     * Cleared and refilled in place by sortListMyTheme, so the my_theme map entry keeps referring
     * to this one object.
     */
    private List<CallLibsThemesItem> listMyTheme = new ArrayList<>();
    /**
     * Keyed by theme id; a later theme with the same id replaces the earlier one here but both
     * stay in themeBeans.
     */
    private Map<String, CallLibsThemesItem> themeBeanHashMap = new HashMap<>();

    /**
     * Ids of the themes that make up my_theme, sorted case-insensitively by sortListMyTheme before
     * they are resolved.
     */
    private List<String> listMyThemeLabels = new ArrayList<>();
    private Map<String, List<CallLibsThemesItem>> listThemeCategory = new HashMap<>();
    /**
     * Raw themes from the latest parse or parseLocal call; both clear it first, so it holds only
     * one source at a time.
     */
    private List<CallLibsThemesItem> themeList = new ArrayList<>();

    private List<CallLibsThemeCategory> categories = new ArrayList<>();
    private List<CallLibsMicroBean> microList;
    public int version;

    private String themeUrl;

    public List<CallLibsThemesItem> getThemeBeans() {
        return themeBeans;
    }

    public Map<String, CallLibsThemesItem> getThemeBeanHashMap() {
        return themeBeanHashMap;
    }

    public Map<String, List<CallLibsThemesItem>> getListThemeCategory() {
        return listThemeCategory;
    }

    public List<CallLibsThemeCategory> getCategories() {
        return categories;
    }

    public String getThemeUrl() {
        return themeUrl;
    }

    public void setThemeUrl(String themeUrl) {
        this.themeUrl = themeUrl;
    }

    /**
     * Appends the bundled asset themes not already indexed to themeBeans and the category map;
     * fewer than two entries, or any parse failure, adds nothing.
     */
    private void checkLocalTheme(Context context) {
        try {
            List<CallLibsLocalThemeItem> themeItemList = getLocalThemes(context);
            if (themeItemList == null || themeItemList.size() < 2) return;

            for (CallLibsLocalThemeItem themeItem : themeItemList) {
                if (themeBeanHashMap.containsKey(themeItem.getId())) continue;
                themeItem.disposalData(microList);
                themeBeans.add(themeItem);
                themeBeanHashMap.put(themeItem.getId(), themeItem);
                addThemeCategory(themeItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the bundled theme list from the asset local/json with Gson; checkLocalTheme and
     * parseLocal both use it.
     */
    public static List<CallLibsLocalThemeItem> getLocalThemes(Context context) {
        Gson gson = new Gson();
        String json = CallLibsFileManager.getJsonFromAsset(context, "local/" + "json");
        Type listType = new TypeToken<List<CallLibsLocalThemeItem>>() {
        }.getType();
        return gson.fromJson(json, listType);
    }

    /**
     * A theme joins listMyThemeLabels if preferences mark its id as leased, if it is a local
     * theme, or if wallet is disabled and its video is already on disk. It is then appended to its
     * category's list, which is created on first use; if the key maps to null, the theme is left
     * out of the grouping.
     */
    private void addThemeCategory(CallLibsThemesItem themesItem) {
        if (themesItem == null) return;
        String category = themesItem.getCategory();

        if (CallLibsPreferencesUtil.get().isLeaseTheme(themesItem.getId())
                || themesItem instanceof CallLibsLocalThemeItem
                || (!CallLibs.isWalletEnable() && themesItem.isDownloaded())) {
            listMyThemeLabels.add(themesItem.getId());
        }

        if (listThemeCategory.containsKey(category)) {
            List<CallLibsThemesItem> listThemes = listThemeCategory.get(category);
            if (listThemes == null) return;
            listThemes.add(themesItem);
        } else {
            List<CallLibsThemesItem> listThemes = new ArrayList<>();
            listThemes.add(themesItem);
            listThemeCategory.put(category, listThemes);
        }
    }

    /**
     * Rebuilds the labels from the leased ids in preferences that still pass isLeaseTheme, then
     * adds both local theme ids and re-sorts.
     */
    public void updateMyTheme() {
        if (listMyTheme == null) return;

        listMyThemeLabels.clear();
        CallLibsPreferencesUtil pref = CallLibsPreferencesUtil.get();
        List<String> labels = Arrays.asList(pref.getListThemeHasBeenLease());
        for (String label : labels) {
            if (pref.isLeaseTheme(label)) {
                listMyThemeLabels.add(label);
            }
        }

        listMyThemeLabels.addAll(Arrays.asList(CallLibsLocalThemeItem.LOCAL_THEMES));
        sortListMyTheme();
    }

    /**
     * Adds one id to my_theme unless it is already there; the theme must already be in
     * themeBeanHashMap, or the rebuilt list gets a null in its place.
     */
    public void updateMyTheme(CallLibsThemesItem themesItem) {
        if (listMyTheme == null || themesItem == null) return;

        String id = themesItem.getId();
        if (listMyThemeLabels == null) return;
        if (listMyThemeLabels.contains(id)) {
            return;
        }

        listMyThemeLabels.add(id);
        sortListMyTheme();
    }

    /**
     * Local themes are added before themeList so they lead the all list. With no categories,
     * neither all nor my_theme is published; with exactly one, all is published but my_theme is
     * not built.
     */
    private void createAllList(Context context) {
        checkLocalTheme(context);
        themeBeans.addAll(themeList);
        if (categories == null || categories.isEmpty()) return;

        listThemeCategory.put("all", themeBeans);

        if (categories.size() < 2) return;

        sortListMyTheme();
    }

    /**
     * Sorts the labels ignoring case and resolves each through themeBeanHashMap; for example
     * [colorful, Abc, color_round] becomes Abc, color_round, colorful.
     */
    private void sortListMyTheme() {
        listMyTheme.clear();
        Collections.sort(listMyThemeLabels, String.CASE_INSENSITIVE_ORDER);

        // A label with no indexed theme adds null, so readers of my_theme must allow null items.
        for (String label : listMyThemeLabels) {
            CallLibsThemesItem themesItem = themeBeanHashMap.get(label);
            listMyTheme.add(themesItem);
        }

        listThemeCategory.put("my_theme", listMyTheme);
    }

    /**
     * Must follow parse or parseLocal. Any exception is printed, and the lists stay as far as they
     * had been built.
     */
    void disposalData(Context context) {
        try {
            Gson gson = new Gson();
            String json = CallLibsFileManager.getJsonFromAsset(context, "local/" + "micros");
            Type listType = new TypeToken<List<CallLibsMicroBean>>() {
            }.getType();
            microList = gson.fromJson(json, listType);
            for (CallLibsThemesItem themesItem : themeList) {
                if (themesItem == null) continue;

                themesItem.disposalData(microList);
                themeBeanHashMap.put(themesItem.getId(), themesItem);
                addThemeCategory(themesItem);
            }

            createAllList(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each response group becomes one category: its id is the first theme's category and its name
     * is the group's display name. The themes are collected in order for disposalData.
     */
    public void parse(final Context context, final ArrayList<CallLibsThemeData> response) {
        categories.clear();
        themeList.clear();

        for (CallLibsThemeData themeData : response) {
            List<CallLibsThemesItem> list = themeData.getThemes();
            // Every group needs a non-empty themes list, since the id comes from its first entry.
            String category = list.get(0).getCategory();

            categories.add(
                    new CallLibsThemeCategory()
                            .setCategoryId(category)
                            .setCategoryName(themeData.getCategory())
            );
            themeList.addAll(list);
        }

        addDefaultCategory(context);
    }

    /**
     * Uses the bundled themes instead of a server response, adding one category per theme with the
     * theme's category as both id and name.
     */
    void parseLocal(final Context context) {
        categories.clear();
        themeList.clear();

        List<CallLibsLocalThemeItem> themeItemList = getLocalThemes(context);
        for (CallLibsLocalThemeItem themeItem : themeItemList) {
            String key = themeItem.getCategory();

            categories.add(
                    new CallLibsThemeCategory()
                            .setCategoryId(key)
                            .setCategoryName(themeItem.getCategory())
            );
            themeList.add(themeItem);
        }

        addDefaultCategory(context);
    }

    /**
     * Both headers are inserted at index 0, so the final order is all, my_theme, then the parsed
     * categories.
     */
    private void addDefaultCategory(Context context) {
        categories.add(0, new CallLibsThemeCategory()
                .setCategoryId("my_theme")
                .setCategoryName(context.getString(R.string.calllib_my_theme_category)));
        categories.add(0, new CallLibsThemeCategory()
                .setCategoryId("all")
                .setCategoryName(context.getString(R.string.calllib_all_theme_category)));
    }

}

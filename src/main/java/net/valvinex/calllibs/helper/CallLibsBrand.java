/*
 * Builds per-brand maps of Android intents from an embedded JSON config, grouped as auto, protect
 * and overlay. The constructor fetches the brand's object through getBrandConfig, which reads its
 * text from getConfigJson, then passes each group present to parseIntents. That method turns each
 * numeric-keyed entry into an Intent stored under its number. Subclasses read the three maps and
 * the brand name through protected fields, isLaunchable checks whether an intent resolves to an
 * activity, and getSystemProperty reads a system property by reflection.
 */
package net.valvinex.calllibs.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CallLibsBrand {
    protected Context context;
    protected String brandName;

    /**
     * All three maps are keyed by the numeric entry key from the config and stay empty when the
     * brand lacks that group or its parsing fails.
     */
    protected Map<Integer, Intent> autoIntents = new HashMap<>();

    protected Map<Integer, Intent> protectIntents = new HashMap<>();

    protected Map<Integer, Intent> overlayIntents = new HashMap<>();

    /**
     * Top-level keys are brand names mapping to optional auto, protect and overlay objects; each
     * entry holds some of action, category, pack, class and launch, and parseIntents skips entries
     * under non-numeric keys.
     */
    private static final String JSON_DATA = "{\"HuaWei\":{\"auto\":{\"1\":{\"pack\":\"com.huawei.systemmanager\",\"class\":\"com.huawei.systemmanager.optimize.bootstart.BootStartActivity\"},\"2\":{\"action\":\"android.intent.action.MAIN\",\"pack\":\"com.huawei.systemmanager\",\"class\":\"com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity\"},\"3\":{\"action\":\"android.intent.action.MAIN\",\"pack\":\"com.huawei.systemmanager\",\"class\":\"com.huawei.systemmanager.SystemManagerMainActivity\"},\"4\":{\"launch\":\"com.huawei.systemmanager\"}},\"protect\":{\"1\":{\"action\":\"android.intent.action.MAIN\",\"category\":\"android.intent.category.LAUNCHER\",\"pack\":\"com.huawei.systemmanager\",\"class\":\"com.huawei.systemmanager.optimize.process.ProtectActivity\"}},\"overlay\":{\"1\":{\"launch\":\"com.huawei.systemmanager\"}}},\"Samsung\":{\"protect\":{\"1\":{\"action\":\"com.samsung.android.sm.ACTION_BATTERY\",\"category\":\"android.intent.category.LAUNCHER\",\"pack\":\"com.samsung.android.lool\",\"class\":\"com.samsung.android.sm.ui.battery.BatteryActivity\"},\"2\":{\"action\":\"com.samsung.android.sm.ACTION_BATTERY\",\"category\":\"android.intent.category.LAUNCHER\",\"pack\":\"com.samsung.android.sm_cn\",\"class\":\"com.samsung.android.sm.ui.battery.BatteryActivity\"},\"3\":{\"action\":\"com.samsung.android.sm.ACTION_BATTERY\",\"category\":\"android.intent.category.LAUNCHER\",\"pack\":\"com.samsung.android.sm\",\"class\":\"com.samsung.android.sm.ui.dashboard.SmartManagerDashBoardActivity\"},\"4\":{\"action\":\"com.samsung.android.sm.ACTION_BATTERY\",\"category\":\"android.intent.category.LAUNCHER\",\"pack\":\"com.samsung.android.sm\",\"class\":\"com.samsung.android.sm.ui.battery.BatteryActivity\"},\"5\":{\"action\":\"android.settings.APP_OPS_SETTINGS\",\"category\":\"android.intent.category.DEFAULT\",\"pack\":\"com.android.settings\",\"class\":\"com.android.settings.Settings$AppOpsDetailsActivity\"},\"S4\":{\"model\":[\"ja3g\",\"ja3gchnduos\",\"ja3gduosctc\",\"jactivelte\",\"jactivelteatt\",\"jactivelteskt\",\"jaltektt\",\"jaltelgt\",\"jalteskt\",\"jflte\",\"jflteaio\",\"jflteatt\",\"jfltecan\",\"jfltecri\",\"jfltecsp\",\"jfltelra\",\"jflteMetroPCS\",\"jflterefreshspr\",\"jfltespr\",\"jfltetfnatt\",\"jfltetfntmo\",\"jfltetmo\",\"jflteusc\",\"jfltevzw\",\"jfltevzwpp\",\"jftdd\",\"jfvelte\",\"jfwifi\",\"jgedlte\",\"jsglte\",\"ks01lte\",\"ks01ltektt\",\"ks01ltelgt\",\"ks01lteskt\",\"mproject3g\",\"mprojectlteatt\",\"mprojectltektt\",\"mprojectltelgt\",\"mprojectlteskt\",\"mprojectqlte\",\"SC-04E\",\"serrano3g\",\"serranods\",\"serranolte\",\"serranoltebmc\",\"serranoltektt\",\"serranoltekx\",\"serranoltelra\",\"serranoltespr\",\"serranolteusc\",\"serranoltevzw\",\"serranove3g\",\"serranovelte\",\"serranovolteatt\"]}}},\"Lenovo\":{\"auto\":{\"1\":{\"pack\":\"com.lenovo.security\",\"class\":\"com.lenovo.security.purebackground.PureBackgroundActivity\"},\"2\":{\"pack\":\"com.lenovo.security\",\"class\":\"com.lenovo.security.homepage.HomePageActivity\"}},\"protect\":{\"1\":{\"pack\":\"com.lenovo.powersetting\",\"class\":\"com.lenovo.powersetting.ui.Settings$HighPowerApplicationsActivity\"}}},\"Meizu\":{\"protect\":{\"1\":{\"action\":\"com.meizu.safe.security.SHOW_APPSEC\",\"category\":\"android.intent.category.DEFAULT\"}},\"overlay\":{\"1\":{\"action\":\"com.meizu.safe.security.SHOW_APPSEC\",\"category\":\"android.intent.category.DEFAULT\"}}},\"Oppo\":{\"auto\":{\"1\":{\"pack\":\"com.coloros.safecenter\",\"class\":\"com.coloros.safecenter.permission.startup.StartupAppListActivity\"},\"2\":{\"pack\":\"com.coloros.safecenter\",\"class\":\"com.coloros.safecenter.startupapp.StartupAppListActivity\"}},\"protect\":{\"1\":{\"action\":\"android.settings.APPLICATION_DETAILS_SETTINGS\"},\"2\":{\"pack\":\"com.coloros.safecenter\",\"class\":\"com.coloros.safecenter.permission.PermissionManagerActivity\"}},\"overlay\":{\"1\":{\"pack\":\"com.coloros.safecenter\",\"class\":\"com.coloros.safecenter.permission.floatwindow.FloatWindowListActivity\"}}},\"Sony\":{\"protect\":{\"1\":{\"action\":\"android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS\"}}},\"XiaoMi\":{\"auto\":{\"1\":{\"pack\":\"com.miui.securitycenter\",\"class\":\"com.miui.permcenter.autostart.AutoStartManagementActivity\"}},\"protect\":{\"1\":{\"action\":\"miui.intent.action.HIDDEN_APPS_CONFIG_ACTIVITY\"}},\"overlay\":{\"1\":{\"action\":\"miui.intent.action.APP_PERM_EDITOR\"},\"2\":{\"action\":\"android.settings.APPLICATION_DETAILS_SETTINGS\"},\"3\":{\"pack\":\"com.miui.securitycenter\",\"class\":\"com.miui.permcenter.permissions.RealAppPermissionsEditorActivity\"}}},\"ZTE\":{\"auto\":{\"1\":{\"pack\":\"cn.nubia.security\",\"class\":\"cn.nubia.security.NubiaSecurity\"}},\"overlay\":{\"1\":{\"action\":\"com.zte.heartyservice.intent.action.startActivity.PERMISSION_SCANNER\"}}}}";

    /**
     * Leaves all three maps empty when brandName is null or empty, or when the config has no
     * object for it; brandName is stored in every case.
     */
    protected CallLibsBrand(Context context, String brandName) {
        this.context = context;
        if (!TextUtils.isEmpty(brandName)) {
            JSONObject data = getBrandConfig(context, brandName);
            if (data != null) {
                // Each group is parsed in its own try block, so a JSON error in one group still
                // lets the others load while the failed group keeps its empty map.
                try {
                    if (data.has("auto")) {
                        autoIntents = parseIntents(context, data.getJSONObject("auto"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (data.has("protect")) {
                        protectIntents = parseIntents(context, data.getJSONObject("protect"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (data.has("overlay")) {
                        overlayIntents = parseIntents(context, data.getJSONObject("overlay"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        this.brandName = brandName;
    }

    /**
     * For each key, starts from an Intent with the entry's action or with none, sets an explicit
     * component only when both pack and class exist, adds any category, and lets launch replace
     * the whole intent.
     */
    private static Map<Integer, Intent> parseIntents(Context context, JSONObject json) {
        Map<Integer, Intent> intents = new HashMap<>();
        Iterator<String> i = json.keys();
        while (i.hasNext()) {
            String key = i.next();
            Intent intent = null;
            try {
                JSONObject valueObject = json.getJSONObject(key);
                if (valueObject.has("action")) {
                    intent = new Intent(valueObject.optString("action"));
                } else {
                    intent = new Intent();
                }
                try {
                    if (valueObject.has("pack") && valueObject.has("class")) {
                        intent.setClassName(valueObject.getString("pack"), valueObject.getString("class"));
                    }

                    if (valueObject.has("category")) {
                        intent.addCategory(valueObject.getString("category"));
                    }
                    // Discards everything set above; getLaunchIntentForPackage returns null for a
                    // package that is not installed or has no launcher activity, and a null intent
                    // is not stored below.
                    if (valueObject.has("launch")) {
                        intent = context.getPackageManager().getLaunchIntentForPackage(valueObject.getString("launch"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    intents.put(Integer.parseInt(key), intent);
                }
            } catch (JSONException e1) {
                // An entry whose value is not a JSON object is dropped.
                intent = null;
            }
            // -1 marks an unusable key: a key of "7" stores the intent under 7, while a key with
            // letters throws NumberFormatException, and a key of "-1" is skipped as well.
            int idx = -1;
            try {
                idx = Integer.parseInt(key);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (idx != -1 && intent != null) {
                intents.put(idx, intent);
            }
        }
        return intents;
    }

    /**
     * Returns false for a null intent or when the package manager finds no activity to handle it,
     * so callers can test an entry before starting it.
     */
    public static boolean isLaunchable(Context context, Intent intent) {
        return intent != null && intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Calls the static SystemProperties.get(String) by reflection; invoke receives the Class
     * object as receiver, which a static call ignores.
     */
    public static String getSystemProperty(String propName) {
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", String.class);
            return (String) method.invoke(clazz, propName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return "1.0";
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return "1.0";
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return "1.0";
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return "1.0";
        }
    }

    /**
     * Returns null when the config text is empty, fails to parse or has no object under this
     * case-sensitive brand key, since getJSONObject throws for a missing key and the catch absorbs
     * it.
     */
    public static JSONObject getBrandConfig(Context context, String brand) {
        String configJson = getConfigJson(context);
        if (!TextUtils.isEmpty(configJson)) {
            try {
                return new JSONObject(configJson).getJSONObject(brand);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Supplies JSON_DATA as the config text; getBrandConfig reads all brand data through this one
     * method.
     */
    private static String getConfigJson(Context context) {
        String json = JSON_DATA;
        return json;
    }
}

/*
 * Implements AdConfig over RxConfigApp nodes. Network priority and "gad_" keys come from the
 * second node; splash type, feedback address, force update and "extra_" keys come from the "node2"
 * node. Missing values fall back to built-in defaults, and some stored or default strings are
 * Base64 and are decoded before they are returned.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.calrevel.Channel;
import com.rxconfig.app.RxConfigApp;
import com.rxconfig.app.RxConfigNode;
import com.dorvavio.callrecorder.smartcallrecorder.R;

import net.idik.lib.cipher.so.CipherClient;

public class RxAdConfig implements AdConfig {

    private final RxConfigNode primaryNode;
    private final RxConfigNode secondaryNode;
    private final RxConfigNode extraNode;

    private final String adxPrefix = "adx";
    private final String gadPrefix = "gad";
    private final String fanPrefix = "fan";
    private final String extraPrefix = "extra";
    private final String cpPrefix = "cp";
    private Context context;

    public RxAdConfig(Context context) {
        this.context = context;
        primaryNode = RxConfigApp.get().getNode0();
        secondaryNode = RxConfigApp.get().getNode1();
        extraNode = RxConfigApp.getNode(context, "node2");
    }

    public String getGadString(String key) {
        return secondaryNode.getEString("gad_" + key);
    }

    // Falls back to the Base64-encoded default when no remote value is set
    @Override
    public String getAdValueOrDefault(String key, String d) {
        String value = getGadString(key);
        return TextUtils.isEmpty(value) ? decodeBase64(d) : value;
    }

    /**
     * Empty or null input returns "" without decoding; flag 0 is Base64.DEFAULT, and the bytes
     * become a string in the platform default charset.
     */
    private String decodeBase64(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        return new String(Base64.decode(s, 0));
    }

    public boolean getGadFlag(String key, boolean d) {
        return secondaryNode.getBool(gadPrefix + "_" +key, d);
    }

    @Override
    public String getAdMobAppId() {
        // Looks up "gad_admob_app_id"; if that is empty, the resource string is Base64-decoded.
        return getAdValueOrDefault("admob_app_id", context.getString(R.string.gad_app_id));
    }

    @Override
    public boolean isGadEnabled(String s) {
        // Reads "gad_" plus the key, so a key absent from the node counts as enabled.
        return getGadFlag(s, true);
    }

    @Override
    public String getNetPriority() {
        return secondaryNode.getString("netPriority", Channel.CP.name());
    }

    @Override
    public String getAdSplashType() {
        return extraNode.getString("extra_ad_splash_type", "nt");
    }

    @Override
    public boolean isExtraEnabled(String s) {
        return getExtraFlag(s, true);
    }

    public boolean getExtraFlag(String key, boolean d) {
        return extraNode.getBool(extraPrefix + "_" + key, d);
    }

    @Override
    public String getFeedbackAddress() {
        String es = extraNode.getString("extra_es", "");
        // The remote value is Base64-decoded, while the CipherClient fallback is returned
        // unchanged.
        if (TextUtils.isEmpty(es)) {
            return CipherClient.es();
        }

        return decodeBase64(es);
    }

    @Override
    public boolean isForceUpdate() {
        // Defaults to true when the node has no "extra_force_update" entry.
        return extraNode.getBool("extra_force_update", true);
    }

}

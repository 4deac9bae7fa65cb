/*
 * Holds the accept and decline button settings for one micro type, read from JSON that may use
 * either the long or the short size keys. Asset paths are built by appending an underscore and the
 * type; a null or empty type gives the plain default files.
 */
package net.valvinex.calllibs.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class CallLibsMicroBean implements Serializable {
    public String type;
    @SerializedName(value = "acceptLottieSmallSize", alternate = {"lottie_small"})
    public int acceptLottieSmallSize;
    @SerializedName(value = "acceptLottieLargeSize", alternate = {"lottie_large"})
    public int acceptLottieLargeSize;

    /**
     * Has no type, so its paths use the plain accept and decline files.
     */
    static CallLibsMicroBean defaultMicro() {
        CallLibsMicroBean defaultMicroBean = new CallLibsMicroBean();
        defaultMicroBean.acceptLottieSmallSize = 64;
        defaultMicroBean.acceptLottieLargeSize = 120;

        return defaultMicroBean;
    }

    /**
     * For example, type pulse gives local/micro_lottie_json/accept_pulse.json.
     */
    public String getAcceptLottiePath() {
        return "local/micro_lottie_json/accept" + getFileNameByType() + ".json";
    }

    private String getFileNameByType() {
        return TextUtils.isEmpty(type) ? "" : "_" + type;
    }

    public String getAcceptMicroPath() {
        return updateMicroFilePath("micro_image/accept");
    }

    public String getDeclineMicroPath() {
        return updateMicroFilePath("micro_image/decline");
    }

    private String updateMicroFilePath(String origin) {
        return "file:///android_asset/local/" + origin + getFileNameByType() + ".png";
    }

    /**
     * Identity is the type alone: the two sizes are ignored, and two beans with null types are
     * equal, consistent with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CallLibsMicroBean)) return false;
        CallLibsMicroBean microBean = (CallLibsMicroBean) o;
        return Objects.equals(type, microBean.type);
    }

    @Override
    public int hashCode() {
        return type != null ? type.hashCode() : 0;
    }
}

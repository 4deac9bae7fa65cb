/*
 * Gson model for one cross-promoted app, with each annotated field filled from the JSON key of the
 * same name in the campaign list. referrer and medium are not read from JSON; they are set
 * afterwards through withReferrer and setMedium.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class Campaign {

    @SerializedName("id")
    private String id;

    @SerializedName("campaignId")
    private String campaignId;

    @SerializedName("storeListing")
    private Map<String, StoreListing> storeListing;

    @SerializedName("icon")
    private String icon;

    @SerializedName("banner")
    private String banner;

    @SerializedName("interaction")
    private String interaction;

    /**
     * Primitive fields stay 0 when their key is absent from the JSON.
     */
    @SerializedName("rating")
    private float rating;

    @SerializedName("interStyle")
    private int interStyle;

    @SerializedName("interTheme")
    private int interTheme;

    private String referrer;
    private String medium;

    /**
     * Returns this same object, so a dispatcher can tag and return the campaign in one expression.
     * The campaign held in the list is changed, not copied.
     */
    public Campaign withReferrer(String referrer) {
        this.referrer = referrer;
        return this;
    }

    public String getId() {
        return id;
    }

    public String getCampaignId() {
        // Null becomes an empty string, so the utm_campaign part of the store referrer never reads
        // null.
        return campaignId == null ? "" : campaignId;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public Map<String, StoreListing> getStoreListing() {
        return storeListing;
    }

    public String getIcon() {
        return icon;
    }

    public String getBanner() {
        return banner;
    }

    public String getInteraction() {
        return interaction;
    }

    public float getRating() {
        return rating;
    }

    public int getInterStyle() {
        return interStyle;
    }

    public int getInterTheme() {
        return interTheme;
    }

    public String getMedium() {
        return medium;
    }

}

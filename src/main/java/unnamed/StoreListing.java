package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One language's store texts and screenshots of a campaign, parsed by Gson inside {@link Campaign}.
 */
public class StoreListing {

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("cta")
    private String cta;

    @SerializedName("screenshots")
    private List<String> screenshots;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCta() {
        return cta;
    }

    public List<String> getScreenshots() {
        return screenshots;
    }
}

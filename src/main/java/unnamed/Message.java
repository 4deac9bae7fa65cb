/*
 * Plain data object for one pushed message, filled by Gson from JSON whose keys are given by the
 * SerializedName annotations. The fields without annotations, the id, read flag and time, are set
 * when MessageCenter stores a message. The topic lists decide delivery: an exTopic matching a
 * subscribed channel excludes the message, and a non-empty tgTopic must match at least one
 * channel.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Message {
    /**
     * Set from the database insert result, so it stays 0 until the message is stored.
     */
    private int messageId;

    @SerializedName("title")
    private String title;

    @SerializedName("icon")
    private String icon;

    @SerializedName("banner")
    private String banner;

    @SerializedName("body")
    private String body;

    @SerializedName("button")
    private String button;

    @SerializedName("dlink")
    private String deepLink;

    @SerializedName("ntitle")
    private String notiTitle;

    @SerializedName("nbody")
    private String notiBody;

    @SerializedName("fclick")
    private boolean forceClick;

    @SerializedName("slabel")
    private boolean showLabel;

    /**
     * Exclusion topics: the message is dropped when any of these is one of the device's channels;
     * null or empty excludes nothing.
     */
    @SerializedName("exTopic")
    private List<String> exTopic;

    /**
     * Target topics: null or empty targets every device; otherwise at least one must match a
     * channel.
     */
    @SerializedName("tgTopic")
    private List<String> tgTopic;

    @SerializedName("param")
    private String param;

    /**
     * False for every message that handleMessages stores, since it resets this before the insert.
     */
    private boolean read;

    /**
     * Receipt time in epoch milliseconds, taken from System.currentTimeMillis when the message is
     * handled.
     */
    private long time;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getIcon() {
        return icon;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getBanner() {
        return banner;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getButton() {
        return button;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getNotiTitle() {
        return notiTitle;
    }

    public String getNotiBody() {
        return notiBody;
    }

    public boolean isForceClick() {
        return forceClick;
    }

    public boolean isShowLabel() {
        return showLabel;
    }

    public List<String> getExTopic() {
        return exTopic;
    }

    public List<String> getTgTopic() {
        return tgTopic;
    }

    public boolean isRead() {
        return read;
    }

    public long getTime() {
        return time;
    }

    public String getParam() {
        return param;
    }

    /**
     * Leaves out banner, param and both topic lists.
     */
    @Override
    public String toString() {
        return "Message{" +
                "id=" + messageId +
                ", title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", body='" + body + '\'' +
                ", button='" + button + '\'' +
                ", deepLink='" + deepLink + '\'' +
                ", notiTitle='" + notiTitle + '\'' +
                ", notiBody='" + notiBody + '\'' +
                ", forceClick=" + forceClick +
                ", showLabel=" + showLabel +
                ", isRead=" + read +
                ", time=" + time +
                '}';
    }
}

/*
 * Describes one theme as read from JSON, plus runtime state such as download progress and its
 * chosen micro. Its media sit under CallLibsFileManager.themePath in a folder named by the id, and
 * isDownloaded checks for the video there. disposalData does nothing here; local themes override
 * it to pick their micro. getCfMicroBean falls back to the default micro when none was set, and
 * the setters return this for chaining.
 */
package net.valvinex.calllibs.data;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import net.valvinex.calllibs.helper.CallLibsFileManager;

@SuppressWarnings("unused")
public class CallLibsThemesItem implements Serializable {

    @SerializedName("thumb")
    private String thumb;
    @SerializedName("name")
    private String name;
    @SerializedName("id")
    private String id;
    @SerializedName("category")
    private String category;
    @SerializedName("type")
    private int type;

    private int downloadProgress;

    private String vid;

    public CallLibsThemesItem setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
        return this;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public CallLibsThemesItem setThumb(String thumb) {
        this.thumb = thumb;
        return this;
    }

    public String getThumb() {
        return thumb;
    }

    public CallLibsThemesItem setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public CallLibsThemesItem setId(String id) {
        this.id = id;
        return this;
    }

    public String getId() {
        return id;
    }

    public CallLibsThemesItem setCategory(String category) {
        this.category = category;
        return this;
    }

    public String getCategory() {
        return category;
    }

    public CallLibsThemesItem setType(int type) {
        this.type = type;
        return this;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return
                "CallLibsThemesItem{" +
                        "thumb = '" + thumb + '\'' +
                        ",name = '" + name + '\'' +
                        ",id = '" + id + '\'' +
                        ",category = '" + category + '\'' +
                        ",type = '" + type + '\'' +
                        "}";
    }

    /**
     * For example, id abc gives themePath/abc/video.mp4; isDownloaded depends on this path.
     */
    public String getVideoPath() {
        return CallLibsFileManager.themePath + "/" + id + "/video.mp4";
    }

    public String getThumbPath() {
        return CallLibsFileManager.themePath + "/" + id + "/thumbnail.jpg";
    }

    /**
     * The type as read from JSON; local themes rewrite it into a suffix in their disposalData.
     */
    @SerializedName("micro_type")
    String microType;

    /**
     * Stays null for remote themes until setCfMicroBean or getCfMicroBean fills it.
     */
    CallLibsMicroBean microBean;

    /**
     * CallLibsDataBean calls this for every theme, but remote themes take nothing from the list
     * here.
     */
    public void disposalData(List<CallLibsMicroBean> microList) {
    }

    public String getMicroType() {
        return microType;
    }

    public CallLibsMicroBean getCfMicroBean() {
        // Assigns the default micro lazily and keeps it, so later calls return the same object.
        if (microBean == null) {
            microBean = CallLibsMicroBean.defaultMicro();
        }
        return microBean;
    }

    public CallLibsThemesItem setCfMicroBean(CallLibsMicroBean cfMicroBean) {
        this.microBean = cfMicroBean;
        return this;
    }

    public boolean isDownloaded() {
        // Local themes count as downloaded without a file check; any other theme needs the video
        // file at getVideoPath to exist.
        return this instanceof CallLibsLocalThemeItem || new File(getVideoPath()).exists();
    }

    public String getVid() {
        return vid;
    }

}

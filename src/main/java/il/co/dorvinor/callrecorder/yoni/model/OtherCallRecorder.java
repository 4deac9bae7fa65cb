/*
 * Gson-mapped record of an app's name and package name, read from the JSON keys app_name and
 * package_name; with no setters, Gson fills the fields by reflection.
 */
package il.co.dorvinor.callrecorder.yoni.model;

import com.google.gson.annotations.SerializedName;

public class OtherCallRecorder {

    @SerializedName("app_name")
    private String name;

    @SerializedName("package_name")
    private String pacakgeName;

    public String getPacakgeName() {
        return pacakgeName;
    }

    public String getName() {
        return name;
    }
}

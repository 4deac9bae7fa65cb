/*
 * Reads and declares the custom property fields that sync attaches to Dropbox files. Each getValue
 * overload scans a PropertyGroup for the first field whose name equals the key and returns its
 * value as a String, int or long. If no field matches, it returns the given default. The template
 * getters build fields under the shared keys from Properties, all typed STRING, so numbers are
 * stored as text and parsed back on read.
 */
package il.co.dorvinor.callrecorder.sync.cloud.model.properties;

import androidx.annotation.NonNull;

import com.dropbox.core.v2.fileproperties.PropertyField;
import com.dropbox.core.v2.fileproperties.PropertyFieldTemplate;
import com.dropbox.core.v2.fileproperties.PropertyGroup;
import com.dropbox.core.v2.fileproperties.PropertyType;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class DropboxProperties extends Properties {

    @Inject
    public DropboxProperties() {
    }

    public String getValue(PropertyGroup properties, String key, String empty) {
        for (PropertyField field : properties.getFields()) {
            if (field.getName().equals(key)) {
                return field.getValue();
            }
        }
        return empty;
    }

    public int getValue(PropertyGroup properties, String key, int defaultValue) {
        for (PropertyField field : properties.getFields()) {
            if (field.getName().equals(key)) {
                // Integer.valueOf throws NumberFormatException on text that is not a decimal int,
                // such as "12a" or 2147483648. The default covers only a missing key, not a bad
                // value.
                return Integer.valueOf(field.getValue());
            }
        }
        return defaultValue;
    }

    public long getValue(PropertyGroup properties, String key, long empty) {
        for (PropertyField field : properties.getFields()) {
            if (field.getName().equals(key)) {
                // Same as the int case, parsed with Long.valueOf, so bad text throws instead of
                // returning the default.
                return Long.valueOf(field.getValue());
            }
        }
        return empty;
    }

    @NonNull
    public PropertyFieldTemplate getPathProperty() {
        // The first argument is the key that getValue looks up; the second is only a description.
        return new PropertyFieldTemplate(PROPERTY_PATH_KEY, "sync path", PropertyType.STRING);
    }

    @NonNull
    public PropertyFieldTemplate getNumberProperty() {
        return new PropertyFieldTemplate(PROPERTY_NUMBER_KEY, "sync number", PropertyType.STRING);
    }

    @NonNull
    public PropertyFieldTemplate getRecordTimeProperty() {
        return new PropertyFieldTemplate(PROPERTY_RECORD_TIME_KEY, "sync time", PropertyType.STRING);
    }

    @NonNull
    public PropertyFieldTemplate getStartProperty() {
        return new PropertyFieldTemplate(PROPERTY_START_RECORD_KEY, "sync start", PropertyType.STRING);
    }

    @NonNull
    public PropertyFieldTemplate getEndProperty() {
        return new PropertyFieldTemplate(PROPERTY_END_RECORD_KEY, "sync end", PropertyType.STRING);
    }

    @NonNull
    public PropertyFieldTemplate getOutgoingProperty() {
        return new PropertyFieldTemplate(PROPERTY_OUTGOING, "sync outgoing", PropertyType.STRING);
    }
}

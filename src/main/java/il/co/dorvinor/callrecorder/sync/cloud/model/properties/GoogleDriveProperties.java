/*
 * Google Drive counterpart that inherits the shared property keys and adds nothing of its own.
 */
package il.co.dorvinor.callrecorder.sync.cloud.model.properties;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class GoogleDriveProperties extends Properties {

    @Inject
    public GoogleDriveProperties() {
    }
}

/*
 * Dagger factory for DropboxProperties, which takes no arguments. create() returns the one shared
 * factory, while get(), provideInstance() and newDropboxProperties() each build a new
 * DropboxProperties on every call.
 */
package il.co.dorvinor.callrecorder.sync.cloud.model.properties;

import dagger.internal.Factory;

public final class DropboxProperties_Factory implements Factory<DropboxProperties> {
    private static final DropboxProperties_Factory INSTANCE = new DropboxProperties_Factory();

    @Override
    public DropboxProperties get() {
        return provideInstance();
    }

    public static DropboxProperties provideInstance() {
        return new DropboxProperties();
    }

    public static DropboxProperties_Factory create() {
        return INSTANCE;
    }

    public static DropboxProperties newDropboxProperties() {
        return new DropboxProperties();
    }
}

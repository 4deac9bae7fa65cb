/*
 * Dagger factory that builds a SyncStorage from a KeyStorage provider. get() and provideInstance()
 * take a KeyStorage from the provider on each call and wrap it in a new SyncStorage.
 * newSyncStorage wraps a KeyStorage the caller already has.
 */
package il.co.dorvinor.callrecorder.sync.cloud.db;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncStorage_Factory implements Factory<SyncStorage> {
    private final Provider<KeyStorage> storageProvider;

    public SyncStorage_Factory(Provider<KeyStorage> storageProvider) {
        this.storageProvider = storageProvider;
    }

    @Override
    public SyncStorage get() {
        return provideInstance(storageProvider);
    }

    public static SyncStorage provideInstance(Provider<KeyStorage> storageProvider) {
        return new SyncStorage(storageProvider.get());
    }

    public static SyncStorage_Factory create(Provider<KeyStorage> storageProvider) {
        return new SyncStorage_Factory(storageProvider);
    }

    public static SyncStorage newSyncStorage(KeyStorage storage) {
        return new SyncStorage(storage);
    }
}

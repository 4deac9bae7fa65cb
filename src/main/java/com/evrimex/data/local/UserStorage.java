package com.evrimex.data.local;

/**
 * The last purchase state seen from Google Play, used while billing is not available. A user is
 * simple (has bought nothing) until Play says otherwise.
 */
public class UserStorage {
    private static final String SIMPLE_USER_KEY = "simple_user";
    private final IAPKeyStorage storage;

    public UserStorage(IAPKeyStorage storage) {
        this.storage = storage;
    }

    public boolean isSimpleUser() {
        return storage.getBoolean(SIMPLE_USER_KEY, true);
    }

    public void setSimpleUser(boolean simpleUser) {
        storage.saveBoolean(SIMPLE_USER_KEY, simpleUser);
    }
}

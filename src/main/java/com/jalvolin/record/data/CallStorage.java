package com.jalvolin.record.data;

import il.co.dorvinor.callrecorder.sync.cloud.db.KeyStorage;
import il.co.dorvinor.callrecorder.sync.cloud.db.Keys;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The call in progress, kept in preferences because every phone-state broadcast reaches a new
 * receiver instance: its state, number, type (1 outgoing, 0 incoming) and start time.
 */
@Singleton
public class CallStorage {
    private final KeyStorage keyStorage;

    @Inject
    public CallStorage(KeyStorage keyStorage) {
        this.keyStorage = keyStorage;
    }

    public String getCallState() {
        return keyStorage.getString(Keys.CALL_STATE);
    }

    public void setCallState(String state) {
        keyStorage.saveString(Keys.CALL_STATE, state);
    }

    public String getCallNumber() {
        return keyStorage.getString(Keys.CALL_NUMBER);
    }

    public void setCallNumber(String number) {
        keyStorage.saveString(Keys.CALL_NUMBER, number);
    }

    public int getCallType() {
        return keyStorage.getInt(Keys.CALL_TYPE);
    }

    public void setCallType(int type) {
        keyStorage.saveInt(Keys.CALL_TYPE, type);
    }

    public long getCallStartDate() {
        return keyStorage.getLong(Keys.CALL_START_DATE);
    }

    public void setCallStartDate(long date) {
        keyStorage.saveLong(Keys.CALL_START_DATE, date);
    }
}

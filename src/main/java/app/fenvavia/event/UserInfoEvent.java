package app.fenvavia.event;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import app.fenvavia.FirelyticIID;
import app.fenvavia.Util;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoEvent extends BaseEvent<UserInfo> {

    private static final String[] strings;

    private UserInfoEvent(Context context, String eventRecorded) {
        super(context, eventRecorded);
    }

    public static UserInfoEvent with(Context context, String eventRecorded) {
        return new UserInfoEvent(context, eventRecorded);
    }

    UserInfo buildInfo() {
        boolean skipExtraInfo = FirelyticEvent.skipExtraInfo;

        UserInfo userInfo = new UserInfo();
        userInfo.setUuid(FirelyticIID.getUUID());
        userInfo.setAndroidId(FirelyticIID.getAndroidId(context));
        userInfo.setAppId(Util.getPackageName(context));
        userInfo.setVersionName(Util.getVersionName(context));
        userInfo.setVersionCode(Util.getVersionCode(context));
        userInfo.setInstallSrc(Util.getInstallSource(context));
        userInfo.setLanguage(Locale.getDefault().getLanguage());
        userInfo.setTargetSdk(Util.getTargetSdk(context));
        if (skipExtraInfo) {
            return userInfo;
        }
        userInfo.setSdkInt(Util.getOsSdk());

        if (extraParams != null) {
            if (extraParams.containsKey(strings[5])) {
                userInfo.setUserIdentifier((String) extraParams.get(strings[11]));
                extraParams.remove(strings[11]);
            } else {
                userInfo.setUserIdentifier(FirelyticIID.getAnynomousUserId(context));
            }

            if (extraParams.containsKey(strings[6])) {
                userInfo.setAge((Integer) extraParams.get(strings[13]));
                extraParams.remove(strings[13]);
            }

            if (extraParams.containsKey(strings[2])) {
                userInfo.setGender((String) extraParams.get(strings[8]));
                extraParams.remove(strings[8]);
            }

            if (extraParams.containsKey(strings[4])) {
                Object emails = extraParams.get(strings[14]);
                if (emails instanceof Set)
                    userInfo.setEmails((Set) emails);
                extraParams.remove(strings[14]);
            }

            if (!extraParams.isEmpty()) {
                userInfo.setExtraParams(extraParams);
            }
        }
        return userInfo;
    }


    UserInfoEvent setParams(Map<String, Object> params) {
        this.extraParams = params;
        return this;
    }

    @Override
    void setRecorded(boolean recorded) {
        preferences.edit().putBoolean(strings[10], recorded).apply();
    }

    @Override
    protected void storeEvent(Object object) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException, JSONException {
        byte[] bytes = EventCipher.decrypt((String) object, secretKey);
        String bytesString = new String(bytes, (strings)[12]);
        JSONObject jsonObject = new JSONObject(bytesString);
        context.getSharedPreferences(strings[3], Context.MODE_PRIVATE).edit().putString((strings)[7], jsonObject.toString()).apply();
    }


    @Override
    protected String getEndpoint() {
        return new String(Base64.decode(strings[1], 8));
    }

    @Override
    protected String getEventName() {
        return (strings)[9];
    }


    @Override
    public boolean isEventRecorded() {
        return preferences.getBoolean(strings[0], false);
    }

    @Override
    public void record() {
        try {
            send(buildInfo());
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.e((strings)[15], exception.getMessage());
        }
    }

    static {
        String[] decoded = new String[16];
        int count = 0;
        String data = "";
        char length = '\u0012';
        int limit = 182;
        int index = -1;
        boolean secondBlock = false;
        while (true) {
            int start = index + 1;
            char[] chars = data.substring(start, start + length).toCharArray();
            int k = 0;
            // each char is XORed with a key that repeats every 7 positions
            do {
                chars[k] ^= (k % 7 != 0) ?
                        (k % 7 != 1) ?
                                (k % 7 != 2) ?
                                        (k % 7 != 3) ?
                                                (k % 7 != 4) ?
                                                        (k % 7 != 5) ?
                                                                28 : 47 : 30 : 40 : 125 : 16 : 92;
                k += 1;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            index = start + length;
            if (index < limit) {
                length = data.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            index = -1;
            length = '\u0006';
            limit = 28;
        }
        strings = decoded;
    }
}

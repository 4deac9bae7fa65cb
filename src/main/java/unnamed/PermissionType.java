/*
 * Maps Android permission name strings to the title, description, icon and kind shown when asking
 * for them. Each constant carries its permission name and overrides four methods: title and
 * description come from string resources resolved through the given Context, and the icon is a
 * drawable resource id. isSpecialAccess is true for the five constants at the end, which name
 * permissions Android grants through system settings screens rather than the runtime dialog.
 * forPermission turns an incoming name into a constant by exact string match and falls back to the
 * first declared constant when nothing matches. Constants in one group share a title and icon, but
 * each has its own description.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.appplatform.runtimepermission.R;

public enum PermissionType {

    /**
     * Declared first, so forPermission also returns it for any unknown or null name; moving
     * another constant above it changes that fallback.
     */
    READ_CALENDAR("android.permission.READ_CALENDAR") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_calendar);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_read_calendar);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_calendar;
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    /**
     * Shares its title and icon with READ_CALENDAR, so only the description tells the two apart.
     */
    WRITE_CALENDAR("android.permission.WRITE_CALENDAR") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_calendar);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_write_calendar);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_calendar;
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    /**
     * Camera forms a group of one, with its own title and icon resources.
     */
    CAMERA("android.permission.CAMERA") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_camera);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_camera);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_camera;
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    /**
     * Start of the contacts group: READ_CONTACTS, WRITE_CONTACTS and GET_ACCOUNTS all use the
     * contacts title and icon.
     */
    READ_CONTACTS("android.permission.READ_CONTACTS") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_contacts);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_read_contacts);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_contact;
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    WRITE_CONTACTS("android.permission.WRITE_CONTACTS") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_contacts);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_write_contacts);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_contact;
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    /**
     * GET_ACCOUNTS is filed under the contacts title and icon rather than a separate accounts
     * entry, so it is shown alongside the contacts permissions.
     */
    GET_ACCOUNTS("android.permission.GET_ACCOUNTS") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_contacts);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_get_accounts);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_contact;
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    /**
     * Fine and coarse location share the location title and icon; only their descriptions differ.
     */
    ACCESS_FINE_LOCATION("android.permission.ACCESS_FINE_LOCATION") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_location);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_access_fine_location);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_location;
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    ACCESS_COARSE_LOCATION("android.permission.ACCESS_COARSE_LOCATION") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_location);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_access_coarse_location);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_location;
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    /**
     * RECORD_AUDIO is the one constant using the microphone title and icon.
     */
    RECORD_AUDIO("android.permission.RECORD_AUDIO") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_microphone);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_record_audio);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_microphone;
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    /**
     * Start of the phone group: the nine constants from here through PROCESS_OUTGOING_CALLS share
     * the phone title and icon.
     */
    READ_PHONE_STATE("android.permission.READ_PHONE_STATE") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_phone);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_read_phone_state);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_phone;
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    READ_PHONE_NUMBERS("android.permission.READ_PHONE_NUMBERS") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_phone);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_read_phone_numbers);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_phone;
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    CALL_PHONE("android.permission.CALL_PHONE") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_phone);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_call_phone);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_phone;
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    ANSWER_PHONE_CALLS("android.permission.ANSWER_PHONE_CALLS") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_phone);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_answer_phone_calls);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_phone;
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    READ_CALL_LOG("android.permission.READ_CALL_LOG") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_phone);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_read_call_log);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_phone;
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    WRITE_CALL_LOG("android.permission.WRITE_CALL_LOG") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_phone);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_write_call_log);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_phone;
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    /**
     * The one stored name with the com.android.voicemail prefix; forPermission needs that exact
     * string, so an android.permission.ADD_VOICEMAIL lookup would fall back to READ_CALENDAR.
     */
    ADD_VOICEMAIL("com.android.voicemail.permission.ADD_VOICEMAIL") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_phone);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_add_voicemail);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_phone;
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    USE_SIP("android.permission.USE_SIP") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_phone);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_use_sip);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_phone;
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    /**
     * Last of the phone group; the next constant begins a different title and icon.
     */
    PROCESS_OUTGOING_CALLS("android.permission.PROCESS_OUTGOING_CALLS") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_phone);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_process_outgoing_calls);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_phone;
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    /**
     * BODY_SENSORS is the one constant in the sensors group.
     */
    BODY_SENSORS("android.permission.BODY_SENSORS") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_sensors);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_body_sensors);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_sensor;
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    /**
     * Start of the SMS group: the five constants from SEND_SMS through RECEIVE_MMS share the SMS
     * title and icon.
     */
    SEND_SMS("android.permission.SEND_SMS") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_sms);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_send_sms);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_sms;
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    RECEIVE_SMS("android.permission.RECEIVE_SMS") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_sms);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_receive_sms);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_sms;
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    READ_SMS("android.permission.READ_SMS") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_sms);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_read_sms);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_sms;
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    /**
     * WAP push is grouped with SMS, so it reuses the SMS title and icon with its own description.
     */
    RECEIVE_WAP_PUSH("android.permission.RECEIVE_WAP_PUSH") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_sms);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_receive_wap_push);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_sms;
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    RECEIVE_MMS("android.permission.RECEIVE_MMS") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_sms);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_receive_mms);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_sms;
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    /**
     * Read and write storage share the storage title and icon.
     */
    READ_EXTERNAL_STORAGE("android.permission.READ_EXTERNAL_STORAGE") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_storage);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_read_external_storage);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_storage;
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    WRITE_EXTERNAL_STORAGE("android.permission.WRITE_EXTERNAL_STORAGE") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_storage);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_write_external_storage);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_storage;
        }

        @Override
        public boolean isSpecialAccess() {
            return false;
        }
    },
    /**
     * First of the five special-access constants that end the enum; each returns true from
     * isSpecialAccess, and every earlier constant returns false.
     */
    SYSTEM_ALERT_WINDOW("android.permission.SYSTEM_ALERT_WINDOW") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_system_alert_window);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_system_alert_window);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_system_alert_window;
        }

        @Override
        public boolean isSpecialAccess() {
            return true;
        }
    },
    /**
     * WRITE_SETTINGS has its own title and icon, separate from the overlay entry above it.
     */
    WRITE_SETTINGS("android.permission.WRITE_SETTINGS") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_write_setting);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_write_setting);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_write_setting;
        }

        @Override
        public boolean isSpecialAccess() {
            return true;
        }
    },
    /**
     * The stored name is the BIND_NOTIFICATION_LISTENER_SERVICE permission, so forPermission must
     * receive that string, not the constant's own name.
     */
    NOTIFICATION_ACCESS("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_notification_access);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_notification_access);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_notification_access;
        }

        @Override
        public boolean isSpecialAccess() {
            return true;
        }
    },
    /**
     * Likewise keyed by BIND_ACCESSIBILITY_SERVICE rather than by the constant's name.
     */
    ACCESSIBILITY("android.permission.BIND_ACCESSIBILITY_SERVICE") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_accessibility);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_accessibility);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_accessibility;
        }

        @Override
        public boolean isSpecialAccess() {
            return true;
        }
    },
    /**
     * Last constant; any constant added after it must implement all four methods, since each is
     * abstract with no default body.
     */
    PACKAGE_USAGE_STATS("android.permission.PACKAGE_USAGE_STATS") {
        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.rtp_title_usage_stats);
        }

        @Override
        public String getDescription(Context context) {
            return context.getString(R.string.rtp_description_usage_stats);
        }

        @Override
        public int getIconRes() {
            return R.drawable.rtp_vector_package_usage_stats;
        }

        @Override
        public boolean isSpecialAccess() {
            return true;
        }
    };


    /**
     * Exact permission string compared by forPermission; it is set once by the constructor for
     * each constant.
     */
    private String permission;

    /**
     * Enum constructors are implicitly private; the name is the only per-constant field, and
     * everything else lives in the overridden methods.
     */
    PermissionType(String permission) {
        this.permission = permission;
    }

    /**
     * Linear scan over values(), which returns a new array on each call, so a lookup costs one
     * array copy plus at most 31 comparisons.
     */
    public static PermissionType forPermission(String permission) {
        PermissionType[] values = PermissionType.values();
        for (PermissionType value : values) {
            // TextUtils.equals treats two nulls as equal and null against non-null as different;
            // every stored name is non-null, so a null argument never matches.
            if (TextUtils.equals(permission, value.permission)) {
                return value;
            }
        }
        // No match returns READ_CALENDAR instead of null, so the result is never null; e.g.
        // forPermission("CAMERA") yields READ_CALENDAR because only the full
        // android.permission.CAMERA matches.
        return values[0];
    }

    /**
     * Drawable resource id for the constant's icon, shared by every constant in the same group.
     */
    public abstract int getIconRes();

    /**
     * Resolved through context.getString on each call, so the text follows that context's current
     * locale and nothing is cached here.
     */
    public abstract String getTitle(Context context);

    /**
     * Resolved the same way as getTitle; each constant points at its own description resource.
     */
    public abstract String getDescription(Context context);

    /**
     * True for the five settings-granted constants at the end of the enum and false for every
     * runtime permission before them.
     */
    public abstract boolean isSpecialAccess();

}

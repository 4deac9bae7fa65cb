/*
 * Gives each tracked user action a fixed event name and a static method that sends it through
 * logEvent. logEvent passes the same name and key/value lists to three per-service logging methods
 * in a fixed order. Callers need no instance or setup, and only logFragmentIsNull attaches a
 * parameter.
 */
package il.co.dorvinor.callrecorder.yoni.libraries;

import java.util.Collections;
import java.util.List;

public class Analytics {
        private static final String PARAM_NAME_FRAGMENT_NULL_WHERE = "Where";
        private static final String EVENT_NAME_PLAYED_RECORDING = "Played Recording";

        private static final String EVENT_NAME_IDENTIFIED_CALLS = "Identified Calls";
        private static final String EVENT_NAME_AUDIO_FILE_NULL = "Audio File is null";
        private static final String EVENT_NAME_FRAGMENT_NULL = "Fragment is null";

        private static final String EVENT_NAME_OVER_LIMIT = "Over Recording Limit";
        private static final String EVENT_NAME_ADDED_TO_IGNORE_LIST = "Added to Ignore List";
        private static final String EVENT_NAME_SHARED_RECORDING = "Shared Recording";

        public static void logIdentifiedCallsEvent() {
            logEvent(EVENT_NAME_IDENTIFIED_CALLS, null, null);
        }

        public static void logAudioFileIsNullEvent() {
            logEvent(EVENT_NAME_AUDIO_FILE_NULL, null, null);
        }

        /**
         * Builds one-element parallel lists, so the key "Where" pairs by index with the caller's
         * location string; for example where = "onResume" yields the pair Where=onResume.
         */
        public static void logFragmentIsNull(final String where) {
            logEvent(EVENT_NAME_FRAGMENT_NULL, Collections.singletonList(PARAM_NAME_FRAGMENT_NULL_WHERE), Collections.singletonList(where));
        }

        public static void logPlayedRecordingEvent() {
            logEvent(EVENT_NAME_PLAYED_RECORDING, null, null);
        }

        public static void logOverLimitEvent() {
            logEvent(EVENT_NAME_OVER_LIMIT, null, null);
        }

        public static void logAddedToIgnoreListEvent() {
            logEvent(EVENT_NAME_ADDED_TO_IGNORE_LIST, null, null);
        }

        public static void logSharedRecordingEvent() {
            logEvent(EVENT_NAME_SHARED_RECORDING, null, null);
        }

        /**
         * Keys and values are matched by list index; events without parameters pass null for both
         * lists, so each per-service method receives nulls rather than empty lists.
         */
        private static void logEvent(final String name, final List<String> eventKeys, final List<String> eventValues) {
            logAppMetricaEvent(name, eventKeys, eventValues);
            logFirebaseEvent(name, eventKeys, eventValues);
            logFacebookEvent(name, eventKeys, eventValues);
        }

        private static void logAppMetricaEvent(final String name, final List<String> eventKeys, final List<String> eventValues) {

        }

        private static void logFirebaseEvent(final String name, final List<String> eventKeys, final List<String> eventValues) {

        }

        private static void logFacebookEvent(final String name, final List<String> eventKeys, final List<String> eventValues) {

        }
    }

package il.co.dorvinor.callrecorder.yoni.libraries;

import android.graphics.Bitmap;

import il.co.dorvinor.callrecorder.yoni.Sqlite.Record;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserProfileCache {

    /**
     * Static map shared by all callers, keyed by phone number; it has no size limit and no
     * locking.
     */
    private static Map<String, Profile> profiles = new HashMap<String, Profile>();

    /**
     * Adds the profile.
     *
     * @param phone the phone
     * @param profile the profile
     */
    public static void addProfile(String phone, Profile profile){
        // A second profile for the same phone replaces the first.
        profiles.put(phone, profile);
    }

    /**
     * Gets the profile.
     *
     * @param phone the phone
     * @return the profile
     */
    public static Profile getProfile(String phone){
        // Returns null for an unknown phone.
        Profile profile = null;
        try {
            profile = profiles.get(phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return profile;
    }

    /**
     * Removes all the profiles
     */
    public void reset(){
        // The map is replaced, not cleared, so a reference taken before the reset keeps its old
        // entries.
        profiles = new HashMap<String, Profile>();
    }

    /**
     * The Class Profile.
     */
    public static class Profile{
        private String name = null;
        private Bitmap profileImage = null;
        private int totalCalls = 0;
        private int totalIncomingCalls = 0;
        private int totalOutgoingCalls = 0;
        private List<Record> recordsListView;

        /**
         * Instantiates a new profile.
         *
         * @param name the name
         * @param profileImage the profile image
         * @param totalCalls the total calls
         * @param totalIncomingCalls the total incoming calls
         * @param totalOutgoingCalls the total outgoing calls
         * @param recordsList the records list
         */
        public Profile(String name, Bitmap profileImage, int totalCalls, int totalIncomingCalls, int totalOutgoingCalls, List<Record> recordsList){
            this.name = name;
            this.profileImage = profileImage;
            this.totalCalls = totalCalls;
            this.totalIncomingCalls = totalIncomingCalls;
            this.totalOutgoingCalls = totalOutgoingCalls;
            // The list is stored as passed, so changes made by the caller show up here.
            this.recordsListView = recordsList;
        }

        /**
         * Gets the name.
         *
         * @return the name
         */
        public String getName() {
            return name;
        }

        /**
         * Gets the profile image.
         *
         * @return the profile image
         */
        public Bitmap getProfileImage() {
            return profileImage;
        }

        /**
         * Gets the total calls.
         *
         * @return the total calls
         */
        public int getTotalCalls() {
            return totalCalls;
        }

        /**
         * Gets the total incoming calls.
         *
         * @return the total incoming calls
         */
        public int getTotalIncomingCalls() {
            return totalIncomingCalls;
        }

        /**
         * Gets the total outgoing calls.
         *
         * @return the total outgoing calls
         */
        public int getTotalOutgoingCalls() {
            return totalOutgoingCalls;
        }

        public List<Record> getList(){
            return recordsListView;
        }

        public void setList(List<Record> updatedList){
            recordsListView = updatedList;
        }
    }

}

/*
 * Filters call records by direction and labels each kept record with a day-relative heading for
 * display. A SortRecords wraps one list. sort filters that list and caches the result per filter
 * value, so repeated calls with the same filter return the same list object. Each record kept by a
 * filter is changed in place by updateDate. updateDate sets the record's dateId to the number of
 * calendar days before today, and its date text to today, yesterday or a month, day and year
 * heading built by getHeaderTitle.
 */
package il.co.dorvinor.callrecorder.yoni.libraries;

import android.content.Context;

import il.co.dorvinor.callrecorder.yoni.R;
import il.co.dorvinor.callrecorder.yoni.Sqlite.Record;
import il.co.dorvinor.callrecorder.yoni.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class SortRecords {
    private static final String CLASS_NAME = "SortRecords";

    private List<Record> recordsList;

    public final static int FILTER_ONLY_INCOMING_CALLS = 0;
    public final static int FILTER_ALL_CALLS = 1;
    public final static int FILTER_ONLY_OUTPUT_CALLS = 2;

    private int totalNumberOfCalls;

    public int getTotalNumberOfCalls(){
        return totalNumberOfCalls;
    }


    private static final int DAYS_OF_YEAR = 365;

    private Calendar calendar;
    private long yestedayMillis, todayMillis;
    private List<Record> today;
    private List<Record> yesterday;
    private List<Record> older;
    int year, month, day;

    private static final int MINUTE = 60;
    private static final int HOUR = 60 * MINUTE;
    /**
     * HOUR and MINUTE are in seconds, so the factor 1000 gives 24 * 3600 * 1000 = 86,400,000 ms.
     */
    private static final long DAY = 24 * HOUR * 1000; // milisec
    /**
     * 7 * 86,400,000 = 604,800,000 ms.
     */
    public static final long WEEK = 7 * DAY; // milisec

    /**
     * Filtered lists keyed by filter value. sort fills it lazily and never clears it, so later
     * changes to recordsList are not reflected.
     */
    private Map<Integer, List<Record>> lists;

    private static final String LOG_TAG = "myapp";
    private static final String LIBRARY_NAME = "callrecorder.libraries";
    private static Logs logs;

    /**
     * logs is static and is created only by the first instance. recordsList must not be null,
     * because its size is read at once. totalNumberOfCalls counts every record, whatever filter is
     * used later.
     */
    public SortRecords(List<Record> recordsList) {
        if(logs == null)
            logs = new Logs(LOG_TAG, LIBRARY_NAME, CLASS_NAME);

        todayMillis = Utils.getDayStartMillis(Calendar.getInstance()).getTimeInMillis();
        // The start of yesterday, one DAY before today's day-start value taken from Utils.
        yestedayMillis = todayMillis - DAY;

        calendar = Calendar.getInstance();
        today = new ArrayList<Record>();
        yesterday = new ArrayList<Record>();
        older = new ArrayList<Record>();
        year = this.calendar.get(Calendar.YEAR);
        month = this.calendar.get(Calendar.MONTH);
        day = this.calendar.get(Calendar.DAY_OF_MONTH);

        lists = new HashMap<Integer, List<Record>>();
        this.recordsList = recordsList;
        totalNumberOfCalls = recordsList.size();
    }

    /**
     * Filters the records, cached per filter.
     *
     * @param ctx    the ctx
     * @param filter one of the FILTER_* values
     * @return the records matching the filter
     */
    public List<Record> sort(Context ctx, int filter) {
        List<Record> list = null;
        try {
            list = lists.get(filter);
            if (list != null) {
                return list;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        list = new ArrayList<>();
        for (Record record : recordsList) {
            boolean matchesFilter = true;
            Calendar.getInstance().setTimeInMillis(record.getStartRecord());

            // An isOutgoingCall value above 0 means outgoing. FILTER_ALL_CALLS, or any value other
            // than the two direction filters, keeps every record; for example, filter 1 keeps
            // records with values 0 and 1 alike.
            if (filter == FILTER_ONLY_OUTPUT_CALLS && record.isOutgoingCall() <= 0) {
                matchesFilter = false;
            } else if (filter == FILTER_ONLY_INCOMING_CALLS && record.isOutgoingCall() > 0) {
                matchesFilter = false;
            }

            if (matchesFilter) {
                // Labels are set only on kept records, and only on the first sort for a given
                // filter.
                updateDate(ctx, record);
                list.add(record);
            }
        }
        this.lists.put(filter, list);

        return list;
    }

    public void updateDate(Context ctx, Record record) {
        DateTime record_date = new DateTime(record.getStartRecord());
        DateTime today_date = DateTime.now();

        // Calendar days between the record's day and today, so 0 is today and 1 yesterday, across
        // year ends and leap years alike.
        record.dateId = Days.daysBetween(record_date.toLocalDate(), today_date.toLocalDate()).getDays();

        // A gap of two or more days falls to the default branch. A start time later than today
        // gives a negative dateId, which also takes the default branch.
        switch (record.dateId){
            case 0:
                record.date = ctx.getString(R.string.today);
                break;
            case 1:
                record.date = ctx.getString(R.string.yesterday);
                break;

            default:
                record.date = getHeaderTitle(ctx, record_date.getMillis(), record);
                break;
        }
    }

    private static String getDate(Context ctx, DateTime cal) {
        int m = cal.getMonthOfYear();
        int d = cal.getDayOfMonth();
        int y = cal.getYear();
        String[] months_array = ctx.getResources().getStringArray(R.array.months);
        return months_array[m] + " " + d + ", " + y;
    }


    private String getHeaderTitle(Context ctx, long time, Record r) {
        // 2 is the value of Calendar.LONG, so the full month name is used, giving headings such as
        // "<month> 5, <year>".
        final int MEDIUM = 2;
        String date = "";
        // These equalities hold only for a record that started exactly at today's or yesterday's
        // start of day. Any other time takes the formatted branch.
        if (time == this.todayMillis) date = ctx.getString(R.string.today);
        else if (time == this.yestedayMillis) date = ctx.getString(R.string.yesterday);
        else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(r.getStartRecord());

            date = calendar.getDisplayName(Calendar.MONTH, MEDIUM, Locale.getDefault()) + " " + calendar.get(Calendar.DAY_OF_MONTH) + ", " + calendar.get(Calendar.YEAR);

        }
        return date;
    }

}

/*
 * Runs a job's task only once the next-run time stored under its preference key has passed, and
 * records a new next-run time when scheduleNext is called. execute asks mustExecute, which
 * compares the current time with that stored timestamp; if it is too early the job is skipped and
 * cancelled, otherwise task runs. Because only scheduleNext moves the stored time forward, a job
 * whose time has passed keeps running on every execute until scheduleNext is called.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Run task at a time point, full range.
 */
public abstract class PeriodicJob extends BaseJob {

    /**
     * Trigger this call after period of time
     */
    private int time = 0;

    /**
     * A field number : DAY_OF_MONTH, HOUR, MINUTE or SECOND
     */
    private int calendarUnit = Calendar.MINUTE;

    public PeriodicJob(Context context,
                       String preferenceJobKey,
                       Integer time,
                       Integer calendarUnit){
        super(context, preferenceJobKey);
        // Null arguments keep the defaults of zero and MINUTE; a zero interval makes the next run
        // time equal to the moment scheduleNext is called.
        if(time != null)
            this.time = time;
        if(calendarUnit != null)
            this.calendarUnit = calendarUnit;
    }

    @Override
    void execute(){
        if(!mustExecute()){
            Log.e(tag(), "[" + preferenceJobKey + "] Skip Job Execute...");
            // A job that is not due is both skipped and cancelled.
            skipped();
            return;
        }
        Log.i(tag(), "[" + preferenceJobKey + "] Execute Job...");
        task();
    }

    @Override
    boolean mustExecute(){
        long currenTimestamp = new Date().getTime();
        // A missing key reads as 0, so a job that was never scheduled runs on its first execute.
        long nextTimestamp = preferences.getLong(preferenceJobKey, 0);
        Log.i(tag(), "Next time: " +  new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(nextTimestamp)));
        // Example: stored next time 10:00 and now 09:59 gives false and the job is skipped; at
        // 10:00 exactly it runs.
        return currenTimestamp >= nextTimestamp;
    }

    @Override
    void skipped(){
        this.skip();
        this.cancel();
    }

    @Override
    public void scheduleNext(){
        editor
                .putLong(preferenceJobKey,
                        calculateNextTime().getTime())
                .apply();
    }

    /**
     * Example: time 2 with unit HOUR at 08:30 gives 10:30; any unit other than the four matched
     * constants throws.
     */
    private Date calculateNextTime(){
        Date date = new Date();
        switch (calendarUnit){
            case Calendar.DAY_OF_MONTH:
                return addDays(date, time);
            case Calendar.HOUR:
                return addHours(date, time);

            case Calendar.MINUTE:
                return addMinutes(date, time);

            case Calendar.SECOND:
                return addSeconds(date, time);

            default:
                throw new RuntimeException("Invalid Schedule Timer, only: Calendar.SECOND/MINUTE/HOUR/DAY_OF_MONTH");
        }
    }

    private Date addDays(Date date, int amount){
        return add(date, Calendar.DAY_OF_MONTH, amount);
    }

    private Date addHours(Date date, int amount){
        // The HOUR case in calculateNextTime lands here and adds through HOUR_OF_DAY; either field
        // adds whole hours.
        return add(date, Calendar.HOUR_OF_DAY, amount);
    }

    private Date addMinutes(Date date, int amount){
        return add(date, Calendar.MINUTE, amount);
    }

    private Date addSeconds(Date date, int amount){
        return add(date, Calendar.SECOND, amount);
    }



    private Date add(Date date, int calendarUnit, int amount) {
        if (date == null) {
            throw new IllegalArgumentException("The date must not be null");
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(calendarUnit, amount);
            return calendar.getTime();
        }
    }


    @Override
    protected String prefix(){
        return "periodic";
    }

    @Override
    protected String tag() {
        return "[PeriodicJob]";
    }
}

/*
 * Shows the current time and date in two text views, refreshed once a second. startTimeTicking
 * creates a java.util.Timer whose background thread fires every 1000 ms; each firing posts work to
 * the Handler made in init, so the text views are only touched on the thread that built the
 * widget. After both texts are set, the optional INClockListener is notified. stopClock cancels
 * the timer, and startTimeTicking cancels any existing timer before making a new one, so only one
 * timer drives the view.
 */
package com.jalrovex.freetv.launcher.ui.view;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.jalrovex.freetv.launcher.R;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import viewcomponents.FontTextView;

/**
 * This class is in charge of controlling the operation of a clock widget
 */
public class NClockWidget extends LinearLayout {

    /**
     * Timer.
     */
    private Timer timer;

    /**
     * Handler.
     */
    private Handler handler;

    /**
     * Time text.
     */
    private FontTextView tvTime;

    /**
     * Date text.
     */
    private FontTextView tvDate;

    /**
     * Context.
     */
    private Context mContext;

    /**
     * The listener we'll notify.
     */
    private INClockListener listener;

    public NClockWidget(Context context) {
        super(context);
        init(context);
    }

    public NClockWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_clock_widget, this, true);
        // Handler() binds to the looper of the constructing thread, normally the UI thread, and
        // the timer's posts land there.
        handler = new Handler();

        tvDate = (FontTextView) findViewById(R.id.date);
        tvTime = (FontTextView) findViewById(R.id.hour);
    }

    /**
     * Set the listener to be notified on clock events.
     * @param listener
     */
    public void setClockListener(INClockListener listener) {
        // A later call replaces the listener; null is allowed because each tick checks before
        // calling.
        this.listener = listener;
    }

    /**
     * Start ticking.
     */
    public void startTimeTicking() {
        // Cancelling the old timer first keeps two timers from both posting updates.
        if (timer != null) {
            stopClock();
        }

        timer = new Timer();
        final TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                // The timer thread only posts; all formatting and view updates happen on the
                // handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // This second post queues the update as a further message on the same
                            // handler, run after the outer runnable returns.
                            handler.post(new Runnable() {
                                             @Override
                                             public void run() {

                                                 Calendar c = Calendar.getInstance();
                                                 int mins = c.get(Calendar.MINUTE);

                                                 int hour;
                                                 // In 12-hour format noon also takes HOUR_OF_DAY
                                                 // because HOUR reports 0 at 12 PM; for 12:30 PM,
                                                 // HOUR is 0 but HOUR_OF_DAY is 12, giving "12:30
                                                 // PM".
                                                 if (DateFormat.is24HourFormat(mContext) || c.get(Calendar.HOUR_OF_DAY) == 12) {
                                                     hour = c.get(Calendar.HOUR_OF_DAY);
                                                 } else {
                                                     // Example: at 15:05 HOUR is 3, shown as "3:05 PM".
                                                     hour = c.get(Calendar.HOUR);
                                                     // Midnight is shown as 12 in 12-hour format
                                                     if (hour == 0) {
                                                         hour = 12;
                                                     }
                                                 }

                                                 String minsS = "";
                                                 String hourS = "";
                                                 // Minutes are padded to two digits but hours are
                                                 // not, so 9:07 shows as "9:07".
                                                 if (mins < 10) {
                                                     minsS = "0" + mins;
                                                 } else {
                                                     minsS = "" + mins;
                                                 }

                                                 hourS = "" + hour;

                                                 String actualTime = hourS + ":" + minsS;

                                                 if (!DateFormat.is24HourFormat(mContext)) {
                                                     // AM_PM is 0 for AM and 1 for PM.
                                                     actualTime = actualTime + " " + (c.get(Calendar.AM_PM) == 0 ? "AM" : "PM");
                                                 }

                                                 tvTime.setText(actualTime);

                                                 // Set the date
                                                 int day = c.get(Calendar.DAY_OF_MONTH);
                                                 // Calendar.MONTH is zero-based, so March gives 2,
                                                 // which indexes the months array directly.
                                                 int month = c.get(Calendar.MONTH);
                                                 String dayS;
                                                 if (day < 10) {
                                                     dayS = "0" + day;
                                                 } else {
                                                     dayS = "" + day;
                                                 }

                                                 String monS;
                                                 // The padded number is used only in the fallback
                                                 // below.
                                                 if (month < 10) {
                                                     monS = "0" + month;
                                                 } else {
                                                     monS = "" + month;
                                                 }

                                                 String[] months = getResources().getStringArray(R.array.months_array);

                                                 String actualDate;
                                                 // With an entry for the month the date is the padded
                                                 // day, R.string.of and the month name, e.g. 7 March
                                                 // gives "07" + of + months[2]; otherwise it becomes
                                                 // "07-02".
                                                 if (months != null && month < months.length) {
                                                     monS = months[month];
                                                     actualDate = dayS + mContext.getString(R.string.of) + monS;
                                                 } else {
                                                     actualDate = dayS + "-" + monS;
                                                 }
                                                 tvDate.setText(actualDate);


                                                 // Called once per tick, after both texts are set, on
                                                 // the handler's thread.
                                                 if (listener != null) {
                                                     listener.clockTickedSignal();
                                                 }
                                             }
                                         }
                            );
                        } catch (Exception e) {
                        }
                    }

                });
            }
        };
        // Delay 0 runs the first update at once; after that Timer.schedule repeats with a fixed
        // delay of 1000 ms.
        timer.schedule(doAsynchronousTask, 0, 1000);
    }

    /**
     * Cancelling stops future timer firings, but runnables already posted to the handler still
     * run. The timer stays in the field, so a later startTimeTicking cancels it again, which has
     * no effect; before the first start the field is null and the resulting exception is caught
     * and printed.
     */
    public void stopClock() {
        try {
            timer.cancel();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

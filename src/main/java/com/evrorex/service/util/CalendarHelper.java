package com.evrorex.service.util;

import android.annotation.TargetApi;
import android.content.Intent;
import android.provider.CalendarContract;
import android.util.Log;

import com.evrorex.ui.framework.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * Turns a slash-separated event string into a calendar insert intent. Title and location therefore
 * cannot contain "/".
 */
public class CalendarHelper {

    /**
     * Returns false on any exception. Returns true once the calendar editor has been started.
     */
    @TargetApi(14)
    public static boolean addCalendarEvent(BaseActivity baseActivity, String calendarEvent) {

        boolean result = false;

        try {

            result = addEvent(baseActivity, calendarEvent);

        } catch (Exception ex) {
            Log.e("addCalendarEvent", ex.getMessage(), ex);
        }

        return result;
    }

    @TargetApi(14)
    private static boolean addEvent(BaseActivity baseActivity, String calendarEvent) {

//        A raw string in the following format: “Name/Location/start date/end date/date format/yyyy-MM-dd HH:mm:ss”
//        For repeating events the string will use this format: “Name/Location/start date/end date/date format/yyyy-MM-dd HH:mm:ss/Frequency/Repeat Interval/End Date/yyyy-MM-dd HH:mm:ss”
//        Where the Name/Location is the data field that is mapped, and start / end dates are the mapped date fields for the story that show on your calendar (local time) in the mobile app.
//        The Frequency is the short-hand initial of your repeat (H = Hourly, D = Daily, W = Weekly, M = Monthly, Y = Yearly) the repeat interval shows you how often the event is repeated. The End Date is the last date the repeating event will occur. This feature is only available in Android 4.0+.
//        The date format for the end date and start/end dates will always be the same for a calendar entry. Formats follow SimpleDateFormat.
//        This also supports the format UNIX which uses the UNIX timestamp format.
//
//        Example 1:
//        “My Special Event/23 Park Ave/2013-06-27 10:00:00 AM/2013-06-27 3:00:00 PM/yyyy-MM-dd hh:mm:ss a/2013-06-27 10:00:00 AM”
//
//        Example 2:
//        “Event Title/My House/1371232200/1371236100/unix/1371232200”
//
//        Example 3:
//        “My Special Event/23 Park Ave/2013-06-27 10:00:00 AM/2013-06-27 3:00:00 PM/yyyy-MM-dd hh:mm:ss a/2013-06-27 10:00:00 AM/D/1/2013-07-02 10:00:00 AM/yyyy-MM-dd hh:mm:ss a”
//
//        Example 4:
//        “Event Title/My House/1371232200/1371236100/unix/1371232200/d/1/1371564600/unix”
//

        String[] parsedEvent = calendarEvent.split("/");

        // Index 5 is never read. A repeat also needs indices 6 to 8, and its end date is parsed
        // with the format at index 4, not the one at index 9.
        if(parsedEvent.length < 5) return false;

        String dateFormat = parsedEvent[4];

        // Unparsable dates become 0.
        long startTime = parseTime(parsedEvent[2], dateFormat);
        long endTime = parseTime(parsedEvent[3], dateFormat);

        String frequency = "";
        String endTimeRepeat = "";
        String repeatInterval = "";

        // check for a recurring event
        if(parsedEvent.length > 8) {
            // The UNTIL value is written in UTC basic form. For example, unix 1371564600 becomes
            // "20130618T141000Z".
            long endDate = parseTime(parsedEvent[8], dateFormat);

            Calendar begin = Calendar.getInstance();
            begin.setTimeInMillis(endDate);

            SimpleDateFormat dateisoformat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
            dateisoformat.setTimeZone(TimeZone.getTimeZone("UTC"));
            endTimeRepeat = dateisoformat.format(begin.getTime());

            String repeatFreq = parsedEvent[6].toLowerCase();
            repeatInterval = parsedEvent[7];

            // An unrecognised letter leaves frequency empty, so no RRULE is added and the event
            // does not repeat.
            if("d".equalsIgnoreCase(repeatFreq)) {
                frequency = "DAILY";
            } else if("m".equalsIgnoreCase(repeatFreq)) {
                frequency = "MONTHLY";
            } else if("h".equalsIgnoreCase(repeatFreq)) {
                frequency = "HOURLY";
            } else if("y".equalsIgnoreCase(repeatFreq)) {
                frequency = "YEARLY";
            } else if("w".equalsIgnoreCase(repeatFreq)) {
                frequency = "WEEKLY";
            }
        }

        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra(CalendarContract.Events.TITLE, parsedEvent[0]);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime);
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime);
        // The title doubles as the description.
        intent.putExtra(CalendarContract.Events.DESCRIPTION, parsedEvent[0]);
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, parsedEvent[1]);

        if(frequency != null && frequency.trim().length() > 0) {
            // Example: "FREQ=DAILY;INTERVAL=1;UNTIL=20130618T141000Z".
            intent.putExtra(CalendarContract.Events.RRULE, "FREQ=" + frequency + ";INTERVAL=" + repeatInterval + ";UNTIL=" + endTimeRepeat);
        }

        baseActivity.startActivity(intent);

        // The anonymous initializer below can only read a final local, hence this copy.
        final String[] eventTitle = parsedEvent;

        Map<String, String> event = new CompactMap<String, String>() {{
            put("eventTitle", eventTitle[0]);
        }};

        AnalyticsHelper.logEvent(baseActivity, "Calendar Entry Saved", event);

        return true;
    }

    /**
     * Returns epoch milliseconds, or 0 when the text cannot be parsed.
     */
    private static long parseTime(String time, String format) {

        long milliseconds = 0;

        if("unix".equalsIgnoreCase(format)) {
            // Unix seconds are multiplied by 1000, so 1371232200 becomes 1371232200000.
            // Non-numeric text becomes 0.
            milliseconds = ConvertHelper.stringToLong(time, 0) * 1000;
        } else {
            // Patterns without a zone are read in the device's default time zone.
            SimpleDateFormat formatter = new SimpleDateFormat(format);
            Date date = null;

            try {
                date = formatter.parse(time);
            } catch (ParseException e) {
                return 0;
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            milliseconds = calendar.getTimeInMillis();
        }

        return milliseconds;
    }

}

/*
 * Writes to and removes from Android's calendar content provider. addCalendarEvent picks the first
 * calendar the provider lists, inserts the event, then inserts a reminder tied to the new event's
 * id. deleteCalendarEvent removes events by exact title. The provider requires the calendar read
 * and write permissions.
 */
package cn.cyvoza.stockalert.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.Date;
import java.util.TimeZone;

/**
 * Events in the phone's calendar that remind of a new stock's subscription day.
 */
public class CalendarReminderUtils {

    /**
     * Returns the _ID of the first calendar row, or -1 when the query gives no cursor or no rows;
     * try-with-resources closes the cursor.
     */
    private static long calendarId(Context context) {
        try (Cursor c = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (c != null && c.moveToFirst()) return c.getLong(0);
        }
        return -1;
    }

    /**
     * Adds a ten-minute event at time, with a reminder previousDays days before it (0: at the
     * time); nothing when the phone has no calendar.
     */
    public static void addCalendarEvent(Context context, String title, String description, Date time, int previousDays) {
        long calId = calendarId(context);
        if (calId < 0) return;
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.CALENDAR_ID, calId);
        event.put(CalendarContract.Events.DTSTART, time.getTime());
        // Ten minutes in milliseconds: 10 * 60 * 1000 = 600000.
        event.put(CalendarContract.Events.DTEND, time.getTime() + 10 * 60 * 1000);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        if (uri == null) return;
        ContentValues reminder = new ContentValues();
        // The provider's insert URI ends with the new event's id, which links the reminder to that
        // event.
        reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
        // Reminder minutes before the start, e.g. previousDays 1 gives 1440.
        reminder.put(CalendarContract.Reminders.MINUTES, previousDays * 24 * 60);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
    }

    /** Deletes the events of this title. */
    public static void deleteCalendarEvent(Context context, String title) {
        // Every event with exactly this title is removed, in any calendar, including events this
        // class did not add.
        context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                CalendarContract.Events.TITLE + "=?", new String[]{title});
    }
}

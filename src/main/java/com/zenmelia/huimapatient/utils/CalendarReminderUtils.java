/*
 * Writes reminder events into the device calendar through the CalendarContract provider, and
 * removes them by title and start time. Adding first gets a calendar row owned by a fixed local
 * account: it looks the row up by account name and type, or creates it as a sync adapter. It then
 * inserts the event and, only if that insert returns a row Uri, one alert reminder keyed by the
 * new event id. Deleting matches events by exact title and start millis in every calendar, not
 * only the local one. Both public methods catch every exception, so a missing permission or a
 * provider failure only prints a stack trace.
 */
package com.zenmelia.huimapatient.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.TimeZone;

/**
 * 系统日历提醒：按标题和时间添加、删除日程，日程带一个提醒。
 * 需要 READ_CALENDAR / WRITE_CALENDAR 权限，没有权限或出错时什么也不做。
 */
public class CalendarReminderUtils {

    /**
     * findCalendarAccount matches on the account name and type below. Changing either one makes
     * the next add create a new calendar, and events already added stay in the old one.
     */
    private static final String CALENDARS_NAME = "huimapatient";
    private static final String CALENDARS_ACCOUNT_NAME = "huimapatient@local";
    private static final String CALENDARS_ACCOUNT_TYPE = CalendarContract.ACCOUNT_TYPE_LOCAL;
    private static final String CALENDARS_DISPLAY_NAME = "健康提醒";
    /** 日程时长 */
    private static final long EVENT_DURATION = 10 * 60 * 1000L;

    /**
     * 添加日程
     *
     * @param reminderTime 日程开始时间（毫秒）
     * @param previousDate 提前几天提醒，0 为到点提醒
     */
    public static void addCalendarEvent(Context context, String title, String description,
                                        long reminderTime, int previousDate) {
        // Events are later found again by title, so an empty title is refused here.
        if (context == null || TextUtils.isEmpty(title)) {
            return;
        }
        try {
            long calId = checkAndAddCalendarAccount(context);
            // -1 means the lookup found nothing and creating the calendar failed, so no event is
            // written.
            if (calId < 0) {
                return;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.TITLE, title);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            event.put(CalendarContract.Events.CALENDAR_ID, calId);
            event.put(CalendarContract.Events.DTSTART, reminderTime);
            event.put(CalendarContract.Events.DTEND, reminderTime + EVENT_DURATION);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            // The device default zone is stored with the event; DTSTART and DTEND are absolute
            // epoch millis.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri newEvent = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            // A null Uri means the event insert failed, so no reminder is added.
            if (newEvent == null) {
                return;
            }
            ContentValues reminder = new ContentValues();
            // parseId reads the numeric last path segment of the returned event Uri.
            reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
            // Days are turned into minutes before the start: previousDate 1 gives 1 * 24 * 60 =
            // 1440, and 0 gives an alert at the start time.
            reminder.put(CalendarContract.Reminders.MINUTES, previousDate * 24 * 60);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除标题和开始时间都相同的日程
     */
    public static void deleteCalendarEvent(Context context, String title, long reminderTime) {
        if (context == null || TextUtils.isEmpty(title)) {
            return;
        }
        Cursor cursor = null;
        try {
            // The query is not limited to this app's calendar, so any event with the same title
            // and DTSTART in any calendar matches.
            cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events._ID},
                    CalendarContract.Events.TITLE + " = ? AND " + CalendarContract.Events.DTSTART + " = ?",
                    new String[]{title, String.valueOf(reminderTime)}, null);
            if (cursor == null) {
                return;
            }
            // Each match is deleted by its own id Uri, so duplicates added with the same title and
            // time are all removed.
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
                context.getContentResolver().delete(uri, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 返回本应用的本地日历账户的 id，没有时新建；失败返回 -1
     */
    private static long checkAndAddCalendarAccount(Context context) {
        // Any id of 0 or more counts as found; only -1 triggers creation.
        long id = findCalendarAccount(context);
        if (id >= 0) {
            return id;
        }
        return addCalendarAccount(context);
    }

    /**
     * Returns the _id of the first calendar row with the local account name and type, or -1. The
     * cursor is closed in finally, and query exceptions reach addCalendarEvent, which catches
     * them.
     */
    private static long findCalendarAccount(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID},
                    CalendarContract.Calendars.ACCOUNT_NAME + " = ? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + " = ?",
                    new String[]{CALENDARS_ACCOUNT_NAME, CALENDARS_ACCOUNT_TYPE}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Creates the local calendar with owner access so its events can be written. The insert Uri
     * carries CALLER_IS_SYNCADAPTER together with the account name and type, which the provider
     * needs before it will create a calendar row.
     */
    private static long addCalendarAccount(Context context) {
        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME);
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
                .build();
        Uri result = context.getContentResolver().insert(uri, value);
        // A null result maps to -1, the same failure value that findCalendarAccount uses.
        return result == null ? -1 : ContentUris.parseId(result);
    }
}

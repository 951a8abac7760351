/*
 * Reads the device's calendars and their events from the Android calendar provider into
 * CalendarEntry and CalendarEvent models, and restores such models by creating a new local
 * calendar and inserting its events. On the read path, getCalendarEntries lists calendars the
 * caller can at least contribute to. For each one, getCalendarEventsForCalendarID loads events
 * that start within a year either side of today, turns provider milliseconds into seconds and
 * gives exception instances ids of the form "originalId/RID=time". On the restore path,
 * createCalendarEntry inserts the calendar as a sync adapter. processSaveOfNormalEvents then
 * bulk-inserts single events and hands the recurring and detached ones to
 * processSaveOfRecurrentEvents, which inserts each recurring master before its exceptions because
 * they need the master's new row id.
 */
package de.belnonex.backupsdk.Backup.Repositories.Calendar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;

import androidx.core.content.ContextCompat;

import de.belnonex.backupsdk.App.IDeviceAdapter;
import de.belnonex.backupsdk.App.LogLevel;
import de.belnonex.backupsdk.Backup.Exceptions.CalendarException;
import de.belnonex.backupsdk.Backup.Models.Calendar.CalendarEntry;
import de.belnonex.backupsdk.Backup.Models.Calendar.CalendarEvent;
import de.belnonex.backupsdk.Backup.Models.ItemsMetaData;
import de.belnonex.backupsdk.HDAdapter.ILogger;
import de.belnonex.backupsdk.Utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class CalendarRepository implements ICalendarRepository {
    /**
     * Keys of the map that processSaveOfNormalEvents returns and processSaveOfRecurrentEvents
     * reads; both sides must use the same constants.
     */
    private static final String detachedEventsHashMapKey = "detachedEvents";

    private static final String recurrentEventsHashMapKey = "recurrentEvents";

    /**
     * checkAccess returns true only if every one of these is granted at runtime.
     */
    public static final String[] CALENDAR_PERMISSIONS = new String[]{
            "android.permission.WRITE_CALENDAR",
            "android.permission.READ_CALENDAR",
            "android.permission.GET_ACCOUNTS"
    };

    /**
     * Projection for the calendar query; getCalendarEntries filters on the deleted and
     * calendar_access_level columns listed here.
     */
    private static final String[] CALENDAR_COLS = new String[]{"_id", "deleted",
            "account_name", "calendar_displayName", "isPrimary", "calendar_access_level",
            "account_type"};

    /**
     * Projection for the event query; getCalendarEventsForCalendarID reads the values back by
     * column name through CursorTools.
     */
    private static final String[] EVENT_COLS = new String[]{"_id", "title", "description",
            "dtstart", "dtend", "duration", "eventLocation", "rrule", "eventTimezone",
            "allDay", "original_id", "originalInstanceTime", "deleted"};

    private final IDeviceAdapter deviceAdapter;
    /**
     * Used only to log exception messages at debug level before they are swallowed or wrapped.
     */
    private ILogger logger;

    public CalendarRepository(IDeviceAdapter deviceAdapter, ILogger logger) {
        this.deviceAdapter = deviceAdapter;
        this.logger = logger;
    }

    /**
     * Delegates to getCalendarEntries, so building the metadata also loads every event of every
     * listed calendar; CalendarException passes straight through.
     */
    @Override
    public ItemsMetaData<CalendarEntry> getCalendarsMetaData() throws CalendarException {
        List<CalendarEntry> calendarEntries = getCalendarEntries();
        return new ItemsMetaData<>(calendarEntries, CalendarEntry.class);
    }

    @Override
    public void createCalendarEntry(CalendarEntry calendar) throws CalendarException {
        // Events have to show up in an android calendar, so a new local
        // calendar with a valid account name is always created
        String androidUserName = calendar.androidAccountName;
        String calendarName = calendar.title;
        // A missing account name becomes the "Restore" account, and the title is kept as the
        // display name.
        if (androidUserName == null) {
            // instead of using the android user name to create a local account, we will just say
            // that this account is a "Restore" account.
            androidUserName = "Restore";
        } else if (calendar.title.equals(androidUserName)) {
            calendarName = "Restore";
        }

        // Describes a visible, primary, synced calendar owned by the account. NAME and
        // OWNER_ACCOUNT reuse the account name, and the account type is LOCAL.
        ContentValues cv = new ContentValues();
        cv.put(CalendarContract.Calendars.ACCOUNT_NAME, androidUserName);
        cv.put(CalendarContract.Calendars.NAME, androidUserName);
        cv.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarName);
        cv.put(CalendarContract.Calendars.VISIBLE, 1);
        cv.put(CalendarContract.Calendars.IS_PRIMARY, 1);
        cv.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        cv.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        cv.put(CalendarContract.Calendars.OWNER_ACCOUNT, androidUserName);
        cv.put(CalendarContract.Calendars.ACCOUNT_TYPE, "LOCAL");

        // The provider accepts inserts into Calendars only from sync adapters, so the URI carries
        // the sync-adapter flag plus the same account name and LOCAL type as the values.
        Uri accountUri = uriAsSyncAdapter(
                CalendarContract.Calendars.CONTENT_URI, androidUserName);

        try {
            ContentResolver contentResolver = this.deviceAdapter.getContext().getContentResolver();
            Uri calUri = contentResolver.insert(accountUri, cv);
            // Reads the new row's _ID back from the returned URI; a null id aborts the restore
            // through the exception below.
            String calId = getCalendarID(calUri);
            if (calId == null)
                throw new CalendarException("Failed to add calendar");
            // Add Events
            List<CalendarEvent> events = calendar.events;
            // Plain events are inserted first. The returned map carries the recurring and detached
            // events that still need the second pass.
            if (events.size() > 0) {
                HashMap<String, List<CalendarEvent>> retVal = processSaveOfNormalEvents(events, calId);
                processSaveOfRecurrentEvents(retVal, calId, androidUserName);
            }
        } catch (Exception exception) {
            logger.log(LogLevel.Debug, exception.getMessage());
            throw new CalendarException("Failed to add calendar", exception);
        }
    }

    /**
     * Splits events into three groups. Events with a null eventTimezone are dropped. Detached
     * events are tested first, so an exception that also carries a recurrence rule goes to the
     * detached list. Recurring events are set aside, and the rest are bulk-inserted in one call
     * with DTSTART and DTEND in milliseconds.
     */
    private HashMap<String, List<CalendarEvent>> processSaveOfNormalEvents(List<CalendarEvent> events, String calendarID) throws SecurityException {
        List<CalendarEvent> detachedEvents = new ArrayList<>();
        List<CalendarEvent> recurrentEvents = new ArrayList<>();
        List<ContentValues> aeonValues = new ArrayList<>();
        for (int j = 0; j < events.size(); j++) {
            CalendarEvent event = events.get(j);

            // events without an eventTimezone are skipped
            if (event.eventTimezone == null)
                continue;

            if (event.isDetached()) {
                detachedEvents.add(event);
            } else if (event.recurrence != null) {
                recurrentEvents.add(event);
            } else {
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Events.CALENDAR_ID, calendarID);
                values.put(CalendarContract.Events.TITLE, event.title);
                values.put(CalendarContract.Events.ALL_DAY, event.allDay ? 1 : 0);
                values.put(CalendarContract.Events.DTSTART, getTimeMillisFromTimestampAndTimezone(event, event.start));
                values.put(CalendarContract.Events.DTEND, getTimeMillisFromTimestampAndTimezone(event, event.end));
                values.put(CalendarContract.Events.DESCRIPTION, event.note);
                values.put(CalendarContract.Events.EVENT_LOCATION, event.location);
                values.put(CalendarContract.Events.EVENT_TIMEZONE, event.eventTimezone);
                aeonValues.add(values);
            }
        }

        // bulkInsert is skipped when there are no plain events; these rows go through the plain
        // Events URI, not the sync-adapter URI.
        if (aeonValues.size() > 0) {
            ContentResolver contentResolver = this.deviceAdapter.getContext().getContentResolver();
            contentResolver.bulkInsert(CalendarContract.Events.CONTENT_URI,
                    aeonValues.toArray(new ContentValues[aeonValues.size()]));
        }

        // Both keys are always present, possibly with empty lists, so the recurrent pass can
        // iterate without null checks.
        HashMap<String, List<CalendarEvent>> prepForRecurrentEvents = new HashMap<>();
        prepForRecurrentEvents.put(detachedEventsHashMapKey, detachedEvents);
        prepForRecurrentEvents.put(recurrentEventsHashMapKey, recurrentEvents);

        return prepForRecurrentEvents;
    }

    /**
     * Turns a stored second count into provider milliseconds. Events that are not all-day are
     * returned unchanged. All-day events are shifted forward by the event zone's raw offset plus
     * its DST savings when that instant falls in daylight time. For example, 1700000000 s in a
     * zone with raw offset +3600000 ms and no DST gives 1700000000000 + 3600000 = 1700003600000.
     */
    private long getTimeMillisFromTimestampAndTimezone(CalendarEvent calendarEvent, long timeStamp) {
        long timeMilliseconds = millisFromSeconds(timeStamp);

        if (!calendarEvent.allDay)
            return timeMilliseconds;

        TimeZone sourceTimeZone = TimeZone.getTimeZone(calendarEvent.eventTimezone);

        // setTimeZone keeps the instant, so getTimeInMillis below still returns timeMilliseconds;
        // only the added offsets change the result.
        Calendar sourceCalendar = Calendar.getInstance();
        sourceCalendar.setTimeInMillis(timeMilliseconds);
        sourceCalendar.setTimeZone(sourceTimeZone);

        // Determine the effective DST offset
        long dstSavings = 0;
        // An unknown zone id makes TimeZone.getTimeZone return GMT, which adds no offset.
        if (sourceTimeZone.inDaylightTime(new Date(timeMilliseconds)))
            dstSavings = sourceTimeZone.getDSTSavings();

        return sourceCalendar.getTimeInMillis() + dstSavings + sourceTimeZone.getRawOffset();
    }

    /**
     * Inserts each recurring master on its own, through the sync-adapter URI, so its row id can be
     * read back. It then collects the detached events whose parentId matches that master's id,
     * linking them through ORIGINAL_ID, ORIGINAL_SYNC_ID and ORIGINAL_INSTANCE_TIME. All collected
     * exceptions are bulk-inserted at the end. Detached events with no matching master are never
     * inserted.
     */
    private void processSaveOfRecurrentEvents(HashMap<String, List<CalendarEvent>> events, String calendarID, String accountName) throws SecurityException {
        List<CalendarEvent> detachedEvents = events.get(detachedEventsHashMapKey);
        List<CalendarEvent> recurrentEvents = events.get(recurrentEventsHashMapKey);
        List<ContentValues> aeonRecurrentValues = new ArrayList<>();
        for (CalendarEvent recurrentEvent : recurrentEvents) {
            ContentValues recurrentValues = new ContentValues();
            recurrentValues.put(CalendarContract.Events.CALENDAR_ID, calendarID);
            recurrentValues.put(CalendarContract.Events.TITLE, recurrentEvent.title);
            recurrentValues.put(CalendarContract.Events.DTSTART, getTimeMillisFromTimestampAndTimezone(recurrentEvent, recurrentEvent.start));
            // Recurring rows carry DURATION instead of DTEND; the span in seconds, for example end
            // minus start = 3600, is formatted by TimeUtils as an RFC 2445 duration.
            recurrentValues.put(CalendarContract.Events.DURATION, TimeUtils.secondsToRfc2445Duration(recurrentEvent.end - recurrentEvent.start));
            recurrentValues.put(CalendarContract.Events.ALL_DAY, recurrentEvent.allDay ? 1 : 0);
            recurrentValues.put(CalendarContract.Events.DESCRIPTION, recurrentEvent.note);
            recurrentValues.put(CalendarContract.Events.EVENT_LOCATION, recurrentEvent.location);
            recurrentValues.put(CalendarContract.Events.EVENT_TIMEZONE, recurrentEvent.eventTimezone);
            recurrentValues.put(CalendarContract.Events.RRULE, recurrentEvent.recurrence);
            // The current time in milliseconds serves as the master's sync id and is reused below
            // as ORIGINAL_SYNC_ID for its exceptions.
            String sync_id = "" + System.currentTimeMillis();
            recurrentValues.put(CalendarContract.Events._SYNC_ID, sync_id);

            ContentResolver contentResolver = this.deviceAdapter.getContext().getContentResolver();
            Uri rUri = contentResolver.insert(uriAsSyncAdapter(CalendarContract.Events.CONTENT_URI, accountName), recurrentValues);
            // Null when the new row cannot be read back, in which case the exceptions get a null
            // ORIGINAL_ID.
            String original_id = getEventID(rUri);

            for (CalendarEvent detachedEvent : detachedEvents) {
                // recurrentEvent.id is compared with the part of the detached id that
                // generateDetachedEventId put before "/RID=" on the read path.
                if (detachedEvent.parentId().equals(recurrentEvent.id)) {
                    ContentValues detachedEventValues = new ContentValues();
                    detachedEventValues.put(CalendarContract.Events.CALENDAR_ID, calendarID);
                    detachedEventValues.put(CalendarContract.Events.TITLE, detachedEvent.title);
                    detachedEventValues.put(CalendarContract.Events.DTSTART, getTimeMillisFromTimestampAndTimezone(detachedEvent, detachedEvent.start));
                    detachedEventValues.put(CalendarContract.Events.DTEND, getTimeMillisFromTimestampAndTimezone(detachedEvent, detachedEvent.end));
                    detachedEventValues.put(CalendarContract.Events.ALL_DAY, detachedEvent.allDay ? 1 : 0);
                    detachedEventValues.put(CalendarContract.Events.DESCRIPTION, detachedEvent.note);
                    detachedEventValues.put(CalendarContract.Events.EVENT_LOCATION, detachedEvent.location);
                    detachedEventValues.put(CalendarContract.Events.EVENT_TIMEZONE, detachedEvent.eventTimezone);
                    detachedEventValues.put(CalendarContract.Events.ORIGINAL_ID, original_id);
                    detachedEventValues.put(CalendarContract.Events.ORIGINAL_SYNC_ID, sync_id);
                    // The RID string is parsed as a long, converted from iOS time to Unix seconds,
                    // then to milliseconds with the all-day shift. A non-numeric RID throws
                    // NumberFormatException, which createCalendarEntry wraps.
                    detachedEventValues.put(CalendarContract.Events.ORIGINAL_INSTANCE_TIME, (double) getTimeMillisFromTimestampAndTimezone(detachedEvent, generateOriginalInstanceTime(detachedEvent.RID())));
                    aeonRecurrentValues.add(detachedEventValues);
                }
            }
        }

        // Runs only after every master exists, so each ORIGINAL_ID refers to an inserted row.
        if (aeonRecurrentValues.size() > 0) {
            ContentResolver contentResolver = this.deviceAdapter.getContext().getContentResolver();
            contentResolver.bulkInsert(CalendarContract.Events.CONTENT_URI,
                    aeonRecurrentValues.toArray(new ContentValues[aeonRecurrentValues.size()]));
        }
    }

    /**
     * Returns the first _ID that is neither null nor "-1". It returns null for a null cursor, no
     * matching row or a SecurityException, which is logged. The cursor is closed in every case.
     */
    private String getCalendarID(Uri calendarUri) {
        String result = null;
        Cursor calendarCursor = null;
        try {
            ContentResolver contentResolver = this.deviceAdapter.getContext().getContentResolver();
            calendarCursor = contentResolver.query(calendarUri, new String[] {CalendarContract.Calendars._ID}, null, null, null);
            if (calendarCursor == null)
                return null;

            while (calendarCursor.moveToNext()) {
                String tempId = CursorTools.getString(calendarCursor, CalendarContract.Calendars._ID);

                if (tempId != null && !tempId.equals("-1")) {
                    result = tempId;
                    break;
                }
            }
        } catch (SecurityException error) {
            // Permissions external to the app killed the query.
            logger.log(LogLevel.Debug, error.getMessage());
            result = null;
        } finally {
            if (calendarCursor != null)
                calendarCursor.close();
        }
        return result;
    }

    /**
     * Same lookup as getCalendarID, applied to an event URI.
     */
    private String getEventID(Uri eventUri) {
        String result = null;
        Cursor eventCursor = null;

        try {
            ContentResolver contentResolver = this.deviceAdapter.getContext().getContentResolver();
            eventCursor = contentResolver.query(eventUri,
                    new String[]{CalendarContract.Events._ID},
                    null, null, null);
            if (eventCursor == null) {
                return null;
            }

            while (eventCursor.moveToNext()) {
                String tempId = CursorTools.getString(eventCursor, CalendarContract.Events._ID);

                if (tempId != null && !tempId.equals("-1")) {
                    result = tempId;
                    break;
                }
            }
        } catch (SecurityException error) {
            // Permissions external to the app killed the query.
            logger.log(LogLevel.Debug, error.getMessage());
            result = null;
        } finally {
            if (eventCursor != null)
                eventCursor.close();
        }

        return result;
    }

    /**
     * Checks that all calendar permissions have been granted at runtime.
     * Use this permission check to detect whether to skip Calendar backups.
     *
     * @return true if Calendar has all its permissions
     */
    @Override
    public boolean checkAccess() {
        int osVersion = Build.VERSION.SDK_INT;
        // Below Android M, permissions are granted at install time, so no runtime check is needed.
        if (osVersion < Build.VERSION_CODES.M) {
            return true;
        }

        // Returns false at the first of the three permissions that is not granted.
        for (String s : CALENDAR_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this.deviceAdapter.getContext(), s) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * Returns an empty list when the provider is missing or the query yields no cursor. A
     * SecurityException becomes a CalendarException, and the cursor is always closed.
     */
    @Override
    public List<CalendarEntry> getCalendarEntries() throws CalendarException {
        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
        ContentResolver contentResolver = this.deviceAdapter.getContext().getContentResolver();

        // skip devices without a calendar provider
        if (CursorTools.isMissingProvider(contentResolver, calendarUri))
            return Collections.emptyList();

        List<CalendarEntry> list = null;
        Cursor cur = null;
        try {
            // Keeps calendars that are not deleted and whose access level is at least
            // CAL_ACCESS_CONTRIBUTOR, so read-only calendars are not backed up.
            cur = contentResolver.query(calendarUri, CALENDAR_COLS, "((deleted = ?) AND (calendar_access_level >= ?))",
                    new String[]{"0", String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)}, null);

            if (cur == null)
                return Collections.emptyList();

            list = new ArrayList<>(cur.getCount());

            while (cur.moveToNext()) {
                String id = CursorTools.getString(cur, CalendarContract.Calendars._ID);
                // Rows with a null or "-1" id are skipped, and each remaining calendar triggers
                // its own event query.
                if (id != null && !id.equals("-1")) {
                    String title = CursorTools.getString(cur, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME);
                    String acctTitle = CursorTools.getString(cur, CalendarContract.Calendars.ACCOUNT_NAME);
                    List<CalendarEvent> calendarEventList = getCalendarEventsForCalendarID(id);
                    CalendarEntry calendar = new CalendarEntry(id, title, acctTitle, calendarEventList);
                    list.add(calendar);
                }
            }
        } catch (SecurityException e) {
            throw new CalendarException("failed to get local calendars", e);
        } finally {
            if (cur != null)
                cur.close();
        }
        return list;
    }

    /**
     * Loads one calendar's events whose DTSTART lies between today's local midnight minus one year
     * and plus one year. Recurring events get an end derived from their duration, and exception
     * instances get composite ids. A SecurityException yields an empty list instead of an error.
     */
    private List<CalendarEvent> getCalendarEventsForCalendarID(String calendarID) {
        Uri eventUri = CalendarContract.Events.CONTENT_URI;
        ContentResolver contentResolver = this.deviceAdapter.getContext().getContentResolver();

        // skip devices without a calendar provider
        if (CursorTools.isMissingProvider(contentResolver, eventUri))
            return Collections.emptyList();

        Cursor cur = null;

        List<CalendarEvent> eventList = null;
        try {
            // Starts from local midnight today, so the window does not depend on the time of day.
            Calendar preTime = Calendar.getInstance();
            preTime.set(Calendar.HOUR_OF_DAY, 0);
            preTime.set(Calendar.MINUTE, 0);
            preTime.set(Calendar.SECOND, 0);
            preTime.set(Calendar.MILLISECOND, 0);

            // Get events starting between one year ago and one year ahead.
            preTime.add(Calendar.YEAR, 1);
            String preTimeString = String.valueOf(preTime.getTimeInMillis());
            preTime.add(Calendar.YEAR, -2);
            String postTimeString = String.valueOf(preTime.getTimeInMillis());

            cur = contentResolver.query(eventUri, EVENT_COLS, "((calendar_id = ?) AND (deleted = ?) AND" +
                    " (dtstart <= ?) AND (dtstart >= ?) AND (eventTimezone IS NOT ?))",
                    new String[]{calendarID, "0", preTimeString, postTimeString, "NULL"}, null);

            if (cur == null)
                return Collections.emptyList();

            eventList = new ArrayList<>(cur.getCount());
            while (cur.moveToNext()) {
                String id = CursorTools.getString(cur, CalendarContract.Events._ID);
                String title = CursorTools.getString(cur, CalendarContract.Events.TITLE);
                String note = CursorTools.getString(cur, CalendarContract.Events.DESCRIPTION);
                // Provider milliseconds become seconds with truncation; a null DTEND, which is
                // usual for recurring rows, is recomputed below.
                long start = secondsFromMillis(CursorTools.getLong(cur, CalendarContract.Events.DTSTART));
                long end = secondsFromMillis(CursorTools.getLong(cur, CalendarContract.Events.DTEND));
                String duration = CursorTools.getString(cur, CalendarContract.Events.DURATION);

                boolean allday;

                // Only the value 1 marks an all-day event; any other value is treated as timed.
                int columnIndex = cur.getColumnIndex(CalendarContract.Events.ALL_DAY);
                int al = cur.getInt(columnIndex);

                if (al == 1) {
                    allday = true;
                } else {
                    allday = false;
                }

                String timeZone = CursorTools.getString(cur, CalendarContract.Events.EVENT_TIMEZONE);
                String location = CursorTools.getString(cur, CalendarContract.Events.EVENT_LOCATION);
                String rrule = CursorTools.getString(cur, CalendarContract.Events.RRULE);
                String original_id = CursorTools.getString(cur, CalendarContract.Events.ORIGINAL_ID);

                long originalInstanceTime = secondsFromMillis(CursorTools.getLong(cur, CalendarContract.Events.ORIGINAL_INSTANCE_TIME));

                // Exception instances get "originalId/RID=<iOS time>", which the restore path
                // splits with parentId and RID to relink them to their master.
                if (original_id != null) {
                    id = generateDetachedEventId(original_id, originalInstanceTime);
                }

                // Recurring rows store DURATION rather than DTEND, so end is rebuilt as start plus
                // the duration. All-day events are forced to "86400", and a missing duration
                // becomes "3600". If parsing yields 0, one hour is used, so start 1000 gives end
                // 4600.
                if (rrule != null) {
                    if (allday) {
                        duration = Integer.toString(24 * 60 * 60);
                    }
                    if (duration == null) {
                        // No end time given. Event's live for an hour unless otherwise
                        // specified.
                        duration = "3600";
                    }

                    long iDuration = TimeUtils.rfc2445DurationToSeconds(duration);
                    if (iDuration == 0) {
                        // Failed to parse the duration.
                        iDuration = 3600;
                    }
                    end = start + iDuration;
                }

                // The RRULE string becomes the event's recurrence, which decides on restore
                // whether it is inserted as a recurring master.
                CalendarEvent event = new CalendarEvent(id, title, start, end, allday, rrule, note, location, timeZone);
                eventList.add(event);
            }
        } catch (SecurityException error) {
            // Permissions external to the app killed the query.
            logger.log(LogLevel.Debug, error.getMessage());
            eventList = Collections.emptyList();
        } finally {
            if (cur != null)
                cur.close();
        }

        return eventList;
    }

    /**
     * Integer division truncates, so 1999 ms becomes 1 s.
     */
    private long secondsFromMillis(long millis) {
        return millis / 1000L;
    }

    /**
     * Converts the Unix-second instance time with TimeUtils.epochTimeToIos and appends it after
     * "/RID=" to the master's id.
     */
    private String generateDetachedEventId(String recurrentEventIdRef, long originalTime) {
        long iOSOriginaltime = TimeUtils.epochTimeToIos(originalTime);
        return (recurrentEventIdRef + "/RID=" + String.valueOf(iOSOriginaltime));
    }

    /**
     * Inverse of the conversion above; a RID that is not a decimal long throws
     * NumberFormatException.
     */
    private long generateOriginalInstanceTime(String originalInstanceTimeString) {
        return TimeUtils.iOStoEpochTime(Long.valueOf(originalInstanceTimeString));
    }

    /**
     * Marks the request as coming from a sync adapter and names the account. The LOCAL type must
     * match the ACCOUNT_TYPE written in createCalendarEntry.
     */
    private Uri uriAsSyncAdapter(Uri uri, String accountName) {
        return (uri.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true").appendQueryParameter("account_name", accountName)
        ).appendQueryParameter("account_type", "LOCAL").build();
    }

    /**
     * Multiplies by 1000, so 1700000000 s becomes 1700000000000 ms.
     */
    private long millisFromSeconds(long seconds) {
        return seconds * 1000L;
    }
}

/*
 * Contract for listing device calendars with their events, restoring one calendar entry and
 * checking calendar permissions; CalendarRepository implements it over the Android calendar
 * provider.
 */
package de.belnonex.backupsdk.Backup.Repositories.Calendar;

import de.belnonex.backupsdk.Backup.Exceptions.CalendarException;
import de.belnonex.backupsdk.Backup.Models.Calendar.CalendarEntry;
import de.belnonex.backupsdk.Backup.Models.ItemsMetaData;

import java.util.List;

public interface ICalendarRepository {
    ItemsMetaData<CalendarEntry> getCalendarsMetaData() throws CalendarException;

    void createCalendarEntry(CalendarEntry calendar) throws CalendarException;

    boolean checkAccess();

    List<CalendarEntry> getCalendarEntries() throws CalendarException;
}

package de.belnonex.backupsdk.Backup.Services.Calendar;

import de.belnonex.backupsdk.Backup.Exceptions.CalendarException;
import de.belnonex.backupsdk.Backup.Models.Calendar.CalendarEntry;
import de.belnonex.backupsdk.Backup.Models.ItemsMetaData;

public interface ICalendarService {
    ItemsMetaData<CalendarEntry> createMetaData() throws CalendarException;

    /**
     * Adds the backed-up calendars that the device does not hold yet.
     */
    void restoreCalendars(ItemsMetaData<CalendarEntry> calendars) throws CalendarException;
}

package de.belnonex.backupsdk.Backup.Services.Calendar;

import de.belnonex.backupsdk.Backup.Exceptions.CalendarException;
import de.belnonex.backupsdk.Backup.Models.Calendar.CalendarEntry;
import de.belnonex.backupsdk.Backup.Models.ItemsMetaData;
import de.belnonex.backupsdk.Backup.Repositories.Calendar.ICalendarRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device calendars for a backup and writes restored ones back.
 */
public class CalendarService implements ICalendarService {
    private final ICalendarRepository calendarRepository;

    public CalendarService(ICalendarRepository calendarRepository) {
        this.calendarRepository = calendarRepository;
    }

    @Override
    public ItemsMetaData<CalendarEntry> createMetaData() throws CalendarException {
        return calendarRepository.getCalendarsMetaData();
    }

    /**
     * A calendar equal to one already on the device is skipped, since the repository always
     * inserts a new calendar. The first failure stops the restore.
     */
    @Override
    public void restoreCalendars(ItemsMetaData<CalendarEntry> calendars) throws CalendarException {
        if (calendars == null || calendars.items == null) {
            return;
        }
        List<CalendarEntry> present = new ArrayList<>(calendarRepository.getCalendarEntries());
        for (CalendarEntry calendar : calendars.items) {
            if (calendar == null || present.contains(calendar)) {
                continue;
            }
            calendarRepository.createCalendarEntry(calendar);
            present.add(calendar);
        }
    }
}

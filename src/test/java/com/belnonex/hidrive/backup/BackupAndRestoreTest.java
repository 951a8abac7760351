/*
 * Runs the backup feature end to end through the main screen, as a user taps it, against a server
 * whose files the tests read and change on disk. Before each test, DeviceProvider is registered
 * for the contacts and calendar authorities and seeded with one contact, one calendar and one
 * event; permissions, storage figures, Wi-Fi and an 80% battery are set up as well. Tests then
 * open the backup tab, set up and start a backup, and check either the tab's texts, the JSON
 * written to the server, or the provider rows after a restore. Restore tests first delete the
 * device rows, so any row found afterwards was written by the restore.
 */
package com.belnonex.hidrive.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.belnonex.hidrive.activity.MainScreenTaps.barAction;
import static com.belnonex.hidrive.activity.MainScreenTaps.shows;
import static com.belnonex.hidrive.activity.MainScreenTaps.tap;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.MainActivity;
import com.belnonex.hidrive.activity.MainScreenTaps;
import com.belnonex.hidrive.activity.PanelItems;
import com.belnonex.hidrive.activity.SignedInApp;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.utils.HiDriveSpecificStringUtils;

import de.belnonex.backupsdk.Backup.Models.Backup;
import de.belnonex.backupsdk.Backup.Models.Calendar.CalendarEntry;
import de.belnonex.backupsdk.Backup.Models.Contact.Contact;
import de.belnonex.backupsdk.Backup.Models.ItemsMetaData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Stream;

import launcher.AppHost;
import launcher.AppTestRunner;
import launcher.PlayServicesOnTheDevice;
import server.StandInServerRule;

/**
 * The backup job on the BACKUP tab, as a user runs it: the panel's backup item, "Setup device
 * backup", contacts and calendar switched on, a name typed and a period chosen on the settings
 * screen, then the bar's start backup. The backup goes to the user's private folder on the server
 * and is listed on the tab; opened there, it is restored from the bar, and the contacts and events
 * deleted from the device meanwhile are back. The device: a phone with Play services, on Wi-Fi,
 * its battery at 80%.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = PlayServicesOnTheDevice.class)
public class BackupAndRestoreTest {

    /**
     * Tests read the backup files below its folder and, in two tests, write into the .apps folder
     * there themselves.
     */
    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void contactsAndCalendarOnTheDevice() {
        // Granted before any screen is opened, so that the backup can read and write contacts,
        // calendars and storage without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Gives external storage figures of 1 000 000 blocks in total, with 500 000 free and 500
        // 000 available, so space queries on it get these values.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        // One DeviceProvider class serves both authorities, so contact URIs and calendar URIs both
        // resolve to an instance of it.
        Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(DeviceProvider.class, CalendarContract.AUTHORITY);
        addContact(resolver, "Anna", "Muster", "+49 30 1234567");
        long calendar = addCalendar("Anna's calendar");
        // The event starts 86 400 000 ms, one day, from now.
        addEvent(calendar, "Dentist", System.currentTimeMillis() + 86_400_000L);
        onWifiWithBatteryAt80(app);
    }

    @Test
    public void contactsAndCalendarAreBackedUpFromTheBackupTabAndRestoredOnTheDevice() throws Exception {
        SignedInApp signedIn = new SignedInApp();
        MainActivity main = signedIn.main;
        View screen = main.getWindow().getDecorView();
        PanelItems.open(signedIn, "Navigation panel backup");
        tap(main, "Setup device backup");
        signedIn.host.settle();

        // The settings screen: contacts and calendar on, a name, a period.
        tapRow(signedIn, "automatic backup data contacts key");
        tapRow(signedIn, "automatic backup data calendar key");
        tapRow(signedIn, "automatic backup backup name key");
        // The latest dialog is the one the name row just opened; its one EditText takes the
        // backup's name.
        View nameDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppHost.find(nameDialog, EditText.class).setText("My phone");
        tap(nameDialog, "OK");
        signedIn.host.settle();
        tapRow(signedIn, "automatic backup backup period key");
        MainScreenTaps.tapRowInDialog("Automatic backup backup period weekly");
        signedIn.host.settle();

        barAction(main, ToolbarItemType.START_BACKUP, "Backup settings start backup");
        // Waits until the tab lists the new backup under its name; on timeout the visible texts
        // become the failure message.
        AppHost.waitFor(() -> shows(screen, "Backup My phone"), () -> AppHost.visibleTexts(main).toString());
        List<String> tab = AppHost.visibleTexts(main);
        assertFalse(tab.toString(), tab.contains("No backups available"));
        // The listed row's text starts with the chosen period and names both kinds of data.
        assertTrue(tab.toString(), tab.stream().anyMatch(text -> text.startsWith("Automatic backup backup period weekly: ")
                && text.contains("Backup and restore contacts, Backup and restore calendars")));

        // Data rows are deleted before their raw contacts, and events before their calendar, so
        // the device holds none of the seeded rows when the restore begins.
        resolver.delete(ContactsContract.Data.CONTENT_URI, null, null);
        resolver.delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
        resolver.delete(CalendarContract.Events.CONTENT_URI, null, null);
        resolver.delete(CalendarContract.Calendars.CONTENT_URI, null, null);

        tap(main, "Backup My phone");
        signedIn.host.settle();
        barAction(main, ToolbarItemType.RESTORE_BACKUP, "Backup details restore backup");
        // Waits only for an event to come back; the settle after it lets queued main-thread work
        // run before the contact rows are checked.
        AppHost.waitFor(() -> rows(CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events.TITLE}, null).size() > 0,
                () -> AppHost.visibleTexts(main).toString());
        signedIn.host.settle();

        // rows joins the given and family name columns with a space, and the mime type filter
        // keeps the name row apart from the phone row of the same contact.
        assertEquals(Collections.singletonList("Anna Muster"), rows(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME},
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE));
        assertEquals(Collections.singletonList("+49 30 1234567"), rows(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE));
        assertEquals(Collections.singletonList("Dentist"), rows(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE}, null));
    }

    /**
     * Backed up in the afternoon, the calendar keeps an event of this morning's date a year ago:
     * the backup covers events from the start of that day on.
     */
    @Test
    public void anEventOfThisDateAYearAgoInTheMorningIsBackedUpInTheAfternoon() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The device's time zone, chosen so that it is now 15:00 there.
        int hours = 15 - java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY);
        // Offsets above 14 are moved back a day: at 00:00 UTC hours is 15, which becomes -9 and
        // gives GMT-09:00, where it is 15:00 of the day before; %+03d writes the sign and two
        // digits, as in -05.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", hours > 14 ? hours - 24 : hours)));
        // The default zone is put back in finally, so later tests do not run in the shifted zone.
        try {
            java.util.Calendar morning = java.util.Calendar.getInstance();
            morning.add(java.util.Calendar.YEAR, -1);
            // A year back in the local zone with the hour set to 6 and the minutes kept, so the
            // event lies earlier on the same date than the backup taken at 15:00.
            morning.set(java.util.Calendar.HOUR_OF_DAY, 6);
            // The first calendar in the provider is the one the setup method added.
            addEvent(Long.parseLong(rows(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID}, null).get(0)),
                    "Breakfast", morning.getTimeInMillis());
            backUpAsMyPhone(new SignedInApp(), "automatic backup data calendar key");

            List<String> backedUp = new ArrayList<>();
            // Reads every JSON file the backup wrote anywhere below the server's folder; the
            // IOException is wrapped because the lambda may not throw it.
            try (Stream<Path> files = Files.walk(server.get().getFolder())) {
                files.filter(Files::isRegularFile).filter(file -> file.toString().endsWith(".json")).forEach(file -> {
                    try {
                        backedUp.add(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                    } catch (java.io.IOException e) {
                        throw new RuntimeException(e);
                    }
                });
            }
            assertTrue(backedUp.toString(), backedUp.stream().anyMatch(json -> json.contains("Dentist")));
            assertTrue(backedUp.toString(), backedUp.stream().anyMatch(json -> json.contains("Breakfast")));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * A backup made on another kind of device (here an iPhone's, with contacts and a calendar) is
     * offered on the tab for restoring; its details give a total size that counts every category.
     */
    @Test
    public void theTotalSizeOfABackupFromAnotherKindOfDeviceCountsItsCalendar() throws Exception {
        SignedInApp signedIn = new SignedInApp();
        MainActivity main = signedIn.main;
        // A backup of another device family, made with the SDK's own model and stored where the
        // app looks for backups.
        Backup backup = new Backup(new Date(), Backup.DeviceFamily.ios);
        backup.name = "Anna's iPhone";
        backup.deviceID = "annas-iphone";
        backup.modificationDate = backup.finishDate = new Date();
        backup.contactsMetaData = new ItemsMetaData<>(Contact.class, 2, 3_000);
        backup.calendarsMetaData = new ItemsMetaData<>(CalendarEntry.class, 1, 5_000);
        Path apps = server.get().getFolder().resolve("root/users/demo/.apps");
        // The app creates its folder below .apps after sign-in, so the test waits for it before
        // writing into it.
        AppHost.waitFor(() -> Files.isDirectory(apps));
        Path folder;
        try (Stream<Path> appFolders = Files.list(apps)) {
            // The backup goes into a folder named by its device ID inside the first app folder,
            // with its serialized form as backup.json.
            folder = Files.createDirectories(appFolders.findFirst().get().resolve(backup.deviceID));
        }
        Files.write(folder.resolve("backup.json"), backup.serialize().getBytes(StandardCharsets.UTF_8));

        PanelItems.open(signedIn, "Navigation panel backup");
        AppHost.waitFor(() -> shows(main.getWindow().getDecorView(), "Restore backup data from device"), () -> AppHost.visibleTexts(main).toString());
        tap(main, "Restore backup data from device");
        signedIn.host.settle();
        // The expected total is formatted by the same method the app uses for sizes, from 3 000 +
        // 5 000 = 8 000 bytes.
        String total = HiDriveSpecificStringUtils.getSizeInString(8_000, main);
        RecyclerView rows = AppHost.find(main.findViewById(R.id.backup_fragment_container), RecyclerView.class);
        for (int i = 0; !shows(rows, total) && i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            signedIn.host.settle();
        }
        assertTrue(AppHost.visibleTexts(rows).toString(), shows(rows, total));
    }

    /**
     * With the battery at 30%, the lowest level a backup may start at, the contacts of the backup
     * are restored too.
     */
    @Test
    public void contactsAreRestoredWithTheBatteryAt30Percent() throws Exception {
        SignedInApp signedIn = new SignedInApp();
        MainActivity main = signedIn.main;
        // The backup runs at the 80% set before the test; the battery drops to 30% only after it,
        // for the restore.
        backUpAsMyPhone(signedIn, "automatic backup data contacts key");
        resolver.delete(ContactsContract.Data.CONTENT_URI, null, null);
        resolver.delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
        // The sticky broadcast gives a level of 30 out of a scale of 100, which is 30%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 100));

        tap(main, "Backup My phone");
        signedIn.host.settle();
        barAction(main, ToolbarItemType.RESTORE_BACKUP, "Backup details restore backup");
        String[] name = {ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME};
        // Waits until a name row is back in the provider, which only the restore can have written
        // after the deletes above.
        AppHost.waitFor(() -> rows(ContactsContract.Data.CONTENT_URI, name, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE).size() > 0,
                () -> AppHost.visibleTexts(main).toString());
        assertEquals(Collections.singletonList("Anna Muster"), rows(ContactsContract.Data.CONTENT_URI, name,
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE));
    }

    /**
     * Back on the tab while the server fails to list the backups, the tab keeps the backup it
     * listed and reports the failure, instead of showing that there is no backup.
     */
    @Test
    public void aFailedListingKeepsTheListedBackupAndShowsAnError() throws Exception {
        SignedInApp signedIn = new SignedInApp();
        MainActivity main = signedIn.main;
        backUpAsMyPhone(signedIn, "automatic backup data contacts key");
        tap(main, "Backup My phone");
        signedIn.host.settle();
        // The server can't list the backup folder: a file stands where the folder was.
        Path apps = server.get().getFolder().resolve("root/users/demo/.apps");
        Path folder;
        try (Stream<Path> appFolders = Files.list(apps)) {
            folder = appFolders.findFirst().get();
        }
        // The app folder moves aside and a plain file takes its path, so listing the backups there
        // fails.
        Files.move(folder, apps.resolveSibling("moved"));
        Files.createFile(folder);

        // Going back reloads the tab; the error text must show before the loop below.
        main.onBackPressed();
        View screen = main.getWindow().getDecorView();
        AppHost.waitFor(() -> shows(screen, app.getString(R.string.unknown_exception)), () -> AppHost.visibleTexts(main).toString());
        // The reload goes on to the preview of the device's data before the tab shows its outcome.
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end
                && !shows(screen, app.getString(R.string.there_is_no_backup_title)); ) {
            signedIn.host.settle();
        }
        List<String> tab = AppHost.visibleTexts(main);
        assertTrue(tab.toString(), tab.contains("Backup My phone"));
        assertFalse(tab.toString(), tab.contains(app.getString(R.string.there_is_no_backup_title)));
    }

    /** On the third launch of the app, "Setup device backup" on the tab still opens the settings screen. */
    @Test
    public void setupOpensTheSettingsOnTheThirdLaunch() throws Exception {
        SignedInApp signedIn = new SignedInApp();
        // The launch count is set after the app has started and before the tab is opened.
        PreferenceSettingsManager.setLaunchCount(3);
        PanelItems.open(signedIn, "Navigation panel backup");
        tap(signedIn.main, "Setup device backup");
        signedIn.host.settle();
        // The settings screen is the RecyclerView in the backup fragment container; if it is
        // missing, the message lists what the screen shows.
        assertNotNull("the settings list is not shown: " + AppHost.visibleTexts(signedIn.main),
                AppHost.find(signedIn.main.findViewById(R.id.backup_fragment_container), RecyclerView.class));
    }

    /** From the backup tab: sets up a backup "My phone" of the one kind of data, starts it and waits until the tab lists it. */
    private static void backUpAsMyPhone(SignedInApp signedIn, String dataRow) throws InterruptedException {
        MainActivity main = signedIn.main;
        PanelItems.open(signedIn, "Navigation panel backup");
        tap(main, "Setup device backup");
        signedIn.host.settle();
        tapRow(signedIn, dataRow);
        tapRow(signedIn, "automatic backup backup name key");
        View nameDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppHost.find(nameDialog, EditText.class).setText("My phone");
        tap(nameDialog, "OK");
        signedIn.host.settle();
        // No period row is tapped here, so the backup starts with the period the settings screen
        // already holds.
        barAction(main, ToolbarItemType.START_BACKUP, "Backup settings start backup");
        AppHost.waitFor(() -> shows(main.getWindow().getDecorView(), "Backup My phone"), () -> AppHost.visibleTexts(main).toString());
    }

    /** Taps the row of the backup screen's list, scrolled down until it shows, as a user does. */
    private static void tapRow(SignedInApp signedIn, String title) {
        RecyclerView rows = AppHost.find(signedIn.main.findViewById(R.id.backup_fragment_container), RecyclerView.class);
        // Scrolls to each position in turn while the title is not shown, settling after each
        // scroll so the list lays out its rows before the next check.
        for (int i = 0; !shows(rows, title) && i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            signedIn.host.settle();
        }
        tap(rows, title);
        signedIn.host.settle();
    }

    /** The device's part: on Wi-Fi, its battery at 80%. */
    public static void onWifiWithBatteryAt80(Context app) {
        // A connected Wi-Fi network as the active one.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Sticky, so a receiver registered later for battery changes at once gets the last level:
        // 80 out of 100.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** A contact in the device's address book, with a name and a mobile number. */
    public static void addContact(ContentResolver resolver, String givenName, String familyName, String phone) {
        // The insert's returned URI ends in the new raw contact's ID, which both data rows below
        // point at.
        long rawContact = Long.parseLong(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues())
                .getLastPathSegment());
        ContentValues name = new ContentValues();
        name.put(ContactsContract.Data.RAW_CONTACT_ID, rawContact);
        name.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        name.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, givenName);
        name.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, familyName);
        resolver.insert(ContactsContract.Data.CONTENT_URI, name);
        ContentValues number = new ContentValues();
        number.put(ContactsContract.Data.RAW_CONTACT_ID, rawContact);
        number.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        number.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
        // The number is stored as a mobile number.
        number.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        resolver.insert(ContactsContract.Data.CONTENT_URI, number);
    }

    private long addCalendar(String name) {
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "anna@example.org");
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, "LOCAL");
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        // Owner access level on the calendar.
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        // The calendar's ID is the last path segment of the URI the insert returns.
        return Long.parseLong(resolver.insert(CalendarContract.Calendars.CONTENT_URI, calendar).getLastPathSegment());
    }

    private void addEvent(long calendar, String title, long start) {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendar);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DTSTART, start);
        // Each event lasts 3 600 000 ms, one hour, and is not an all-day event.
        event.put(CalendarContract.Events.DTEND, start + 3_600_000L);
        event.put(CalendarContract.Events.ALL_DAY, 0);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Europe/Berlin");
        resolver.insert(CalendarContract.Events.CONTENT_URI, event);
    }

    /** The rows of the uri (of the mime type, if given), each as its columns joined by spaces. */
    private List<String> rows(Uri uri, String[] columns, String mimeType) {
        List<String> rows = new ArrayList<>();
        // Without a mime type no selection is passed, so every row of the URI is read; with one,
        // only data rows of that MIMETYPE are.
        try (Cursor cursor = resolver.query(uri, columns, mimeType == null ? null : ContactsContract.Data.MIMETYPE + " = ?",
                mimeType == null ? null : new String[]{mimeType}, null)) {
            while (cursor.moveToNext()) {
                List<String> row = new ArrayList<>();
                for (int i = 0; i < columns.length; i++) {
                    // Columns are read by index in the order asked for, so the joined text follows
                    // the array passed in.
                    row.add(cursor.getString(i));
                }
                rows.add(String.join(" ", row));
            }
        }
        return rows;
    }
}

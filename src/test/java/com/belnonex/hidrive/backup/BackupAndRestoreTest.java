package com.belnonex.hidrive.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import com.belnonex.hidrive.activity.MainActivity;
import com.belnonex.hidrive.core.login.LoginTokenResolver;
import com.belnonex.hidrive.core.login.interfaces.ILoginSettings;
import com.google.inject.Injector;
import com.syvera.general.backup_sdk_model.BackupSdkModel;
import com.syvera.general.backup_sdk_model.OperationType;

import de.belnonex.backupsdk.Backup.Models.Backup;
import de.belnonex.backupsdk.Backup.Models.BackupSettings;
import de.belnonex.backupsdk.Backup.Models.RestoreSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import io.reactivex.disposables.Disposable;
import launcher.AppHost;
import launcher.AppTestRunner;
import launcher.LoginHost;
import roboguice.RoboGuice;
import server.StandInServerRule;

/**
 * The backup job: with the main screen open (it binds the backup service, which starts the backup
 * SDK), the device's contacts and calendar are backed up, as the backup tab starts a backup, to the
 * user's private folder on the server, listed from there and restored onto the device.
 */
@RunWith(AppTestRunner.class)
public class BackupAndRestoreTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;
    private final ContentResolver resolver = app.getContentResolver();
    private Injector injector;
    private BackupSdkModel backupSdkModel;
    private final AtomicReference<BackupSdkModel.State> state = new AtomicReference<>();
    private Disposable states;

    @Before
    public void signInWithContactsAndCalendarOnTheDevice() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, Manifest.permission.GET_ACCOUNTS);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(DeviceProvider.class, CalendarContract.AUTHORITY);

        injector = RoboGuice.getInjector(app);
        String loginUrl = injector.getInstance(ILoginSettings.class).getLoginUrl();
        String redirect = LoginHost.answer(loginUrl, StandInServerRule.USER, StandInServerRule.PASSWORD, LoginHost.Answer.GRANT);
        injector.getInstance(LoginTokenResolver.class).resolve(Uri.parse(redirect).getQueryParameter("code")).blockingFirst();

        addContact(resolver, "Anna", "Muster", "+49 30 1234567");
        long calendar = addCalendar("Anna's calendar");
        addEvent(calendar, "Dentist", System.currentTimeMillis() + 86_400_000L);

        backupSdkModel = injector.getInstance(BackupSdkModel.class);
        states = backupSdkModel.getStateFlowable().subscribe(state::set);
        // The host makes the app's bound services when they are bound, that is once signed in.
        host = new AppHost();
        host.start(MainActivity.createIntent(app));
    }

    @After
    public void tearDown() {
        states.dispose();
    }

    @Test
    public void contactsAndCalendarAreBackedUpToTheServerAndRestoredOnTheDevice() throws Exception {
        BackupSettings settings = new BackupSettings(true, true, false, false, false, "My phone", false);
        backupSdkModel.startBackup(settings, new OperationType.Backup.Manual(settings));
        BackupSdkModel.State created = await(s -> s instanceof BackupSdkModel.State.CreateBackup.Created
                || s instanceof BackupSdkModel.State.CreateBackup.Failed);
        assertTrue(String.valueOf(errorOf(created)), created instanceof BackupSdkModel.State.CreateBackup.Created);
        assertTrue(filesOnServer().toString(), filesOnServer().size() > 0);

        resolver.delete(ContactsContract.Data.CONTENT_URI, null, null);
        resolver.delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
        resolver.delete(CalendarContract.Events.CONTENT_URI, null, null);
        resolver.delete(CalendarContract.Calendars.CONTENT_URI, null, null);

        backupSdkModel.startLoadingAvailableBackups();
        BackupSdkModel.State loaded = await(s -> s instanceof BackupSdkModel.State.LoadAvailableBackups.Loaded
                || s instanceof BackupSdkModel.State.LoadAvailableBackups.Failed);
        List<Backup> backups = ((BackupSdkModel.State.LoadAvailableBackups.Loaded) loaded).getBackups();
        assertEquals(1, backups.size());
        assertEquals("My phone", backups.get(0).name);

        backupSdkModel.startRestore(backups.get(0), new RestoreSettings(true, true, false, false, false));
        BackupSdkModel.State restored = await(s -> s instanceof BackupSdkModel.State.RestoreBackup.Restored
                || s instanceof BackupSdkModel.State.RestoreBackup.Failed);
        assertTrue(String.valueOf(errorOf(restored)), restored instanceof BackupSdkModel.State.RestoreBackup.Restored);

        assertEquals(Collections.singletonList("Anna Muster"), rows(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME},
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE));
        assertEquals(Collections.singletonList("+49 30 1234567"), rows(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE));
        assertEquals(Collections.singletonList("Dentist"), rows(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE}, null));
    }

    private BackupSdkModel.State await(java.util.function.Predicate<BackupSdkModel.State> done) {
        long giveUp = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < giveUp) {
            BackupSdkModel.State current = state.get();
            if (current != null && done.test(current)) {
                return current;
            }
            idle();
        }
        throw new AssertionError("still " + state.get().getClass().getName());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Throwable errorOf(BackupSdkModel.State state) {
        if (state instanceof BackupSdkModel.State.CreateBackup.Failed) {
            return ((BackupSdkModel.State.CreateBackup.Failed) state).getError();
        }
        if (state instanceof BackupSdkModel.State.RestoreBackup.Failed) {
            return ((BackupSdkModel.State.RestoreBackup.Failed) state).getError();
        }
        return null;
    }

    private List<String> filesOnServer() throws Exception {
        try (Stream<Path> files = Files.walk(server.get().getFolder())) {
            return files.filter(Files::isRegularFile).map(Path::toString).collect(Collectors.toList());
        }
    }

    /** A contact in the device's address book, with a name and a mobile number. */
    public static void addContact(ContentResolver resolver, String givenName, String familyName, String phone) {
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
        number.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        resolver.insert(ContactsContract.Data.CONTENT_URI, number);
    }

    private long addCalendar(String name) {
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "anna@example.org");
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, "LOCAL");
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        return Long.parseLong(resolver.insert(CalendarContract.Calendars.CONTENT_URI, calendar).getLastPathSegment());
    }

    private void addEvent(long calendar, String title, long start) {
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendar);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DTSTART, start);
        event.put(CalendarContract.Events.DTEND, start + 3_600_000L);
        event.put(CalendarContract.Events.ALL_DAY, 0);
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Europe/Berlin");
        resolver.insert(CalendarContract.Events.CONTENT_URI, event);
    }

    /** The rows of the uri (of the mime type, if given), each as its columns joined by spaces. */
    private List<String> rows(Uri uri, String[] columns, String mimeType) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = resolver.query(uri, columns, mimeType == null ? null : ContactsContract.Data.MIMETYPE + " = ?",
                mimeType == null ? null : new String[]{mimeType}, null)) {
            while (cursor.moveToNext()) {
                List<String> row = new ArrayList<>();
                for (int i = 0; i < columns.length; i++) {
                    row.add(cursor.getString(i));
                }
                rows.add(String.join(" ", row));
            }
        }
        return rows;
    }
}

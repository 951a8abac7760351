/*
 * Builds the permission list for the selected kinds (contacts, calendars, and one storage pair
 * shared by images, videos and audios) while ANDing each kind's repository checkAccess. If every
 * checked kind is granted, or nothing was selected, it returns a promise that is already done.
 * Otherwise it hands all collected permissions to the device adapter and resolves a Deferred from
 * the adapter's completion callback, failing with an AccessServiceException that lists each denied
 * permission.
 */
package de.belnonex.backupsdk.Backup.Services.Access;

import android.Manifest;
import android.content.pm.PackageManager;

import de.belnonex.backupsdk.App.IAccessCompletion;
import de.belnonex.backupsdk.App.IDeviceAdapter;
import de.belnonex.backupsdk.Backup.Models.Settings;
import de.belnonex.backupsdk.Backup.Repositories.Calendar.ICalendarRepository;
import de.belnonex.backupsdk.Backup.Repositories.Contact.IContactRepository;
import de.belnonex.backupsdk.Backup.Repositories.Media.IMediaRepository;
import de.belnonex.backupsdk.Utils.PromiseUtils;

import java.util.ArrayList;
import java.util.List;

import me.tatarka.ipromise.Deferred;
import me.tatarka.ipromise.Promise;
import me.tatarka.ipromise.Result;

/**
 * Asks the host app for the permissions of the chosen kinds, unless the repositories report that
 * they are granted already.
 */
public class AccessService implements IAccessService {
    private final IDeviceAdapter deviceAdapter;
    private final IContactRepository contactRepository;
    private final ICalendarRepository calendarRepository;
    private final IMediaRepository mediaRepository;

    public AccessService(IDeviceAdapter deviceAdapter, IContactRepository contactRepository,
                         ICalendarRepository calendarRepository, IMediaRepository mediaRepository) {
        this.deviceAdapter = deviceAdapter;
        this.contactRepository = contactRepository;
        this.calendarRepository = calendarRepository;
        this.mediaRepository = mediaRepository;
    }

    @Override
    public Promise<Result<Object, Exception>> checkAccess(Settings settings) {
        List<String> permissions = new ArrayList<>();
        // Starts true, so an empty selection counts as granted; a single false repository check
        // makes the whole list be requested, including kinds already granted.
        boolean granted = true;
        if (settings.contacts) {
            permissions.add(Manifest.permission.READ_CONTACTS);
            permissions.add(Manifest.permission.WRITE_CONTACTS);
            granted &= contactRepository.checkAccess();
        }
        if (settings.calendars) {
            permissions.add(Manifest.permission.READ_CALENDAR);
            permissions.add(Manifest.permission.WRITE_CALENDAR);
            granted &= calendarRepository.checkAccess();
        }
        if (settings.images || settings.videos || settings.audios) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // One storage pair covers all three media kinds, so selecting several of them adds it
            // only once.
            granted &= mediaRepository.checkAccess();
        }
        if (granted || permissions.isEmpty()) {
            return PromiseUtils.done(null);
        }

        final Deferred<Result<Object, Exception>> deferred = new Deferred<>();
        deviceAdapter.requestAccess(permissions.toArray(new String[0]), new IAccessCompletion() {
            @Override
            public void complete(String[] requested, int[] grants) {
                List<String> denied = new ArrayList<>();
                // A permission counts as denied when grants is null, shorter than requested, or
                // its entry is not PERMISSION_GRANTED; e.g. requested [READ_CONTACTS,
                // WRITE_CONTACTS] with grants [GRANTED] denies WRITE_CONTACTS.
                for (int i = 0; i < requested.length; i++) {
                    if (grants == null || i >= grants.length || grants[i] != PackageManager.PERMISSION_GRANTED) {
                        denied.add(requested[i]);
                    }
                }
                if (denied.isEmpty()) {
                    deferred.resolve(Result.<Object, Exception>success(null));
                } else {
                    deferred.resolve(Result.<Object, Exception>error(new AccessServiceException(denied.toArray(new String[0]))));
                }
            }
        });
        // The returned promise stays pending until the adapter calls complete.
        return deferred.promise();
    }
}

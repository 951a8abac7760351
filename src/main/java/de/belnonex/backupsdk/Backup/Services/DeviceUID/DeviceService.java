/*
 * Supplies device identity: a stable unique ID and a readable model name. getUID prefers the
 * Android ID, falls back to the hardware serial, and finally to a random UUID stored in the app's
 * files directory so repeated calls give the same value. getModelName returns a promise that
 * resolves with a name looked up in a downloaded CSV of devices, or with a name built from Build
 * values when the download or lookup fails. On the main thread the download runs on a separate
 * daemon thread. The nested Device type is a plain value holder with field-wise equality.
 */
package de.belnonex.backupsdk.Backup.Services.DeviceUID;

import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import de.belnonex.backupsdk.App.IDeviceAdapter;
import de.belnonex.backupsdk.Utils.PromiseUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

import me.tatarka.ipromise.Deferred;
import me.tatarka.ipromise.Promise;
import me.tatarka.ipromise.Result;

public class DeviceService implements IDeviceService {
    /**
     * CSV listing read by downloadModelName, whose data rows are expected to hold manufacturer,
     * model name, market name and codename columns.
     */
    private static final String DEVICE_MODELS_URL = "http://storage.googleapis.com/play_public/supported_devices.csv";

    private IDeviceAdapter deviceAdapter;
    /**
     * When non-null, getModelName returns it at once without downloading.
     */
    private String cachedDeviceModelName = null;

    public DeviceService(IDeviceAdapter deviceAdapter) {this.deviceAdapter = deviceAdapter;}

    /**
     * tries ANDROID_ID and then hardware identifiers and otherwise generates a token
     *
     * @return the UID for this device
     */
    public String getUID() {
        String uid = Settings.Secure.getString(deviceAdapter.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing or empty Android ID, or one equal to the fixed value compared here, is not
        // used; the serial is tried next and then the stored installation ID.
        if (uid == null || uid.equals("") || uid.equalsIgnoreCase("9774d56d682e549c"))
        {
            if (android.os.Build.SERIAL != null && !android.os.Build.SERIAL.equals(""))
                uid = android.os.Build.SERIAL;
            else
                uid = getInstallationId();
        }
        return uid;
    }


    public String getInstallationId() {
        // The file lives in the app's private files directory, so the ID survives restarts but not
        // an uninstall or data wipe.
        File installation = new File(deviceAdapter.getContext().getFilesDir(), "INSTALLATION_ID");
        try {
            // Created once with a fresh UUID on first use; later calls only read it back, so each
            // call returns the same string.
            if (!installation.exists())
                writeInstallationId(installation);

            return readInstallationId(installation);
        } catch (Exception ex) {
            // Any I/O failure is rethrown unchecked, so getUID propagates it as well.
            throw new RuntimeException(ex);
        }
    }


    /**
     *
     * @return the device model name provided by google play, or a name built from the Build values if it can't be downloaded.
     */
    public Promise<Result<String, Exception>> getModelName() {
        if (cachedDeviceModelName != null)
            return PromiseUtils.done(cachedDeviceModelName);

        final Deferred<Result<String, Exception>> deferred = new Deferred<>();
        try {
            // Network I/O is not allowed on the Android main thread, so there the download moves
            // to a background thread; on any other thread it runs inline and the promise is
            // already resolved when returned.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //no retries
                            deferred.resolve(Result.<String, Exception>success(downloadModelName()));
                        }catch (Exception ex) {
                            // Failures are logged and turned into a successful result carrying the
                            // fallback name, so callers receive a name rather than an error.
                            Log.e("BackupSDK", "Could not get Device Model Name: " + (ex.getMessage() != null ? ex.getMessage() : ex.getClass().getName()));
                            //no retries
                            deferred.resolve(Result.<String, Exception>success(getModelNameFallback()));
                        }
                    }
                });
                // As a daemon, a slow download does not keep the process alive.
                thread.setDaemon(true);
                thread.start();
            }
            else {
                //when called not from mainthread this extra thread isn't necessary
                //no retries
                deferred.resolve(Result.<String, Exception>success(downloadModelName()));
            }
        } catch (Exception ex) {
            Log.e("BackupSDK", "Could not get Device Model Name: " + (ex.getMessage() != null ? ex.getMessage() : ex.getClass().getName()));
            //no retries
            deferred.resolve(Result.<String, Exception>success(getModelNameFallback()));
        }

        return deferred.promise();
    }

    private String getModelNameFallback() {
        // Avoids repeating the maker when the model already starts with it: with MANUFACTURER
        // "Maker", MODEL "Maker X1" gives "Maker X1" and MODEL "X1" also gives "Maker X1"; the
        // check is case-sensitive.
        if (Build.MODEL.startsWith(Build.MANUFACTURER))
            return Build.MODEL;
        else
            return Build.MANUFACTURER + " " + Build.MODEL;
    }

    private String readInstallationId(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file into one buffer and decodes it with the platform default charset,
        // the same one writeInstallationId used to encode it.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private void writeInstallationId(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        byte[] idBytes = id.getBytes();
        out.write(idBytes);
        out.close();
    }

    private String downloadModelName() throws IOException {
        URL url = new URL(DEVICE_MODELS_URL);
        URLConnection urlConnection = url.openConnection();
        // The response is decoded as UTF-16, and try-with-resources closes the reader even when a
        // matching row returns early.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-16"))) {
            // skip the header line
            String line = in.readLine();

            while ((line = in.readLine()) != null) {
                // Rows that split into any count of fields other than four are skipped, including
                // names that themselves contain commas.
                String[] split = line.split(",");
                if (split.length == 4) {
                    String manufacturer = split[0];
                    String modelName = split[1];
                    String marketName = split[2];
                    String codename = split[3];

                    // Manufacturer must match case-insensitively, and Build.MODEL may match either
                    // the market-name or the codename column; the first matching row wins and its
                    // model-name column is returned.
                    if (manufacturer.equalsIgnoreCase(Build.MANUFACTURER) && (marketName.equalsIgnoreCase(Build.MODEL) || codename.equalsIgnoreCase(Build.MODEL)))
                        return modelName;
                }
            }
        }
        // The name built from Build values when no row matches.
        return getModelNameFallback();
    }


    /**
     * Immutable holder for one device row; equality and hash code cover all four fields and treat
     * two nulls as equal.
     */
    public static class Device {
        public final String manufacturer;
        public final String marketName;
        public final String codename;
        public final String model;

        public Device(String manufacturer, String marketName, String codename, String model) {
            this.manufacturer = manufacturer;
            this.marketName = marketName;
            this.codename = codename;
            this.model = model;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Device device = (Device) o;

            if (manufacturer != null ? !manufacturer.equals(device.manufacturer) : device.manufacturer != null)
                return false;
            if (marketName != null ? !marketName.equals(device.marketName) : device.marketName != null)
                return false;
            if (codename != null ? !codename.equals(device.codename) : device.codename != null)
                return false;
            return model != null ? model.equals(device.model) : device.model == null;

        }

        @Override
        public int hashCode() {
            int result = manufacturer != null ? manufacturer.hashCode() : 0;
            result = 31 * result + (marketName != null ? marketName.hashCode() : 0);
            result = 31 * result + (codename != null ? codename.hashCode() : 0);
            result = 31 * result + (model != null ? model.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Device{" +
                    "manufacturer='" + manufacturer + '\'' +
                    ", marketName='" + marketName + '\'' +
                    ", codename='" + codename + '\'' +
                    ", model='" + model + '\'' +
                    '}';
        }
    }
}

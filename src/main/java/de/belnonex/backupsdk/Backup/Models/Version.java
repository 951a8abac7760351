/*
 * Represents a major.minor version that Gson reads from and writes to a string such as "1.1"
 * through the nested deserializer and serializer. Fingerprints carry their version as a text
 * prefix. The static mapping ties each known prefix to a version, getVersionFromFingerprint reads
 * it back, and fingerprintPrefix produces it, with version 1.0 used when no prefix matches. The
 * comparison helpers weigh major first and then minor, which lets fingerprintWithHighestVersion
 * pick the newest of several fingerprints.
 */
package de.belnonex.backupsdk.Backup.Models;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class Version implements Comparable<Version> {

    public static final Version one = new Version(1, 0);

    /**
     * The only prefix known here is "1.1_", which marks version 1.1; a fingerprint with no listed
     * prefix counts as one (1.0).
     */
    private static final HashMap<String, Version> mapping = new HashMap<String, Version>() {{
        put("1.1_", new Version(1, 1));
    }};

    public final int major;
    public final int minor;

    public Version(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    /**
     * Orders by major only, so 1.0 and 1.1 compare as 0 even though equals and isHigher tell them
     * apart.
     */
    @Override
    public int compareTo(Version version) {
        if (this.major != version.major) {
            return Integer.compare(this.major, version.major);
        }
        return 0;
    }

    /**
     * Reads the first two dot-separated parts as integers and ignores the rest, so "2.3.4" gives
     * 2.3. Null or fewer than two parts throw JsonParseException, and a non-numeric part makes
     * Integer.parseInt throw NumberFormatException.
     */
    private static Version parse(String string) throws JsonParseException {
        if (string == null) {
            throw new JsonParseException("Version could not be parsed");
        }
        String[] parts = string.split("\\.");
        if(parts.length < 2) {
            throw new JsonParseException("Version could not be parsed");
        }
        return new Version(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
    }

    @Override
    public String toString() {
        return this.major + "." + this.minor;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Version)) {
            return false;
        }
        Version version = (Version)object;
        return (version.major == major && version.minor == minor);
    }

    /**
     * Major decides first and minor only breaks a tie in major, e.g. 2.0 is higher than 1.9 and
     * 1.1 is higher than 1.0.
     */
    public boolean isHigher(Version version) {
        return this.major > version.major || (this.major == version.major && this.minor > version.minor);
    }

    public boolean isLower(Version version) {
        return this.major < version.major || (this.major == version.major && this.minor < version.minor);
    }

    public boolean isHigherOrEquals(Version version) {
        return isHigher(version) || equals(version);
    }

    public boolean isLowerOrEquals(Version version) {
        return isLower(version) || equals(version);
    }

    /**
     * Reverse lookup in the mapping; versions without an entry, such as 1.0, get an empty prefix.
     */
    public String fingerprintPrefix() {
        for (Map.Entry<String, Version> entry : mapping.entrySet()) {
            Version version = entry.getValue();
            if (version.equals(this)) {
                return entry.getKey();
            }
        }
        return "";
    }

    public static Version getVersionFromFingerprint(String fingerprint) {
        for (Map.Entry<String, Version> entry : mapping.entrySet()) {
            if (fingerprint.startsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        // if no prefix exists, the one is the indicator for the default mapping..
        return one;
    }

    /**
     * Keeps the first fingerprint and replaces it only with a strictly higher version, so the
     * earliest wins on ties. For ["abc", "1.1_x"] the result is "1.1_x", and an empty array yields
     * null.
     */
    public static String fingerprintWithHighestVersion(String[] fingerprints) {
        String highestVersionFingerprint = null;
        for (String fingerprint : fingerprints) {
            if (highestVersionFingerprint == null ||
                getVersionFromFingerprint(fingerprint).isHigher(getVersionFromFingerprint(highestVersionFingerprint))) {
                highestVersionFingerprint = fingerprint;
            }
        }
        return highestVersionFingerprint;
    }

    static public class VersionDeserializer implements JsonDeserializer<Version> {
        @Override
        public Version deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            String version = json.getAsJsonPrimitive().getAsString();
            return Version.parse(version);
        }
    }

    public static class VersionSerializer implements JsonSerializer<Version> {
        @Override
        public JsonElement serialize(Version src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.toString());
        }
    }
}

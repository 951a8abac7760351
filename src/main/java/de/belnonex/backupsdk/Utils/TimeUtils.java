package de.belnonex.backupsdk.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeUtils {
    /**
     * Seconds between the Unix epoch and the iOS reference date, 2001-01-01 00:00 UTC.
     */
    private static final long IOS_REFERENCE_SECONDS = 978307200L;

    private static final Pattern RFC2445_DURATION = Pattern.compile(
            "([+-])?P(?:(\\d+)W)?(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?");

    /**
     * Epoch seconds to seconds since the iOS reference date.
     */
    public static long epochTimeToIos(long epochSeconds) {
        return epochSeconds - IOS_REFERENCE_SECONDS;
    }

    /**
     * Seconds since the iOS reference date to epoch seconds.
     */
    public static long iOStoEpochTime(long iosSeconds) {
        return iosSeconds + IOS_REFERENCE_SECONDS;
    }

    /**
     * Writes a duration in seconds as an RFC 2445 duration, e.g. 3600 gives "PT3600S".
     */
    public static String secondsToRfc2445Duration(long seconds) {
        if (seconds < 0) {
            return "-PT" + (-seconds) + "S";
        }
        return "PT" + seconds + "S";
    }

    /**
     * Reads an RFC 2445 duration ("P1W", "P2DT3H", "PT3600S", "P3600S") as seconds. Returns 0 when
     * the text can't be parsed.
     */
    public static long rfc2445DurationToSeconds(String duration) {
        if (duration == null) {
            return 0;
        }
        String text = duration.trim().toUpperCase();
        // Android's calendar provider also writes "P<n>S" without the time designator.
        Matcher plain = Pattern.compile("([+-])?P(\\d+)S").matcher(text);
        if (plain.matches()) {
            long value = Long.parseLong(plain.group(2));
            return "-".equals(plain.group(1)) ? -value : value;
        }
        Matcher matcher = RFC2445_DURATION.matcher(text);
        if (!matcher.matches() || text.endsWith("P") || text.endsWith("T")) {
            return 0;
        }
        long seconds = 0;
        seconds += group(matcher, 2) * 7 * 24 * 3600;
        seconds += group(matcher, 3) * 24 * 3600;
        seconds += group(matcher, 4) * 3600;
        seconds += group(matcher, 5) * 60;
        seconds += group(matcher, 6);
        return "-".equals(matcher.group(1)) ? -seconds : seconds;
    }

    private static long group(Matcher matcher, int index) {
        String value = matcher.group(index);
        return value == null ? 0 : Long.parseLong(value);
    }
}

package com.belnonex.hidrive.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.provider.HidrivePathProvider;
import com.belnonex.hidrive.provider.HidrivePathProviderImpl;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * This class contains methods to build HiDrive specific size strings and folder names.
 *
 */
public final class HiDriveSpecificStringUtils {

    /**
     * Binary units: each step is 1024 times the previous, so Tb is 1,099,511,627,776 bytes, which
     * still fits in a long.
     */
    public static final long Kb = 1024;
    public static final long Mb = Kb * 1024;
    public static final long Gb = Mb * 1024;
    public static final long Tb = Gb * 1024;

    /**
     * Transform the size from bytes to the appropriate measurement size string.
     *
     * @param oneFileSize Size that is needed to transform.
     * @param locale      Locale that will be used to format size.
     * @param context     Context.
     * @return Formatted size string.
     */
    public static String getSizeInString(final long oneFileSize, final Locale locale, @NonNull final Context context) {
        // -1 means an unknown size and yields an empty string. Other negative values fall through
        // to the byte mask.
        if (oneFileSize != -1) {
            // The comparisons are strict, so exactly 1024 bytes is shown with the byte mask. 1536
            // bytes gives 1.5 with the Kb mask. Division is done in float.
            return oneFileSize > Tb ? String.format(locale, getFormat(R.string.size_unit_mask_tb, context), oneFileSize / (float)Tb)
                    : oneFileSize > Gb ? String.format(locale, getFormat(R.string.size_unit_mask_gb, context), oneFileSize
                    / (float)Gb) : oneFileSize > Mb ? String.format(locale, getFormat(R.string.size_unit_mask_mb, context),
                    oneFileSize / (float)Mb) : oneFileSize > Kb ? String.format(locale, getFormat(R.string.size_unit_mask_kb, context),
                    oneFileSize / (float)Kb) : String.format(locale, getFormat(R.string.size_unit_mask_bytes, context), (float)oneFileSize);
        } else {
            return "";
        }
    }

    /**
     * Transform the size from bytes to the appropriate measurement size string.
     *
     * @param oneFileSize Size that is needed to transform.
     * @param context     Context.
     * @return Formatted size string.
     */
    public static String getSizeInString(final long oneFileSize, @NonNull final Context context) {
        if (oneFileSize != -1) {
            // Same ladder as the locale overload, but Locale.US fixes the decimal separator to a
            // period whatever the device locale is.
            return oneFileSize > Tb ? String.format(Locale.US, getFormat(R.string.size_unit_mask_tb, context), oneFileSize / (float)Tb)
                    : oneFileSize > Gb ? String.format(Locale.US, getFormat(R.string.size_unit_mask_gb, context), oneFileSize
                    / (float)Gb) : oneFileSize > Mb ? String.format(Locale.US, getFormat(R.string.size_unit_mask_mb, context),
                    oneFileSize / (float)Mb) : oneFileSize > Kb ? String.format(Locale.US, getFormat(R.string.size_unit_mask_kb, context),
                    oneFileSize / (float)Kb) : String.format(Locale.US, getFormat(R.string.size_unit_mask_bytes, context), (float)oneFileSize);
        } else {
            return "";
        }
    }

    /**
     * @param formatId resource id
     * @param context  application context
     * @return string with format
     */
    @NonNull
    private static String getFormat(final int formatId, @NonNull final Context context) {
        return context.getString(formatId); // NOPMD
    }

    /**
     * Returns a string of the file size in Gb or Tb formats depending on {@code sizeConstant} value.
     *
     * @param filesize your file size
     * @param context  application context
     * @return string of the file size in needed format.
     */
    public static String getSizeString(final long filesize, final long sizeConstant, @NonNull final Context context) {
        if (filesize != -1) {
            // "###.#" keeps at most one fractional digit and drops a trailing zero: 1.5 Gb gives
            // "1.5" and 2 Gb gives "2". DecimalFormat uses the default locale's symbols, not the
            // Locale.US passed below.
            final String formattedSize = new DecimalFormat("###.#").format(filesize / (float)sizeConstant);
            String sizeString = null;
            // sizeConstant is compared by value with the Gb and Tb constants to pick the
            // one-decimal mask.
            if (sizeConstant == Gb) {
                sizeString = getFormat(R.string.size_unit_mask_gb_presicion_one, context);
            } else if (sizeConstant == Tb) {
                sizeString = getFormat(R.string.size_unit_mask_tb_presicion_one, context);
            }
            return String.format(Locale.US, sizeString, formattedSize);
        } else {
            return "";
        }
    }

    /**
     * Replaces the user folder path with the application name, or the public folder path with its
     * label. Any other path is returned unchanged.
     */
    public static String getRootFolderNameForPath(@NonNull final Context context, @NonNull final String path) {
        return getRootFolderNameForPath(context, path, new HidrivePathProviderImpl());
    }

    public static String getRootFolderNameForPath(@NonNull final Context context, @NonNull final String path,
                                                  @NonNull final HidrivePathProvider hidrivePathProvider) {
        String newFileTitle = path;
        // The user folder is checked first, so it wins if both prefixes match. String.replace
        // substitutes every occurrence, not only the leading one.
        if (path.startsWith(hidrivePathProvider.getCurrentUserFolderPath())) {
            newFileTitle = path.replace(hidrivePathProvider.getCurrentUserFolderPath(), context.getString(R.string.application_name));
        } else if (path.startsWith(hidrivePathProvider.getPublicFolderPath())) {
            newFileTitle = path.replace(hidrivePathProvider.getPublicFolderPath(), context.getString(R.string.public_folder));
        }
        return newFileTitle;
    }
}

/*
 * Fills a panel from a file's provider. The icon and name are set straight away and the folder
 * comes from the injected title factory. A details text is built when the provider's callback
 * answers. Each loadMetaInfo call raises a request counter, and a callback writes its text only if
 * no later load has started, so a slow answer for an earlier file can't overwrite the current one.
 * describe assembles the details, adding one labelled line through line for each non-empty value.
 */
package com.belnonex.hidrive.views.exif_info;

import android.content.Context;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.dal.ExifMetaData;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;
import com.belnonex.hidrive.views.picturegallery.ExifInfoCallback;
import com.belnonex.hidrive.views.picturegallery.ExifInfoProvider;
import com.belnonex.hidrive.views.picturegallery.ExifInfoTitleFactory;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import roboguice.RoboGuice;

/**
 * The info panel of a file: its type icon, name and folder, then the metadata its provider loads
 * (size, times, and for pictures the EXIF data: pixel size, camera, exposure, date taken and
 * location). Only the answer for the file shown last is displayed.
 */
public class ExifInfoView extends LinearLayout {

    /**
     * Filled by the RoboGuice call at the end of the constructor; it stays null in the layout
     * editor.
     */
    @Inject
    private ExifInfoTitleFactory exifInfoTitleFactory;

    private final ImageView ivFileType;
    private final TextView tvFileName;
    private final TextView tvFolder;
    private final TextView tvDetails;
    private ExifInfoListener exifInfoListener;
    /**
     * Number of the latest load; each callback compares its own number against it.
     */
    private int request;

    public ExifInfoView(Context context) {
        this(context, null);
    }

    public ExifInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExifInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_exif_info, this);
        ivFileType = findViewById(R.id.ivExifFileType);
        tvFileName = findViewById(R.id.tvExifFileName);
        tvFolder = findViewById(R.id.tvExifFolder);
        tvDetails = findViewById(R.id.tvExifDetails);
        findViewById(R.id.ivExifClose).setOnClickListener(v -> {
            if (exifInfoListener != null) {
                exifInfoListener.onCloseClicked();
            }
        });
        // The layout editor has no injector, so injection is skipped there.
        if (isInEditMode()) {
            return;
        }
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    public void setExifInfoListener(ExifInfoListener exifInfoListener) {
        this.exifInfoListener = exifInfoListener;
    }

    public void loadMetaInfo(IGalleryInfo galleryInfo, ExifInfoProvider exifInfoProvider) {
        final int thisRequest = ++request;
        ivFileType.setImageResource(exifInfoProvider.getFileTypeIcon());
        tvFileName.setText(exifInfoProvider.getFileName());
        tvFolder.setText(exifInfoTitleFactory.create(getContext(), galleryInfo.getPath()));
        // Cleared so the previous file's details aren't shown while this one loads.
        tvDetails.setText("");
        exifInfoProvider.getExifInfo(new ExifInfoCallback() {
            @Override
            public void onLoadSuccess(ExifMetaData exifMetaData) {
                // For example, files A then B load as requests 1 and 2. A's late answer carries 1
                // while request is 2, so it is dropped.
                if (thisRequest == request) {
                    tvDetails.setText(describe(exifMetaData));
                }
            }

            @Override
            public void onLoadFail(String error) {
                if (thisRequest == request) {
                    tvDetails.setText(error);
                }
            }
        });
    }

    private String describe(ExifMetaData data) {
        final StringBuilder text = new StringBuilder();
        // Medium date with short time, in the device's default locale.
        final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        // Zero or negative sizes and times count as unknown and give an empty value, which line
        // skips.
        line(text, R.string.exif_info_size, data.getSize() > 0 ? Formatter.formatFileSize(getContext(), data.getSize()) : "");
        line(text, R.string.exif_info_modified, data.getMtime() > 0 ? dateFormat.format(new Date(data.getMtime())) : "");
        line(text, R.string.exif_info_created, data.getCtime() > 0 ? dateFormat.format(new Date(data.getCtime())) : "");
        // The EXIF pixel size is preferred. For example, an EXIF width of 0 and an image width of
        // 4000 gives 4000.
        final int width = data.getExifImageWidth() > 0 ? data.getExifImageWidth() : data.getImageWidth();
        final int height = data.getExifImageHeight() > 0 ? data.getExifImageHeight() : data.getImageHeight();
        line(text, R.string.exif_info_dimensions, width > 0 && height > 0 ? width + " × " + height : "");
        line(text, R.string.exif_info_date_taken, data.getDateTimeOriginal());
        // Trimmed so a missing make or model leaves no stray space; for example, an empty make and
        // model X gives X.
        line(text, R.string.exif_info_camera, (data.getMake() + " " + data.getModel()).trim());
        line(text, R.string.exif_info_exposure, data.getExposureTime());
        // Shown with one decimal, so 2.8 becomes f/2.8. The focal length below rounds to whole
        // millimetres, so 4.25 gives 4 mm.
        line(text, R.string.exif_info_aperture, data.getAperture() > 0 ? String.format(Locale.getDefault(), "f/%.1f", data.getAperture()) : "");
        line(text, R.string.exif_info_iso, data.getIso() > 0 ? String.valueOf(data.getIso()) : "");
        line(text, R.string.exif_info_focal_length, data.getFocalLength() > 0 ? String.format(Locale.getDefault(), "%.0f mm", data.getFocalLength()) : "");
        line(text, R.string.exif_info_location, data.getLocationText());
        return text.toString();
    }

    private void line(StringBuilder text, int label, String value) {
        // Null or empty values add no line, so unknown fields leave no bare label.
        if (value != null && !value.isEmpty()) {
            // A newline goes only between lines, so the text neither starts nor ends with one.
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(getContext().getString(label)).append(": ").append(value);
        }
    }
}

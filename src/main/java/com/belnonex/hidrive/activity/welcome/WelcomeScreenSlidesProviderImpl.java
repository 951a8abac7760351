/*
 * Returns a fixed list of intro slides. Each slide passes the same drawable for both image
 * arguments, followed by its title and text strings.
 */
package com.belnonex.hidrive.activity.welcome;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.dal.PagerSlide;

import java.util.Arrays;
import java.util.List;

/**
 * Four slides, one for each intro page that WelcomeActivity tracks (INTRO1 to INTRO4).
 */
public class WelcomeScreenSlidesProviderImpl implements WelcomeScreenSlidesProvider {

    @Override
    public List<PagerSlide> getSlides() {
        // Arrays.asList gives a fixed-size list, so a caller that tries to add or remove slides
        // gets an UnsupportedOperationException.
        return Arrays.asList(
                new PagerSlide(R.drawable.first_steps1_land, R.drawable.first_steps1_land,
                        R.string.welcome_slide_files_title, R.string.welcome_slide_files_text),
                new PagerSlide(R.drawable.cameraupload_album_active_blue, R.drawable.cameraupload_album_active_blue,
                        R.string.welcome_slide_camera_upload_title, R.string.welcome_slide_camera_upload_text),
                new PagerSlide(R.drawable.ic_restore_backup, R.drawable.ic_restore_backup,
                        R.string.welcome_slide_backup_title, R.string.welcome_slide_backup_text),
                new PagerSlide(R.drawable.ic_folder_encrypted, R.drawable.ic_folder_encrypted,
                        R.string.welcome_slide_encryption_title, R.string.welcome_slide_encryption_text));
    }
}

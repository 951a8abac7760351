/*
 * Turns player errors into user-facing message strings. It answers no-internet and
 * unsupported-cast-format errors itself with app resources and hands every other error to the
 * wrapped transformation.
 */
package com.belnonex.hidrive.player;

import android.content.Context;

import com.sellalin.zuzik.player.exception.SourceException;
import com.sellalin.zuzik.player.interfaces.Transformation;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.annotations.availability.Network;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.utils.network.NoInternetConnectionException;
import com.belnonex.hidrive.player.error.ChromecastUnsupportedFileException;

import roboguice.RoboGuice;

public class HidrivePlayerExceptionToMessageTransformation implements Transformation<Throwable, String> {
    private final Context context;
    private final Transformation<Throwable, String> transformation;

    /**
     * Injected in the constructor and read only by isInternetConnectionProblem.
     */
    @Inject
    @Network
    Availability networkAvailability;

    public HidrivePlayerExceptionToMessageTransformation(Context context, Transformation<Throwable, String> transformation) {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;
        this.transformation = transformation;
    }

    @Override
    public String transform(Throwable error) {
        // The connection check comes first, so for SourceException the network state at the moment
        // of the call decides which message is shown.
        if (isInternetConnectionProblem(error)) {
            return context.getString(R.string.err_no_internet);
        } else if (error instanceof ChromecastUnsupportedFileException) {
            return context.getString(R.string.error_chromecsast_unsupporting_file_extension);
        } else {
            // Any error not matched above is handed to the wrapped transformation.
            return transformation.transform(error);
        }
    }

    private boolean isInternetConnectionProblem(Throwable error) {
        // NoInternetConnectionException always counts. A SourceException counts only while the
        // network is unavailable; with the network up it falls through to the delegate.
        return error instanceof NoInternetConnectionException || (error instanceof SourceException && !networkAvailability.available());
    }
}

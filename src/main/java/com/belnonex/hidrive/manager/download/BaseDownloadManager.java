/*
 * Common base for download managers built on the pausing loader. Subclasses create the stream
 * gateway in downloadFile, and this class stops that gateway whenever the loader is cancelled or
 * paused. It also holds the progress listener that subclasses report to, and exposes the loader
 * status and whether the current gateway is still downloading.
 */
package com.belnonex.hidrive.manager.download;

import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.background.AbstractPausingLoader;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.manager.interfaces.IDownloadProgressListener;

import java.io.File;

public abstract class BaseDownloadManager extends AbstractPausingLoader {

    /**
     * Package-private so subclasses in this package can read it. When it is null, progress is not
     * reported.
     */
    IDownloadProgressListener progressListener;
    protected StreamReadingGateway<Boolean> gateway;
    protected final GetFileGatewayFactory getFileGatewayFactory;

    public BaseDownloadManager(GetFileGatewayFactory getFileGatewayFactory) {
        this.getFileGatewayFactory = getFileGatewayFactory;
    }

    public abstract void downloadFile(final String fullPath, final File toFile, boolean addShift,
                                      ParamAction<Boolean> onSuccess, ParamAction<Throwable> onError);

    public void setProgressListener(IDownloadProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    private void stopGateway() {
        // Reads the field once, so a gateway replaced between the null check and the call cannot
        // be dereferenced half-way.
        StreamReadingGateway<Boolean> gatewayLocal = gateway;
        if (gatewayLocal != null) {
            gatewayLocal.stop();
        }
    }

    @Override
    public void cancel() {
        // The loader's own cancel runs first, then the active transfer is stopped.
        super.cancel();
        stopGateway();
    }

    @Override
    public void pause() {
        super.pause();
        stopGateway();
    }

    public LoaderStatus getStatus() {
        return status;
    }

    public boolean isDownloading(){
        StreamReadingGateway<Boolean> gatewayLocal = gateway;
        return gatewayLocal != null && gatewayLocal.isDownloading();
    }
}

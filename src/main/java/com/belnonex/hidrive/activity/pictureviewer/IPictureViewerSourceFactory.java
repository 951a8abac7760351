/*
 * Contract for building the source provider that feeds a picture viewer, chosen from a file source
 * mode, the current gallery item and whether to read intermediate storage.
 */
package com.belnonex.hidrive.activity.pictureviewer;

import com.belnonex.hidrive.bll.FileSourceMode;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;
import com.belnonex.hidrive.mvp.pictureviewer.IPictureViewerSourceProvider;

public interface IPictureViewerSourceFactory {
    IPictureViewerSourceProvider createProvider(FileSourceMode fileSourceMode,
                                                IGalleryInfo iCurGalleryInfo,
                                                Boolean readIntermediateStorage);
}

/*
 * Declares a factory for gateways that inflate the zip at pathZip into pathDestination, yielding
 * RemoteFileInfo.
 */
package com.belnonex.hidrive.core.api.bll.file.inflatezip;

import com.belnonex.hidrive.api.bll.file.inflatezip.InflateZipGateway;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;

public interface InflateZipGatewayFactory {
    InflateZipGateway<RemoteFileInfo> create(String pathZip, String pathDestination);
}

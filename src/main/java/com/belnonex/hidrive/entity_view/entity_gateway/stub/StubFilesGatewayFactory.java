/*
 * Hands out StubFilesGateway instances. Only the parameterless create() returns a gateway; the
 * paged variant returns null.
 */
package com.belnonex.hidrive.entity_view.entity_gateway.stub;

import com.sellalin.zuzik.itemsview.gateway.Gateway;
import com.sellalin.zuzik.itemsview.gateway.GatewayFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;

import java.util.List;

public class StubFilesGatewayFactory implements GatewayFactory<List<FileInfo>> {

    @Override
    public Gateway<List<FileInfo>> create() {
        return new StubFilesGateway();
    }

    @Override
    public Gateway<List<FileInfo>> create(int offset, int limit) {
        return null;
    }

}

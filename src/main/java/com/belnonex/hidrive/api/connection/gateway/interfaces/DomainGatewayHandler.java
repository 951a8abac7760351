package com.belnonex.hidrive.api.connection.gateway.interfaces;

import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;

/**
 * Receives the result of a gateway request.
 */
public interface DomainGatewayHandler<T> {
    void handleDomainGatewayResult(DomainGatewayResult<T> result);
}

package com.belnonex.hidrive.api.connection.gateway;

/**
 * What a gateway hands back: either the result of a successful request or the error that ended it.
 * The accessors carry no nullability annotation: Kotlin callers read the result after checking
 * the error, as they would a Java value.
 */
public class DomainGatewayResult<T> {

    private final T result;
    private final Throwable error;

    public DomainGatewayResult(T result) {
        this.result = result;
        this.error = null;
    }

    public DomainGatewayResult(Throwable error) {
        this.result = null;
        this.error = error;
    }

    public T getResult() {
        return result;
    }

    public Throwable getError() {
        return error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public boolean isError() {
        return error != null;
    }
}

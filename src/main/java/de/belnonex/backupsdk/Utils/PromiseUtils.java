/*
 * Wraps a value in a success Result or an exception in an error Result and resolves a Deferred
 * with it at once, so callers get a promise that is already finished. The one-argument forms build
 * a new cancel token for each promise.
 */
package de.belnonex.backupsdk.Utils;

import me.tatarka.ipromise.CancelToken;
import me.tatarka.ipromise.Deferred;
import me.tatarka.ipromise.Promise;
import me.tatarka.ipromise.Result;

/**
 * Already resolved promises of results, for steps that finish at once.
 */
public class PromiseUtils {

    public static <T> Promise<Result<T, Exception>> done(T value) {
        return done(value, generateCancelToken());
    }

    public static <T> Promise<Result<T, Exception>> done(T value, CancelToken cancelToken) {
        return new Deferred<Result<T, Exception>>(cancelToken).resolve(Result.<T, Exception>success(value)).promise();
    }

    public static <T> Promise<Result<T, Exception>> fail(Exception error) {
        return fail(error, generateCancelToken());
    }

    public static <T> Promise<Result<T, Exception>> fail(Exception error, CancelToken cancelToken) {
        return new Deferred<Result<T, Exception>>(cancelToken).resolve(Result.<T, Exception>error(error)).promise();
    }

    /**
     * Each call returns a new token, so promises built without a token share none.
     */
    public static CancelToken generateCancelToken() {
        return new CancelToken();
    }
}

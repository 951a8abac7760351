/*
 * Holds either a success value or an error; the isSuccess flag, not a null check, decides which
 * one. A success may therefore carry null. Each getter works only for its own side and throws
 * IllegalStateException naming the held value otherwise. The nested classes adapt this type to the
 * promise Listener, Map and Chain interfaces, each branching on isSuccess and handing one side to
 * a subclass hook.
 */
package me.tatarka.ipromise;

/**
 * Either a success value or an error.
 */
public final class Result<T, E> {
    private final T success;
    private final E error;
    private final boolean isSuccess;

    /**
     * Private, so the two factories below are the only way to build a Result and the unused side
     * is always null.
     */
    private Result(T success, E error, boolean isSuccess) {
        this.success = success;
        this.error = error;
        this.isSuccess = isSuccess;
    }

    public static <T, E> Result<T, E> success(T value) {
        return new Result<>(value, null, true);
    }

    public static <T, E> Result<T, E> error(E error) {
        return new Result<>(null, error, false);
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public boolean isError() {
        return !isSuccess;
    }

    /**
     * Calling this on an error throws. Check isSuccess first, as every nested adapter here does.
     */
    public T getSuccess() {
        if (!isSuccess) {
            throw new IllegalStateException("Result is an error: " + error);
        }
        return success;
    }

    public E getError() {
        if (isSuccess) {
            throw new IllegalStateException("Result is a success: " + success);
        }
        return error;
    }

    @Override
    public String toString() {
        // Prints the held side only, e.g. Success(3) or Error(timeout).
        return isSuccess ? "Success(" + success + ")" : "Error(" + error + ")";
    }

    /**
     * Listens to a promise of a result, split into success and error.
     */
    public static abstract class Listener<T, E> implements me.tatarka.ipromise.Listener<Result<T, E>> {
        /**
         * Final, so subclasses choose behaviour only by overriding success and error. Both default
         * to no-ops, so an error nobody overrides is silently dropped.
         */
        @Override
        public final void receive(Result<T, E> result) {
            if (result.isSuccess()) {
                success(result.getSuccess());
            } else {
                error(result.getError());
            }
        }

        protected void success(T result) {
        }

        protected void error(E error) {
        }
    }

    /**
     * Maps a success value; an error passes through unchanged.
     */
    public static abstract class Map<T, R, E> implements me.tatarka.ipromise.func.Map<Result<T, E>, Result<R, E>> {
        @Override
        public final Result<R, E> map(Result<T, E> result) {
            // Only the success side is mapped. For example, Result<Integer,String>.error("io")
            // becomes a new Result<R,String>.error("io"), rebuilt because the success type
            // changes.
            if (result.isSuccess()) {
                return Result.success(success(result.getSuccess()));
            }
            return Result.error(result.getError());
        }

        protected abstract R success(T value);
    }

    /**
     * Chains the next promise from a success or from an error.
     */
    public static abstract class Chain<T, E, R> implements me.tatarka.ipromise.func.Chain<Result<T, E>, R> {
        @Override
        public final R chain(Result<T, E> result) {
            if (result.isSuccess()) {
                return success(result.getSuccess());
            }
            return error(result.getError());
        }

        /**
         * Both hooks are abstract here, so each subclass must decide what an error chains to.
         */
        protected abstract R success(T value);

        protected abstract R error(E error);
    }

    /**
     * Chains the next promise of a result from a success; an error passes through unchanged unless
     * {@link #error} is overridden.
     */
    public static abstract class ChainPromise<T, R, E> implements me.tatarka.ipromise.func.Chain<Result<T, E>, Promise<Result<R, E>>> {
        @Override
        public final Promise<Result<R, E>> chain(Result<T, E> result) {
            if (result.isSuccess()) {
                return success(result.getSuccess());
            }
            return error(result.getError());
        }

        protected abstract Promise<Result<R, E>> success(T value);

        protected Promise<Result<R, E>> error(E error) {
            // Wraps the error in a promise that is already resolved. When Promise.then(Chain)
            // listens to it, the listener fires at once and the error moves down the chain.
            return new Deferred<Result<R, E>>().resolve(Result.<R, E>error(error)).promise();
        }
    }
}

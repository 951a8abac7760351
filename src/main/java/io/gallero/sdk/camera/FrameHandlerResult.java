package io.gallero.sdk.camera;

/**
 * What a frame handler hands to its result handlers: a value (null when the frame held nothing),
 * or the reason there is none.
 */
public abstract class FrameHandlerResult<T, E> {

    private FrameHandlerResult() {
    }

    public static final class Success<T, E> extends FrameHandlerResult<T, E> {
        private final T value;

        public Success(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }
    }

    public static final class Failure<T, E> extends FrameHandlerResult<T, E> {
        private final E error;

        public Failure(E error) {
            this.error = error;
        }

        public E getError() {
            return error;
        }
    }
}

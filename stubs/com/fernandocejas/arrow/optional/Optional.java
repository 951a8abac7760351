// Stand-in for com.fernandocejas.arrow.optional.Optional of the Arrow library (Fernando Cejas),
// which no registry serves. Written from the app's callers: of, absent, isPresent, get, or and
// transform.
package com.fernandocejas.arrow.optional;

import com.fernandocejas.arrow.functions.Function;

/**
 * A value that may be absent. An Optional never holds null.
 */
public abstract class Optional<T> {

    private Optional() {
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> absent() {
        return (Optional<T>) Absent.INSTANCE;
    }

    public static <T> Optional<T> of(T reference) {
        if (reference == null) {
            throw new NullPointerException("Optional.of(null)");
        }
        return new Present<>(reference);
    }

    public abstract boolean isPresent();

    /**
     * Throws IllegalStateException when the value is absent.
     */
    public abstract T get();

    /**
     * The value when present, otherwise the default given.
     */
    public abstract T or(T defaultValue);

    /**
     * The value turned by the function when present, otherwise absent.
     */
    public abstract <V> Optional<V> transform(Function<? super T, V> function);

    private static final class Present<T> extends Optional<T> {
        private final T reference;

        Present(T reference) {
            this.reference = reference;
        }

        @Override
        public boolean isPresent() {
            return true;
        }

        @Override
        public T get() {
            return reference;
        }

        @Override
        public T or(T defaultValue) {
            return reference;
        }

        @Override
        public <V> Optional<V> transform(Function<? super T, V> function) {
            return Optional.of(function.apply(reference));
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Present && reference.equals(((Present<?>) other).reference);
        }

        @Override
        public int hashCode() {
            return 0x598df91c + reference.hashCode();
        }

        @Override
        public String toString() {
            return "Optional.of(" + reference + ")";
        }
    }

    private static final class Absent extends Optional<Object> {
        static final Absent INSTANCE = new Absent();

        @Override
        public boolean isPresent() {
            return false;
        }

        @Override
        public Object get() {
            throw new IllegalStateException("Optional.get() cannot be called on an absent value");
        }

        @Override
        public Object or(Object defaultValue) {
            return defaultValue;
        }

        @Override
        public <V> Optional<V> transform(Function<? super Object, V> function) {
            return Optional.absent();
        }

        @Override
        public String toString() {
            return "Optional.absent()";
        }
    }
}

/*
 * Holds at most one non-null value, and marks absence with a null reference. Every absent instance
 * is the one shared ABSENT, which works because the class is immutable. The factories differ on
 * null: of throws, while fromNullable maps it to absent. The accessors either throw (get), fall
 * back to a default (or), or return null (orNull).
 */
package com.belnonex.hidrive.core.optional;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Function;

/**
 * An immutable holder of either one non-null value (present) or nothing (absent).
 */
public final class Optional<T> {

    /**
     * Shared by every type parameter through the unchecked cast in absent; it holds no value of
     * any type.
     */
    private static final Optional<?> ABSENT = new Optional<>(null);

    @Nullable
    private final T reference;

    private Optional(@Nullable T reference) {
        this.reference = reference;
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> absent() {
        return (Optional<T>) ABSENT;
    }

    /**
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> Optional<T> of(@NonNull T reference) {
        if (reference == null) {
            throw new NullPointerException("Optional.of(null)");
        }
        return new Optional<>(reference);
    }

    public static <T> Optional<T> fromNullable(@Nullable T nullableReference) {
        return nullableReference == null ? Optional.<T>absent() : new Optional<>(nullableReference);
    }

    public boolean isPresent() {
        return reference != null;
    }

    /**
     * @throws IllegalStateException if the value is absent
     */
    @NonNull
    public T get() {
        if (reference == null) {
            throw new IllegalStateException("Optional.get() cannot be called on an absent value");
        }
        return reference;
    }

    @NonNull
    public T or(@NonNull T defaultValue) {
        if (defaultValue == null) {
            throw new NullPointerException("use Optional.orNull() instead of Optional.or(null)");
        }
        return reference != null ? reference : defaultValue;
    }

    /**
     * Unlike or(T), the supplier's result isn't checked, so a supplier returning null makes this
     * return null; the supplier runs only when the value is absent.
     */
    public T or(@NonNull Supplier<? extends T> supplier) {
        return reference != null ? reference : supplier.get();
    }

    @Nullable
    public T orNull() {
        return reference;
    }

    /**
     * Applies {@code function} to the present value; an absent value stays absent, and a null
     * result gives an absent value.
     */
    public <V> Optional<V> transform(@NonNull Function<? super T, V> function) {
        // For example, Optional.of("a") with a function returning null gives absent, and with one
        // returning "A" gives Optional.of("A").
        return reference != null ? Optional.fromNullable(function.apply(reference)) : Optional.<V>absent();
    }

    public void ifPresent(@NonNull Consumer<? super T> consumer) {
        if (reference != null) {
            consumer.accept(reference);
        }
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (this == object) {
            return true;
        }
        // Any two absent Optionals are equal, whatever their type parameter; present ones compare
        // their values with equals.
        if (!(object instanceof Optional)) {
            return false;
        }
        Object other = ((Optional<?>) object).reference;
        return reference == null ? other == null : reference.equals(other);
    }

    @Override
    public int hashCode() {
        // Absent hashes to 0, which matches equals treating all absent instances as equal.
        return reference == null ? 0 : reference.hashCode();
    }

    @Override
    public String toString() {
        return reference == null ? "Optional.absent()" : "Optional.of(" + reference + ")";
    }
}

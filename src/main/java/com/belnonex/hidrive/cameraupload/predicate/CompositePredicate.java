/*
 * Checks its predicates in constructor order and stops at the first one that fails, so the ones
 * after it are never evaluated.
 */
package com.belnonex.hidrive.cameraupload.predicate;

import com.belnonex.hidrive.core.interfaces.predicate.Predicate;

import java.util.Arrays;
import java.util.List;

/**
 * Satisfied when every one of its predicates is satisfied.
 */
public class CompositePredicate<T> implements Predicate<T> {

    private final List<Predicate<T>> predicates;

    @SafeVarargs
    public CompositePredicate(Predicate<T>... predicates) {
        // With no predicates the list is empty and satisfied returns true.
        this.predicates = Arrays.asList(predicates);
    }

    @Override
    public boolean satisfied(T value) {
        for (Predicate<T> predicate : predicates) {
            if (!predicate.satisfied(value)) {
                return false;
            }
        }
        return true;
    }
}

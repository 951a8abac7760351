/*
 * Guava predicate that is true when a file or directory exists at the given path.
 */
package com.sellalin.zuzik.exoplayer.player_initializer.predicate;

import com.google.common.base.Predicate;

import java.io.File;

public class LocalFileUriPredicate implements Predicate<String>{
    @Override
    public boolean apply(String path) {
        return new File(path).exists();
    }
}

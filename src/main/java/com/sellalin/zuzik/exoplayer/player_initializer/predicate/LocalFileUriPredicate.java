package com.sellalin.zuzik.exoplayer.player_initializer.predicate;

import com.google.android.exoplayer2.util.Predicate;

import java.io.File;

public class LocalFileUriPredicate implements Predicate<String>{
    @Override
    public boolean evaluate(String path) {
        return new File(path).exists();
    }
}

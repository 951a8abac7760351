package com.belnonex.hidrive.db.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;

/**
 * RxRoom.createSingle, which the DAO _Impl classes call and which androidx.room:room-rxjava2 has
 * only from 2.1 on (the build uses 2.0.0 beside room-runtime 2.2.5; newer versions are not served
 * or need a newer Room). The _Impl classes import this class in place of androidx.room.RxRoom; they
 * use no other method of it.
 */
public final class RxRoom {

    private RxRoom() {
    }

    /**
     * Runs the query when subscribed and emits its result. The query throws
     * androidx.room.EmptyResultSetException when a single row was asked for and none came back;
     * that becomes the Single's error.
     */
    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.create(emitter -> {
            try {
                emitter.onSuccess(callable.call());
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
        });
    }
}

/*
 * Stores and reads favorite file records in the favorites table of a Room database, turning each
 * RemoteFileDBInfo into sixteen column values and back again. Writes (create, delete, both update
 * forms, deleteAll) run synchronously inside one transaction per call, and that transaction is
 * marked successful only after every row statement has finished, so a failure part way through
 * rolls back the whole batch. Reads (getAll, getByPath, getByPaths, getCount) bind their arguments
 * when the method is called, then wrap the cursor work in a Callable passed to
 * RxRoom.createSingle. getEntitiesFactory serves paged reads of a caller-supplied query through a
 * converter that tolerates missing columns. The delete and update statements find rows by the path
 * column.
 */
package com.belnonex.hidrive.db.room.entity.favorite;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import com.belnonex.hidrive.db.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.belnonex.hidrive.db.dal.RemoteFileDBInfo;
import com.belnonex.hidrive.db.room.entity.image_info.ImageInfoDatabaseEntity;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every adapter and the shared delete statement are built once in the constructor and then reused
 * by all calls, so an instance is bound to the single RoomDatabase passed in.
 */
public final class FavoritesDao_Impl implements FavoritesDao {
    /**
     * Database that every adapter, shared statement and read query of this instance runs against;
     * it also supplies the begin, success and end calls that frame each write.
     */
    private final RoomDatabase __db;
    /**
     * Binds all sixteen columns of a record. INSERT OR REPLACE means a new row that clashes with
     * an existing row on a table constraint replaces that row instead of failing.
     */
    private final EntityInsertionAdapter<RemoteFileDBInfo> __insertionAdapterOfRemoteFileDBInfo;
    /**
     * Deletes by path alone; every other field of the record passed in is ignored.
     */
    private final EntityDeletionOrUpdateAdapter<RemoteFileDBInfo> __deletionAdapterOfRemoteFileDBInfo;
    /**
     * Rewrites all sixteen columns of the row whose path equals the record's own path.
     */
    private final EntityDeletionOrUpdateAdapter<RemoteFileDBInfo> __updateAdapterOfRemoteFileDBInfo;
    /**
     * Parameterless statement that empties the table; it is shared so deleteAll can reuse one
     * compiled statement rather than preparing it on every call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Only builds the SQL adapters and statement; nothing reads or writes the database until one
     * of the methods below runs.
     */
    public FavoritesDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRemoteFileDBInfo = new EntityInsertionAdapter<RemoteFileDBInfo>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes the bind indexes in bind: 1 is the id column, 2
                // path, 3 name, and so on up to 15 and 16 for the image size. Adding or moving a
                // column means shifting every index after it, here and in the update adapter.
                return "INSERT OR REPLACE INTO `favorites` (`hidriveId`,`path`,`name`,`isDirectory`,`lastModified`,`creationTime`,`contentLength`,`isHidden`,`isReadOnly`,`isWritable`,`isTeamfolder`,`decodedName`,`nameCollationKey`,`mHash`,`image_width`,`image_height`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RemoteFileDBInfo value) {
                // Each nullable reference field is bound as SQL NULL when it is absent rather than
                // being handed to bindString.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                if (value.path == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.path);
                }
                if (value.name == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.name);
                }
                // Booleans are stored as the integers 1 and 0; every reader in this class turns
                // any nonzero value back into true.
                final int _tmp;
                _tmp = value.isDirectory ? 1 : 0;
                stmt.bindLong(4, _tmp);
                // These long fields are primitives, so they cannot be null and are bound directly
                // without a null branch.
                stmt.bindLong(5, value.lastModified);
                stmt.bindLong(6, value.creationTime);
                stmt.bindLong(7, value.contentLength);
                final int _tmp_1;
                _tmp_1 = value.isHidden ? 1 : 0;
                stmt.bindLong(8, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.isReadable ? 1 : 0;
                stmt.bindLong(9, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.isWritable ? 1 : 0;
                stmt.bindLong(10, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.isTeamfolder ? 1 : 0;
                stmt.bindLong(11, _tmp_4);
                if (value.decodedName == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.decodedName);
                }
                if (value.nameCollationKey == null) {
                    stmt.bindNull(13);
                } else {
                    // The collation key is stored as a blob, byte for byte, and read back with
                    // getBlob.
                    stmt.bindBlob(13, value.nameCollationKey);
                }
                if (value.mHash == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.mHash);
                }
                // The embedded image size is flattened into two columns. A null imageInfo writes
                // NULL to both, which is exactly the case the readers map back to a null
                // imageInfo, so a record without size survives a round trip.
                final ImageInfoDatabaseEntity _tmpImageInfo = value.imageInfo;
                if (_tmpImageInfo != null) {
                    stmt.bindLong(15, _tmpImageInfo.getWidth());
                    stmt.bindLong(16, _tmpImageInfo.getHeight());
                } else {
                    stmt.bindNull(15);
                    stmt.bindNull(16);
                }
            }
        };
        this.__deletionAdapterOfRemoteFileDBInfo = new EntityDeletionOrUpdateAdapter<RemoteFileDBInfo>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `favorites` WHERE `path` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RemoteFileDBInfo value) {
                // A record with a null path binds NULL, and since path = NULL is never true in
                // SQL, nothing is deleted for that record.
                if (value.path == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.path);
                }
            }
        };
        this.__updateAdapterOfRemoteFileDBInfo = new EntityDeletionOrUpdateAdapter<RemoteFileDBInfo>(__db) {
            @Override
            public String createQuery() {
                // The WHERE clause uses the record's own path (bound last, at index 17), so an
                // update cannot move a row to a new path: a record whose path has changed matches
                // no row and updates nothing. OR ABORT turns a constraint clash into an exception,
                // which skips the success mark and rolls back the enclosing transaction.
                return "UPDATE OR ABORT `favorites` SET `hidriveId` = ?,`path` = ?,`name` = ?,`isDirectory` = ?,`lastModified` = ?,`creationTime` = ?,`contentLength` = ?,`isHidden` = ?,`isReadOnly` = ?,`isWritable` = ?,`isTeamfolder` = ?,`decodedName` = ?,`nameCollationKey` = ?,`mHash` = ?,`image_width` = ?,`image_height` = ? WHERE `path` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RemoteFileDBInfo value) {
                // Indexes 1 to 16 follow the same order and null handling as the insert adapter,
                // so both statements store a record identically.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                if (value.path == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.path);
                }
                if (value.name == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.name);
                }
                final int _tmp;
                _tmp = value.isDirectory ? 1 : 0;
                stmt.bindLong(4, _tmp);
                stmt.bindLong(5, value.lastModified);
                stmt.bindLong(6, value.creationTime);
                stmt.bindLong(7, value.contentLength);
                final int _tmp_1;
                _tmp_1 = value.isHidden ? 1 : 0;
                stmt.bindLong(8, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.isReadable ? 1 : 0;
                stmt.bindLong(9, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.isWritable ? 1 : 0;
                stmt.bindLong(10, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.isTeamfolder ? 1 : 0;
                stmt.bindLong(11, _tmp_4);
                if (value.decodedName == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.decodedName);
                }
                if (value.nameCollationKey == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindBlob(13, value.nameCollationKey);
                }
                if (value.mHash == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.mHash);
                }
                final ImageInfoDatabaseEntity _tmpImageInfo = value.imageInfo;
                if (_tmpImageInfo != null) {
                    stmt.bindLong(15, _tmpImageInfo.getWidth());
                    stmt.bindLong(16, _tmpImageInfo.getHeight());
                } else {
                    stmt.bindNull(15);
                    stmt.bindNull(16);
                }
                // Index 17 is the WHERE key; it repeats the path already bound at index 2.
                if (value.path == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.path);
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM favorites";
                return _query;
            }
        };
    }

    @Override
    public void create(final RemoteFileDBInfo... items) {
        // Room's guard is run before beginTransaction, so a call from a disallowed context fails
        // before anything is written.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Inserts the items one after another in the same transaction; an empty array inserts
            // nothing. If one insert throws, setTransactionSuccessful is skipped and
            // endTransaction rolls back the earlier inserts.
            __insertionAdapterOfRemoteFileDBInfo.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            // endTransaction sits in finally so the transaction is always closed; without the
            // success mark it rolls back instead of committing.
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final RemoteFileDBInfo... items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the delete once per item; each matches by path, so a duplicate item or a path
            // not in the table deletes nothing extra.
            __deletionAdapterOfRemoteFileDBInfo.handleMultiple(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final RemoteFileDBInfo info) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Updates the row matching info.path; matching zero rows is not treated as an error.
            __updateAdapterOfRemoteFileDBInfo.handle(info);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final List<RemoteFileDBInfo> items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Batch form: every item is updated inside one transaction, so an abort on any item
            // also undoes the items updated before it.
            __updateAdapterOfRemoteFileDBInfo.handleMultiple(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released after it ends,
        // inside finally, so it is returned for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public Single<List<RemoteFileDBInfo>> getAll() {
        // The query is fixed and has no arguments, so acquire is asked for zero bind slots.
        final String _sql = "select * from favorites";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // No database read happens in getAll itself; the cursor is opened only when call runs, and
        // each run executes the same query afresh.
        return RxRoom.createSingle(new Callable<List<RemoteFileDBInfo>>() {
            @Override
            public List<RemoteFileDBInfo> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indexes are looked up once, before the row loop.
                    // getColumnIndexOrThrow fails the whole read if an expected column is missing
                    // from select *, unlike the lenient converter used for paging.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "hidriveId");
                    final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfIsDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "isDirectory");
                    final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
                    final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
                    final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
                    final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "isHidden");
                    final int _cursorIndexOfIsReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "isReadOnly");
                    final int _cursorIndexOfIsWritable = CursorUtil.getColumnIndexOrThrow(_cursor, "isWritable");
                    final int _cursorIndexOfIsTeamfolder = CursorUtil.getColumnIndexOrThrow(_cursor, "isTeamfolder");
                    final int _cursorIndexOfDecodedName = CursorUtil.getColumnIndexOrThrow(_cursor, "decodedName");
                    final int _cursorIndexOfNameCollationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "nameCollationKey");
                    final int _cursorIndexOfMHash = CursorUtil.getColumnIndexOrThrow(_cursor, "mHash");
                    final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
                    final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
                    // Sized from the row count so the list does not grow during the loop.
                    final List<RemoteFileDBInfo> _result = new ArrayList<RemoteFileDBInfo>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final RemoteFileDBInfo _item;
                        final ImageInfoDatabaseEntity _tmpImageInfo;
                        // imageInfo stays null only when both size columns are NULL; if just one
                        // is NULL the object is still built, with getInt supplying the value for
                        // the NULL side. Example: width 640 and height 480 give an
                        // ImageInfoDatabaseEntity of 640 by 480.
                        if (_cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight)) {
                            _tmpImageInfo = null;
                        } else {
                            final int _tmpWidth;
                            _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                            final int _tmpHeight;
                            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                            _tmpImageInfo = new ImageInfoDatabaseEntity(_tmpWidth, _tmpHeight);
                        }
                        // Fields are assigned after construction; text and blob columns read as
                        // null where the stored value is NULL.
                        _item = new RemoteFileDBInfo();
                        _item.id = _cursor.getString(_cursorIndexOfId);
                        _item.path = _cursor.getString(_cursorIndexOfPath);
                        _item.name = _cursor.getString(_cursorIndexOfName);
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsDirectory);
                        // Any nonzero integer counts as true, so the stored 1 written by the
                        // adapters reads back as true and 0 as false.
                        _item.isDirectory = _tmp != 0;
                        _item.lastModified = _cursor.getLong(_cursorIndexOfLastModified);
                        _item.creationTime = _cursor.getLong(_cursorIndexOfCreationTime);
                        _item.contentLength = _cursor.getLong(_cursorIndexOfContentLength);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsHidden);
                        _item.isHidden = _tmp_1 != 0;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsReadable);
                        _item.isReadable = _tmp_2 != 0;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsWritable);
                        _item.isWritable = _tmp_3 != 0;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfIsTeamfolder);
                        _item.isTeamfolder = _tmp_4 != 0;
                        _item.decodedName = _cursor.getString(_cursorIndexOfDecodedName);
                        _item.nameCollationKey = _cursor.getBlob(_cursorIndexOfNameCollationKey);
                        _item.mHash = _cursor.getString(_cursorIndexOfMHash);
                        _item.imageInfo = _tmpImageInfo;
                        _result.add(_item);
                    }
                    // An empty table gives an empty list, not null.
                    return _result;
                } finally {
                    // Closed in finally so a failure while mapping a row does not leak the cursor.
                    _cursor.close();
                }
            }

            // The pooled query object is handed back only when this callable is garbage collected,
            // because call may run more than once and each run needs the statement still bound.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Single<List<RemoteFileDBInfo>> getByPath(final String path) {
        final String _sql = "select * from favorites where path=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // The path is bound once, here, when getByPath is called; each later run of the callable
        // reuses that binding.
        int _argIndex = 1;
        // A null path binds NULL, and path=NULL is never true in SQL, so the result is an empty
        // list rather than the rows whose path is NULL.
        if (path == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, path);
        }
        return RxRoom.createSingle(new Callable<List<RemoteFileDBInfo>>() {
            @Override
            public List<RemoteFileDBInfo> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Same strict column lookup as getAll: a missing column throws rather than
                    // leaving a field at its default.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "hidriveId");
                    final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfIsDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "isDirectory");
                    final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
                    final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
                    final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
                    final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "isHidden");
                    final int _cursorIndexOfIsReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "isReadOnly");
                    final int _cursorIndexOfIsWritable = CursorUtil.getColumnIndexOrThrow(_cursor, "isWritable");
                    final int _cursorIndexOfIsTeamfolder = CursorUtil.getColumnIndexOrThrow(_cursor, "isTeamfolder");
                    final int _cursorIndexOfDecodedName = CursorUtil.getColumnIndexOrThrow(_cursor, "decodedName");
                    final int _cursorIndexOfNameCollationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "nameCollationKey");
                    final int _cursorIndexOfMHash = CursorUtil.getColumnIndexOrThrow(_cursor, "mHash");
                    final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
                    final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
                    final List<RemoteFileDBInfo> _result = new ArrayList<RemoteFileDBInfo>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final RemoteFileDBInfo _item;
                        final ImageInfoDatabaseEntity _tmpImageInfo;
                        // Same image-size rule as getAll: imageInfo is null only when both size
                        // columns are NULL.
                        if (_cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight)) {
                            _tmpImageInfo = null;
                        } else {
                            final int _tmpWidth;
                            _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                            final int _tmpHeight;
                            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                            _tmpImageInfo = new ImageInfoDatabaseEntity(_tmpWidth, _tmpHeight);
                        }
                        _item = new RemoteFileDBInfo();
                        _item.id = _cursor.getString(_cursorIndexOfId);
                        _item.path = _cursor.getString(_cursorIndexOfPath);
                        _item.name = _cursor.getString(_cursorIndexOfName);
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsDirectory);
                        _item.isDirectory = _tmp != 0;
                        _item.lastModified = _cursor.getLong(_cursorIndexOfLastModified);
                        _item.creationTime = _cursor.getLong(_cursorIndexOfCreationTime);
                        _item.contentLength = _cursor.getLong(_cursorIndexOfContentLength);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsHidden);
                        _item.isHidden = _tmp_1 != 0;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsReadable);
                        _item.isReadable = _tmp_2 != 0;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsWritable);
                        _item.isWritable = _tmp_3 != 0;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfIsTeamfolder);
                        _item.isTeamfolder = _tmp_4 != 0;
                        _item.decodedName = _cursor.getString(_cursorIndexOfDecodedName);
                        _item.nameCollationKey = _cursor.getBlob(_cursorIndexOfNameCollationKey);
                        _item.mHash = _cursor.getString(_cursorIndexOfMHash);
                        _item.imageInfo = _tmpImageInfo;
                        _result.add(_item);
                    }
                    // When no row has the given path the list is empty; that is not reported as an
                    // error.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Single<List<RemoteFileDBInfo>> getByPaths(final String... paths) {
        // The IN list gets one placeholder per path, so the SQL text depends on the call. Example:
        // three paths give select * from favorites where path in(?,?,?) with bind indexes 1 to 3.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("select ");
        _stringBuilder.append("*");
        _stringBuilder.append(" from favorites where path in(");
        final int _inputSize = paths.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        // The bind slot count equals the number of paths, matching the placeholders appended
        // above.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binds in array order starting at index 1. A null element binds NULL, which matches no
        // row; a repeated path still yields each matching row once, because IN only tests
        // membership.
        for (String _item : paths) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        return RxRoom.createSingle(new Callable<List<RemoteFileDBInfo>>() {
            @Override
            public List<RemoteFileDBInfo> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "hidriveId");
                    final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfIsDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "isDirectory");
                    final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
                    final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
                    final int _cursorIndexOfContentLength = CursorUtil.getColumnIndexOrThrow(_cursor, "contentLength");
                    final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "isHidden");
                    final int _cursorIndexOfIsReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "isReadOnly");
                    final int _cursorIndexOfIsWritable = CursorUtil.getColumnIndexOrThrow(_cursor, "isWritable");
                    final int _cursorIndexOfIsTeamfolder = CursorUtil.getColumnIndexOrThrow(_cursor, "isTeamfolder");
                    final int _cursorIndexOfDecodedName = CursorUtil.getColumnIndexOrThrow(_cursor, "decodedName");
                    final int _cursorIndexOfNameCollationKey = CursorUtil.getColumnIndexOrThrow(_cursor, "nameCollationKey");
                    final int _cursorIndexOfMHash = CursorUtil.getColumnIndexOrThrow(_cursor, "mHash");
                    final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "image_width");
                    final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "image_height");
                    final List<RemoteFileDBInfo> _result = new ArrayList<RemoteFileDBInfo>(_cursor.getCount());
                    // The loop variable is _item_1 because _item already names each input path in
                    // the bind loop above.
                    while (_cursor.moveToNext()) {
                        final RemoteFileDBInfo _item_1;
                        final ImageInfoDatabaseEntity _tmpImageInfo;
                        // Same image-size rule as the other readers: null only when both size
                        // columns are NULL.
                        if (_cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight)) {
                            _tmpImageInfo = null;
                        } else {
                            final int _tmpWidth;
                            _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                            final int _tmpHeight;
                            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                            _tmpImageInfo = new ImageInfoDatabaseEntity(_tmpWidth, _tmpHeight);
                        }
                        _item_1 = new RemoteFileDBInfo();
                        _item_1.id = _cursor.getString(_cursorIndexOfId);
                        _item_1.path = _cursor.getString(_cursorIndexOfPath);
                        _item_1.name = _cursor.getString(_cursorIndexOfName);
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsDirectory);
                        _item_1.isDirectory = _tmp != 0;
                        _item_1.lastModified = _cursor.getLong(_cursorIndexOfLastModified);
                        _item_1.creationTime = _cursor.getLong(_cursorIndexOfCreationTime);
                        _item_1.contentLength = _cursor.getLong(_cursorIndexOfContentLength);
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsHidden);
                        _item_1.isHidden = _tmp_1 != 0;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsReadable);
                        _item_1.isReadable = _tmp_2 != 0;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsWritable);
                        _item_1.isWritable = _tmp_3 != 0;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfIsTeamfolder);
                        _item_1.isTeamfolder = _tmp_4 != 0;
                        _item_1.decodedName = _cursor.getString(_cursorIndexOfDecodedName);
                        _item_1.nameCollationKey = _cursor.getBlob(_cursorIndexOfNameCollationKey);
                        _item_1.mHash = _cursor.getString(_cursorIndexOfMHash);
                        _item_1.imageInfo = _tmpImageInfo;
                        _result.add(_item_1);
                    }
                    // Rows come back in whatever order the database returns them, not in the order
                    // of the paths argument, since the query has no ORDER BY.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Single<Long> getCount() {
        // count(*) without GROUP BY yields exactly one non-NULL row, so an empty table gives 0 and
        // the empty-result branch below is not reached for this query.
        final String _sql = "select count(*) from favorites";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return RxRoom.createSingle(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Long _result;
                    // Reads only the first row and its first column, which is where the count
                    // sits.
                    if (_cursor.moveToFirst()) {
                        final Long _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    // A missing or NULL value is thrown from call as an EmptyResultSetException
                    // carrying the SQL text, rather than returned as null.
                    if(_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Same late release as the list queries, so repeated runs of call keep a live
                // statement.
                _statement.release();
            }
        });
    }

    /**
     * The caller supplies the full query, so the columns selected and the ordering are decided by
     * the caller; the Integer key is the row position used by the LimitOffsetDataSource for
     * paging.
     */
    @Override
    public DataSource.Factory<Integer, RemoteFileDBInfo> getEntitiesFactory(
            final SupportSQLiteQuery _internalQuery) {
        return new DataSource.Factory<Integer, RemoteFileDBInfo>() {
            @Override
            public LimitOffsetDataSource<RemoteFileDBInfo> create() {
                // favorites is the table watched for changes, so a write to it invalidates the
                // data source and paging asks this factory for a new one; false means counting and
                // loading are not wrapped in a transaction.
                return new LimitOffsetDataSource<RemoteFileDBInfo>(__db, _internalQuery, false, "favorites") {
                    @Override
                    protected List<RemoteFileDBInfo> convertRows(final Cursor cursor) {
                        final List<RemoteFileDBInfo> result = new ArrayList<RemoteFileDBInfo>(cursor.getCount());
                        while (cursor.moveToNext()) {
                            final RemoteFileDBInfo _item;
                            _item = __entityCursorConverter_comStratoHidriveDbDalRemoteFileDBInfo(cursor);
                            result.add(_item);
                        }
                        return result;
                    }
                };
            }
        };
    }

    /**
     * Maps the cursor's current row without moving the cursor. Unlike the typed queries it looks
     * columns up with getColumnIndex, which returns -1 for an absent column, and leaves the
     * matching field at its default (null, false or 0) instead of throwing.
     */
    private RemoteFileDBInfo __entityCursorConverter_comStratoHidriveDbDalRemoteFileDBInfo(
            final Cursor cursor) {
        // Column indexes are looked up again for every row, since the converter keeps no state
        // between calls.
        final int _cursorIndexOfId = cursor.getColumnIndex("hidriveId");
        final int _cursorIndexOfPath = cursor.getColumnIndex("path");
        final int _cursorIndexOfName = cursor.getColumnIndex("name");
        final int _cursorIndexOfIsDirectory = cursor.getColumnIndex("isDirectory");
        final int _cursorIndexOfLastModified = cursor.getColumnIndex("lastModified");
        final int _cursorIndexOfCreationTime = cursor.getColumnIndex("creationTime");
        final int _cursorIndexOfContentLength = cursor.getColumnIndex("contentLength");
        final int _cursorIndexOfIsHidden = cursor.getColumnIndex("isHidden");
        final int _cursorIndexOfIsReadable = cursor.getColumnIndex("isReadOnly");
        final int _cursorIndexOfIsWritable = cursor.getColumnIndex("isWritable");
        final int _cursorIndexOfIsTeamfolder = cursor.getColumnIndex("isTeamfolder");
        final int _cursorIndexOfDecodedName = cursor.getColumnIndex("decodedName");
        final int _cursorIndexOfNameCollationKey = cursor.getColumnIndex("nameCollationKey");
        final int _cursorIndexOfMHash = cursor.getColumnIndex("mHash");
        final int _cursorIndexOfWidth = cursor.getColumnIndex("image_width");
        final int _cursorIndexOfHeight = cursor.getColumnIndex("image_height");
        final ImageInfoDatabaseEntity _tmpImageInfo;
        // imageInfo is built when at least one size column is present and non-NULL. Example: a
        // projection with image_width 320 but no image_height column gives an
        // ImageInfoDatabaseEntity of 320 by 0; both columns absent or NULL give null.
        if ((_cursorIndexOfWidth != -1 && !cursor.isNull(_cursorIndexOfWidth)) || (_cursorIndexOfHeight != -1 && !cursor.isNull(_cursorIndexOfHeight))) {
            final int _tmpWidth;
            // An absent width column falls back to 0 so the object can still be built from the
            // height alone.
            if (_cursorIndexOfWidth == -1) {
                _tmpWidth = 0;
            } else {
                _tmpWidth = cursor.getInt(_cursorIndexOfWidth);
            }
            final int _tmpHeight;
            if (_cursorIndexOfHeight == -1) {
                _tmpHeight = 0;
            } else {
                _tmpHeight = cursor.getInt(_cursorIndexOfHeight);
            }
            _tmpImageInfo = new ImageInfoDatabaseEntity(_tmpWidth, _tmpHeight);
        } else {
            _tmpImageInfo = null;
        }
        final RemoteFileDBInfo _item;
        _item = new RemoteFileDBInfo();
        // Each field is set only when its column exists, so a narrow projection yields a partially
        // filled record rather than an error.
        if (_cursorIndexOfId != -1) {
            _item.id = cursor.getString(_cursorIndexOfId);
        }
        if (_cursorIndexOfPath != -1) {
            _item.path = cursor.getString(_cursorIndexOfPath);
        }
        if (_cursorIndexOfName != -1) {
            _item.name = cursor.getString(_cursorIndexOfName);
        }
        if (_cursorIndexOfIsDirectory != -1) {
            final int _tmp;
            _tmp = cursor.getInt(_cursorIndexOfIsDirectory);
            _item.isDirectory = _tmp != 0;
        }
        if (_cursorIndexOfLastModified != -1) {
            _item.lastModified = cursor.getLong(_cursorIndexOfLastModified);
        }
        if (_cursorIndexOfCreationTime != -1) {
            _item.creationTime = cursor.getLong(_cursorIndexOfCreationTime);
        }
        if (_cursorIndexOfContentLength != -1) {
            _item.contentLength = cursor.getLong(_cursorIndexOfContentLength);
        }
        if (_cursorIndexOfIsHidden != -1) {
            final int _tmp_1;
            _tmp_1 = cursor.getInt(_cursorIndexOfIsHidden);
            _item.isHidden = _tmp_1 != 0;
        }
        if (_cursorIndexOfIsReadable != -1) {
            final int _tmp_2;
            _tmp_2 = cursor.getInt(_cursorIndexOfIsReadable);
            _item.isReadable = _tmp_2 != 0;
        }
        if (_cursorIndexOfIsWritable != -1) {
            final int _tmp_3;
            _tmp_3 = cursor.getInt(_cursorIndexOfIsWritable);
            _item.isWritable = _tmp_3 != 0;
        }
        if (_cursorIndexOfIsTeamfolder != -1) {
            final int _tmp_4;
            _tmp_4 = cursor.getInt(_cursorIndexOfIsTeamfolder);
            _item.isTeamfolder = _tmp_4 != 0;
        }
        if (_cursorIndexOfDecodedName != -1) {
            _item.decodedName = cursor.getString(_cursorIndexOfDecodedName);
        }
        if (_cursorIndexOfNameCollationKey != -1) {
            _item.nameCollationKey = cursor.getBlob(_cursorIndexOfNameCollationKey);
        }
        if (_cursorIndexOfMHash != -1) {
            _item.mHash = cursor.getString(_cursorIndexOfMHash);
        }
        // Assigned whether or not the size columns exist, so imageInfo is null whenever the check
        // above found no size value.
        _item.imageInfo = _tmpImageInfo;
        return _item;
    }
}

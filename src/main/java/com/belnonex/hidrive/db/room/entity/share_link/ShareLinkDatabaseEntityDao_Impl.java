/*
 * Stores share-link records in a local SQLite table through Room and reads them back as RxJava
 * streams. Writes run at once on the calling thread, each inside its own transaction on the shared
 * database, so a failed write rolls back as a whole. Reads bind their arguments up front but only
 * query when the returned Single or Maybe is subscribed. Each read maps cursor rows to entities by
 * column name. Status and file type pass through two converter classes in both directions, and
 * booleans are stored as 1 or 0.
 */
package com.belnonex.hidrive.db.room.entity.share_link;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the share-link DAO over one RoomDatabase. The constructor builds every adapter and
 * shared statement once, and all methods reuse them.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ShareLinkDatabaseEntityDao_Impl implements ShareLinkDatabaseEntityDao {
  // Database that every adapter, statement and query below runs against; each write method begins
  // and ends a transaction on it.
  private final RoomDatabase __db;

  // Insert adapter holding the INSERT statement and the binder that copies an entity's 21 fields
  // into its placeholders.
  private final EntityInsertionAdapter __insertionAdapterOfShareLinkDatabaseEntity;

  // Delete adapter; it matches rows by id alone.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfShareLinkDatabaseEntity;

  // Update adapter that rewrites every column of the row whose id matches the entity's id.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfShareLinkDatabaseEntity;

  // Reusable DELETE statement for deleteAll; each use must acquire it and then release it so later
  // calls can take it again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public ShareLinkDatabaseEntityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column list in createQuery and the indices in bind must stay in the same order; adding a
    // column means changing both, plus the read mappers below.
    this.__insertionAdapterOfShareLinkDatabaseEntity = new EntityInsertionAdapter<ShareLinkDatabaseEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a new entity with id 0 leaves the key for
        // the database to choose. OR ABORT makes a constraint conflict throw and undo the
        // statement.
        return "INSERT OR ABORT INTO `ShareLinkDatabaseEntity`(`id`,`createdTimestamp`,`timeToLive`,`lastModifiedTimestamp`,`downloadMaxCount`,`downloadsCount`,`downloadUri`,`path`,`entityId`,`password`,`status`,`writable`,`fileType`,`pid`,`valid_until`,`readable`,`remaining`,`has_password`,`fileName`,`fileSize`,`parentRemoteFileInfoId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShareLinkDatabaseEntity value) {
        // Index 1 is the id, the value the nullif in the SQL wraps.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCreatedTimestamp());
        stmt.bindLong(3, value.getTimeToLive());
        stmt.bindLong(4, value.getLastModifiedTimestamp());
        stmt.bindLong(5, value.getDownloadMaxCount());
        stmt.bindLong(6, value.getDownloadsCount());
        // Android's bindString rejects null, so each nullable string column picks bindNull or
        // bindString explicitly.
        if (value.getDownloadUri() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDownloadUri());
        }
        if (value.getPath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPath());
        }
        if (value.getEntityId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getEntityId());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPassword());
        }
        final int _tmp;
        // Status goes in as the int from ShareLinkEntityStatusConverter; readers use intToStatus
        // on the same column, so the two mappings must stay inverse.
        _tmp = ShareLinkEntityStatusConverter.statusToInt(value.getStatus());
        stmt.bindLong(11, _tmp);
        final int _tmp_1;
        // Booleans are stored as integers: true becomes 1 and false becomes 0.
        _tmp_1 = value.getWritable() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        final int _tmp_2;
        // File type is stored as the int from ShareLinkEntityFileTypeConverter, and intToFileType
        // reverses it on read.
        _tmp_2 = ShareLinkEntityFileTypeConverter.fileTypeToInt(value.getFileType());
        stmt.bindLong(13, _tmp_2);
        if (value.getPid() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPid());
        }
        // valid_until is bound as a plain long, with no conversion.
        stmt.bindLong(15, value.getValid_until());
        final int _tmp_3;
        _tmp_3 = value.getReadable() ? 1 : 0;
        stmt.bindLong(16, _tmp_3);
        stmt.bindLong(17, value.getRemaining());
        final int _tmp_4;
        _tmp_4 = value.getHas_password() ? 1 : 0;
        stmt.bindLong(18, _tmp_4);
        if (value.getFileName() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getFileName());
        }
        stmt.bindLong(20, value.getFileSize());
        // Index 21 is the last placeholder and must match the 21st column named in the INSERT.
        stmt.bindLong(21, value.getParentRemoteFileInfoId());
      }
    };
    // Only the id is bound, so an entity whose other fields are out of date still deletes the row
    // with its id.
    this.__deletionAdapterOfShareLinkDatabaseEntity = new EntityDeletionOrUpdateAdapter<ShareLinkDatabaseEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ShareLinkDatabaseEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShareLinkDatabaseEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Update adapter. Its bind repeats the insert binder for indices 1 to 21 and adds the WHERE
    // key at 22.
    this.__updateAdapterOfShareLinkDatabaseEntity = new EntityDeletionOrUpdateAdapter<ShareLinkDatabaseEntity>(__db) {
      @Override
      public String createQuery() {
        // The statement has 22 placeholders: 21 for the SET list and one for the WHERE id. OR
        // ABORT throws on a constraint conflict.
        return "UPDATE OR ABORT `ShareLinkDatabaseEntity` SET `id` = ?,`createdTimestamp` = ?,`timeToLive` = ?,`lastModifiedTimestamp` = ?,`downloadMaxCount` = ?,`downloadsCount` = ?,`downloadUri` = ?,`path` = ?,`entityId` = ?,`password` = ?,`status` = ?,`writable` = ?,`fileType` = ?,`pid` = ?,`valid_until` = ?,`readable` = ?,`remaining` = ?,`has_password` = ?,`fileName` = ?,`fileSize` = ?,`parentRemoteFileInfoId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShareLinkDatabaseEntity value) {
        // The SET id at index 1 and the WHERE id at index 22 both come from getId(), so an update
        // never changes a row's key.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getCreatedTimestamp());
        stmt.bindLong(3, value.getTimeToLive());
        stmt.bindLong(4, value.getLastModifiedTimestamp());
        stmt.bindLong(5, value.getDownloadMaxCount());
        stmt.bindLong(6, value.getDownloadsCount());
        if (value.getDownloadUri() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDownloadUri());
        }
        if (value.getPath() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPath());
        }
        if (value.getEntityId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getEntityId());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPassword());
        }
        final int _tmp;
        _tmp = ShareLinkEntityStatusConverter.statusToInt(value.getStatus());
        stmt.bindLong(11, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getWritable() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        final int _tmp_2;
        _tmp_2 = ShareLinkEntityFileTypeConverter.fileTypeToInt(value.getFileType());
        stmt.bindLong(13, _tmp_2);
        if (value.getPid() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPid());
        }
        stmt.bindLong(15, value.getValid_until());
        final int _tmp_3;
        _tmp_3 = value.getReadable() ? 1 : 0;
        stmt.bindLong(16, _tmp_3);
        stmt.bindLong(17, value.getRemaining());
        final int _tmp_4;
        _tmp_4 = value.getHas_password() ? 1 : 0;
        stmt.bindLong(18, _tmp_4);
        if (value.getFileName() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getFileName());
        }
        stmt.bindLong(20, value.getFileSize());
        stmt.bindLong(21, value.getParentRemoteFileInfoId());
        // The WHERE key. An entity whose id matches no row updates nothing and raises no error.
        stmt.bindLong(22, value.getId());
      }
    };
    // A DELETE with no WHERE clause, so it empties the whole table.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ShareLinkDatabaseEntity";
        return _query;
      }
    };
  }

  @Override
  public Long saveEntity(final ShareLinkDatabaseEntity entity) {
    // The insert runs in its own transaction. If it throws, setTransactionSuccessful is skipped,
    // endTransaction rolls back, and the exception reaches the caller.
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the new row id. When the entity's id was 0, this is the id the
      // database chose. The long is boxed into the Long return value.
      long _result = __insertionAdapterOfShareLinkDatabaseEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveEntities(final ShareLinkDatabaseEntity... entities) {
    __db.beginTransaction();
    try {
      // All entities are inserted in one transaction. If any insert throws, for example on an OR
      // ABORT conflict, the whole batch rolls back and none of them stay saved.
      __insertionAdapterOfShareLinkDatabaseEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEntities(final ShareLinkDatabaseEntity... entities) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity; the count of removed rows it returns is
      // discarded. Ids with no matching row are skipped quietly.
      __deletionAdapterOfShareLinkDatabaseEntity.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateEntities(final ShareLinkDatabaseEntity... entities) {
    __db.beginTransaction();
    try {
      // Updates every entity in one transaction, so either all the updates persist or none do. The
      // count of affected rows is discarded.
      __updateAdapterOfShareLinkDatabaseEntity.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is taken before the transaction begins, and the finally block gives it
    // back.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed; the count is discarded, and an
      // empty table just removes 0 rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released only after endTransaction, and it is released even when the
      // delete throws, so the next deleteAll can acquire it.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Single<List<ShareLinkDatabaseEntity>> getEntities() {
    // Reads every row with no filter and no ORDER BY, so row order is whatever SQLite returns.
    final String _sql = "select * from ShareLinkDatabaseEntity";
    // Takes a pooled query object sized for zero bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Nothing runs until subscription. Each subscriber runs the query again on its own thread, and
    // any exception in call() reaches onError rather than the caller.
    return Single.fromCallable(new Callable<List<ShareLinkDatabaseEntity>>() {
      @Override
      public List<ShareLinkDatabaseEntity> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per query, not once per row.
          // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, which
          // fails the Single.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfCreatedTimestamp = _cursor.getColumnIndexOrThrow("createdTimestamp");
          final int _cursorIndexOfTimeToLive = _cursor.getColumnIndexOrThrow("timeToLive");
          final int _cursorIndexOfLastModifiedTimestamp = _cursor.getColumnIndexOrThrow("lastModifiedTimestamp");
          final int _cursorIndexOfDownloadMaxCount = _cursor.getColumnIndexOrThrow("downloadMaxCount");
          final int _cursorIndexOfDownloadsCount = _cursor.getColumnIndexOrThrow("downloadsCount");
          final int _cursorIndexOfDownloadUri = _cursor.getColumnIndexOrThrow("downloadUri");
          final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
          final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entityId");
          final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfWritable = _cursor.getColumnIndexOrThrow("writable");
          final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("fileType");
          final int _cursorIndexOfPid = _cursor.getColumnIndexOrThrow("pid");
          final int _cursorIndexOfValidUntil = _cursor.getColumnIndexOrThrow("valid_until");
          final int _cursorIndexOfReadable = _cursor.getColumnIndexOrThrow("readable");
          final int _cursorIndexOfRemaining = _cursor.getColumnIndexOrThrow("remaining");
          final int _cursorIndexOfHasPassword = _cursor.getColumnIndexOrThrow("has_password");
          final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
          final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
          final int _cursorIndexOfParentRemoteFileInfoId = _cursor.getColumnIndexOrThrow("parentRemoteFileInfoId");
          // The list is presized to the cursor's row count. An empty table gives an empty list,
          // not an error.
          final List<ShareLinkDatabaseEntity> _result = new ArrayList<ShareLinkDatabaseEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ShareLinkDatabaseEntity _item;
            _item = new ShareLinkDatabaseEntity();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpCreatedTimestamp;
            _tmpCreatedTimestamp = _cursor.getLong(_cursorIndexOfCreatedTimestamp);
            _item.setCreatedTimestamp(_tmpCreatedTimestamp);
            final long _tmpTimeToLive;
            _tmpTimeToLive = _cursor.getLong(_cursorIndexOfTimeToLive);
            _item.setTimeToLive(_tmpTimeToLive);
            final long _tmpLastModifiedTimestamp;
            _tmpLastModifiedTimestamp = _cursor.getLong(_cursorIndexOfLastModifiedTimestamp);
            _item.setLastModifiedTimestamp(_tmpLastModifiedTimestamp);
            final int _tmpDownloadMaxCount;
            _tmpDownloadMaxCount = _cursor.getInt(_cursorIndexOfDownloadMaxCount);
            _item.setDownloadMaxCount(_tmpDownloadMaxCount);
            final int _tmpDownloadsCount;
            _tmpDownloadsCount = _cursor.getInt(_cursorIndexOfDownloadsCount);
            _item.setDownloadsCount(_tmpDownloadsCount);
            final String _tmpDownloadUri;
            _tmpDownloadUri = _cursor.getString(_cursorIndexOfDownloadUri);
            _item.setDownloadUri(_tmpDownloadUri);
            final String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            _item.setPath(_tmpPath);
            final String _tmpEntityId;
            _tmpEntityId = _cursor.getString(_cursorIndexOfEntityId);
            _item.setEntityId(_tmpEntityId);
            final String _tmpPassword;
            _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            _item.setPassword(_tmpPassword);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStatus);
            // The stored int becomes a status again through the converter used for writing.
            _item.setStatus(ShareLinkEntityStatusConverter.intToStatus(_tmp));
            final boolean _tmpWritable;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfWritable);
            // Any nonzero value reads as true, so both 1 and 2 give writable = true.
            _tmpWritable = _tmp_1 != 0;
            _item.setWritable(_tmpWritable);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFileType);
            _item.setFileType(ShareLinkEntityFileTypeConverter.intToFileType(_tmp_2));
            final String _tmpPid;
            _tmpPid = _cursor.getString(_cursorIndexOfPid);
            _item.setPid(_tmpPid);
            final long _tmpValid_until;
            _tmpValid_until = _cursor.getLong(_cursorIndexOfValidUntil);
            _item.setValid_until(_tmpValid_until);
            final boolean _tmpReadable;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfReadable);
            _tmpReadable = _tmp_3 != 0;
            _item.setReadable(_tmpReadable);
            final long _tmpRemaining;
            _tmpRemaining = _cursor.getLong(_cursorIndexOfRemaining);
            _item.setRemaining(_tmpRemaining);
            final boolean _tmpHas_password;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfHasPassword);
            _tmpHas_password = _tmp_4 != 0;
            _item.setHas_password(_tmpHas_password);
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            _item.setFileName(_tmpFileName);
            final long _tmpFileSize;
            _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            _item.setFileSize(_tmpFileSize);
            final long _tmpParentRemoteFileInfoId;
            _tmpParentRemoteFileInfoId = _cursor.getLong(_cursorIndexOfParentRemoteFileInfoId);
            _item.setParentRemoteFileInfoId(_tmpParentRemoteFileInfoId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when the callable is garbage-collected, not after each
        // call, so repeated subscriptions reuse the same bound query.
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<ShareLinkDatabaseEntity>> getEntities(final Long parentId) {
    // Filters on the parent id, binding it into the single placeholder at index 1.
    final String _sql = "select * from ShareLinkDatabaseEntity where parentRemoteFileInfoId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null parentId binds SQL NULL. Since `= NULL` is never true in SQL, the Single then emits
    // an empty list.
    if (parentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, parentId);
    }
    // The query is bound here and run later by the shared mapper when someone subscribes.
    return queryEntities(_statement);
  }

  @Override
  public Single<List<ShareLinkDatabaseEntity>> getEntities(final String path) {
    // Selects the rows whose path column equals the given string.
    final String _sql = "select * from ShareLinkDatabaseEntity where path=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // As with parentId, a null path binds NULL and matches no row.
    if (path == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, path);
    }
    return queryEntities(_statement);
  }

  // Shared by both filtered getEntities overloads. It takes a query whose arguments are already
  // bound, and the returned Single takes charge of releasing it.
  private Single<List<ShareLinkDatabaseEntity>> queryEntities(final RoomSQLiteQuery _statement) {
    return Single.fromCallable(new Callable<List<ShareLinkDatabaseEntity>>() {
      @Override
      public List<ShareLinkDatabaseEntity> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Uses the same name-based column lookups as the no-argument getEntities; column names
          // must match the ones the insert writes.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfCreatedTimestamp = _cursor.getColumnIndexOrThrow("createdTimestamp");
          final int _cursorIndexOfTimeToLive = _cursor.getColumnIndexOrThrow("timeToLive");
          final int _cursorIndexOfLastModifiedTimestamp = _cursor.getColumnIndexOrThrow("lastModifiedTimestamp");
          final int _cursorIndexOfDownloadMaxCount = _cursor.getColumnIndexOrThrow("downloadMaxCount");
          final int _cursorIndexOfDownloadsCount = _cursor.getColumnIndexOrThrow("downloadsCount");
          final int _cursorIndexOfDownloadUri = _cursor.getColumnIndexOrThrow("downloadUri");
          final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
          final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entityId");
          final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfWritable = _cursor.getColumnIndexOrThrow("writable");
          final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("fileType");
          final int _cursorIndexOfPid = _cursor.getColumnIndexOrThrow("pid");
          final int _cursorIndexOfValidUntil = _cursor.getColumnIndexOrThrow("valid_until");
          final int _cursorIndexOfReadable = _cursor.getColumnIndexOrThrow("readable");
          final int _cursorIndexOfRemaining = _cursor.getColumnIndexOrThrow("remaining");
          final int _cursorIndexOfHasPassword = _cursor.getColumnIndexOrThrow("has_password");
          final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
          final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
          final int _cursorIndexOfParentRemoteFileInfoId = _cursor.getColumnIndexOrThrow("parentRemoteFileInfoId");
          final List<ShareLinkDatabaseEntity> _result = new ArrayList<ShareLinkDatabaseEntity>(_cursor.getCount());
          // Each row becomes a new entity. The cursor walks forward once, so rows are not
          // revisited.
          while(_cursor.moveToNext()) {
            final ShareLinkDatabaseEntity _item;
            _item = new ShareLinkDatabaseEntity();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final long _tmpCreatedTimestamp;
            _tmpCreatedTimestamp = _cursor.getLong(_cursorIndexOfCreatedTimestamp);
            _item.setCreatedTimestamp(_tmpCreatedTimestamp);
            final long _tmpTimeToLive;
            _tmpTimeToLive = _cursor.getLong(_cursorIndexOfTimeToLive);
            _item.setTimeToLive(_tmpTimeToLive);
            final long _tmpLastModifiedTimestamp;
            _tmpLastModifiedTimestamp = _cursor.getLong(_cursorIndexOfLastModifiedTimestamp);
            _item.setLastModifiedTimestamp(_tmpLastModifiedTimestamp);
            final int _tmpDownloadMaxCount;
            _tmpDownloadMaxCount = _cursor.getInt(_cursorIndexOfDownloadMaxCount);
            _item.setDownloadMaxCount(_tmpDownloadMaxCount);
            final int _tmpDownloadsCount;
            _tmpDownloadsCount = _cursor.getInt(_cursorIndexOfDownloadsCount);
            _item.setDownloadsCount(_tmpDownloadsCount);
            final String _tmpDownloadUri;
            _tmpDownloadUri = _cursor.getString(_cursorIndexOfDownloadUri);
            _item.setDownloadUri(_tmpDownloadUri);
            final String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            _item.setPath(_tmpPath);
            final String _tmpEntityId;
            _tmpEntityId = _cursor.getString(_cursorIndexOfEntityId);
            _item.setEntityId(_tmpEntityId);
            final String _tmpPassword;
            _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            _item.setPassword(_tmpPassword);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStatus);
            // Reverses the statusToInt mapping used by the insert and update binders.
            _item.setStatus(ShareLinkEntityStatusConverter.intToStatus(_tmp));
            final boolean _tmpWritable;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfWritable);
            _tmpWritable = _tmp_1 != 0;
            _item.setWritable(_tmpWritable);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFileType);
            // Reverses the fileTypeToInt mapping used when writing.
            _item.setFileType(ShareLinkEntityFileTypeConverter.intToFileType(_tmp_2));
            final String _tmpPid;
            _tmpPid = _cursor.getString(_cursorIndexOfPid);
            _item.setPid(_tmpPid);
            final long _tmpValid_until;
            _tmpValid_until = _cursor.getLong(_cursorIndexOfValidUntil);
            _item.setValid_until(_tmpValid_until);
            final boolean _tmpReadable;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfReadable);
            _tmpReadable = _tmp_3 != 0;
            _item.setReadable(_tmpReadable);
            final long _tmpRemaining;
            _tmpRemaining = _cursor.getLong(_cursorIndexOfRemaining);
            _item.setRemaining(_tmpRemaining);
            final boolean _tmpHas_password;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfHasPassword);
            // has_password reads true for any nonzero stored value.
            _tmpHas_password = _tmp_4 != 0;
            _item.setHas_password(_tmpHas_password);
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            _item.setFileName(_tmpFileName);
            final long _tmpFileSize;
            _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            _item.setFileSize(_tmpFileSize);
            final long _tmpParentRemoteFileInfoId;
            _tmpParentRemoteFileInfoId = _cursor.getLong(_cursorIndexOfParentRemoteFileInfoId);
            _item.setParentRemoteFileInfoId(_tmpParentRemoteFileInfoId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed whether the mapping succeeds or throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the statement passed in by the overload to the pool once this callable is
        // collected.
        _statement.release();
      }
    });
  }

  @Override
  public Single<List<ShareLinkDatabaseEntity>> getEntitiesWithShareIds(final String... ids) {
    // Builds the IN clause at call time, because its placeholder count depends on how many ids are
    // passed.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from ShareLinkDatabaseEntity where entityId in (");
    final int _inputSize = ids.length;
    // Adds one comma-separated "?" per id. For example, 3 ids give "entityId in (?,?,?)" with 3
    // arguments, and zero ids give "in ()" with no arguments.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // No fixed arguments come before the list, so the argument count is just the number of ids.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Arguments bind from index 1 in array order, so ids[0] goes to placeholder 1.
    int _argIndex = 1;
    for (String _item : ids) {
      // A null id binds NULL, and since `entityId IN (NULL)` is never true, it matches no row.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // As with the other reads, the query runs only on subscription, once per subscriber.
    return Single.fromCallable(new Callable<List<ShareLinkDatabaseEntity>>() {
      @Override
      public List<ShareLinkDatabaseEntity> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfCreatedTimestamp = _cursor.getColumnIndexOrThrow("createdTimestamp");
          final int _cursorIndexOfTimeToLive = _cursor.getColumnIndexOrThrow("timeToLive");
          final int _cursorIndexOfLastModifiedTimestamp = _cursor.getColumnIndexOrThrow("lastModifiedTimestamp");
          final int _cursorIndexOfDownloadMaxCount = _cursor.getColumnIndexOrThrow("downloadMaxCount");
          final int _cursorIndexOfDownloadsCount = _cursor.getColumnIndexOrThrow("downloadsCount");
          final int _cursorIndexOfDownloadUri = _cursor.getColumnIndexOrThrow("downloadUri");
          final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
          final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entityId");
          final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfWritable = _cursor.getColumnIndexOrThrow("writable");
          final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("fileType");
          final int _cursorIndexOfPid = _cursor.getColumnIndexOrThrow("pid");
          final int _cursorIndexOfValidUntil = _cursor.getColumnIndexOrThrow("valid_until");
          final int _cursorIndexOfReadable = _cursor.getColumnIndexOrThrow("readable");
          final int _cursorIndexOfRemaining = _cursor.getColumnIndexOrThrow("remaining");
          final int _cursorIndexOfHasPassword = _cursor.getColumnIndexOrThrow("has_password");
          final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
          final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
          final int _cursorIndexOfParentRemoteFileInfoId = _cursor.getColumnIndexOrThrow("parentRemoteFileInfoId");
          // Results follow the cursor's order, not the order of the ids. An id listed twice still
          // matches each row only once.
          final List<ShareLinkDatabaseEntity> _result = new ArrayList<ShareLinkDatabaseEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            // Named _item_1 because _item is already the loop variable of the binding loop above
            // in this method.
            final ShareLinkDatabaseEntity _item_1;
            _item_1 = new ShareLinkDatabaseEntity();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item_1.setId(_tmpId);
            final long _tmpCreatedTimestamp;
            _tmpCreatedTimestamp = _cursor.getLong(_cursorIndexOfCreatedTimestamp);
            _item_1.setCreatedTimestamp(_tmpCreatedTimestamp);
            final long _tmpTimeToLive;
            _tmpTimeToLive = _cursor.getLong(_cursorIndexOfTimeToLive);
            _item_1.setTimeToLive(_tmpTimeToLive);
            final long _tmpLastModifiedTimestamp;
            _tmpLastModifiedTimestamp = _cursor.getLong(_cursorIndexOfLastModifiedTimestamp);
            _item_1.setLastModifiedTimestamp(_tmpLastModifiedTimestamp);
            final int _tmpDownloadMaxCount;
            _tmpDownloadMaxCount = _cursor.getInt(_cursorIndexOfDownloadMaxCount);
            _item_1.setDownloadMaxCount(_tmpDownloadMaxCount);
            final int _tmpDownloadsCount;
            _tmpDownloadsCount = _cursor.getInt(_cursorIndexOfDownloadsCount);
            _item_1.setDownloadsCount(_tmpDownloadsCount);
            final String _tmpDownloadUri;
            _tmpDownloadUri = _cursor.getString(_cursorIndexOfDownloadUri);
            _item_1.setDownloadUri(_tmpDownloadUri);
            final String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            _item_1.setPath(_tmpPath);
            final String _tmpEntityId;
            _tmpEntityId = _cursor.getString(_cursorIndexOfEntityId);
            _item_1.setEntityId(_tmpEntityId);
            final String _tmpPassword;
            _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            _item_1.setPassword(_tmpPassword);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStatus);
            // Status is restored through the same converter used by the writers.
            _item_1.setStatus(ShareLinkEntityStatusConverter.intToStatus(_tmp));
            final boolean _tmpWritable;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfWritable);
            _tmpWritable = _tmp_1 != 0;
            _item_1.setWritable(_tmpWritable);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFileType);
            _item_1.setFileType(ShareLinkEntityFileTypeConverter.intToFileType(_tmp_2));
            final String _tmpPid;
            _tmpPid = _cursor.getString(_cursorIndexOfPid);
            _item_1.setPid(_tmpPid);
            final long _tmpValid_until;
            _tmpValid_until = _cursor.getLong(_cursorIndexOfValidUntil);
            _item_1.setValid_until(_tmpValid_until);
            final boolean _tmpReadable;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfReadable);
            _tmpReadable = _tmp_3 != 0;
            _item_1.setReadable(_tmpReadable);
            final long _tmpRemaining;
            _tmpRemaining = _cursor.getLong(_cursorIndexOfRemaining);
            _item_1.setRemaining(_tmpRemaining);
            final boolean _tmpHas_password;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfHasPassword);
            _tmpHas_password = _tmp_4 != 0;
            _item_1.setHas_password(_tmpHas_password);
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            _item_1.setFileName(_tmpFileName);
            final long _tmpFileSize;
            _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            _item_1.setFileSize(_tmpFileSize);
            final long _tmpParentRemoteFileInfoId;
            _tmpParentRemoteFileInfoId = _cursor.getLong(_cursorIndexOfParentRemoteFileInfoId);
            _item_1.setParentRemoteFileInfoId(_tmpParentRemoteFileInfoId);
            // Each mapped row is appended in the order the cursor returns them.
            _result.add(_item_1);
          }
          return _result;
        } finally {
          // The cursor is closed even when mapping fails.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the query whose size was set by the number of ids, once the callable is
        // collected.
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<ShareLinkDatabaseEntity> findEntityByShareId(final String id) {
    // Looks up rows by entityId and keeps at most one of them.
    final String _sql = "select * from ShareLinkDatabaseEntity where entityId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL and matches nothing, so the Maybe completes empty.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Maybe.fromCallable treats a null return as completion with no value, which is how "not
    // found" reaches subscribers.
    return Maybe.fromCallable(new Callable<ShareLinkDatabaseEntity>() {
      @Override
      public ShareLinkDatabaseEntity call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfCreatedTimestamp = _cursor.getColumnIndexOrThrow("createdTimestamp");
          final int _cursorIndexOfTimeToLive = _cursor.getColumnIndexOrThrow("timeToLive");
          final int _cursorIndexOfLastModifiedTimestamp = _cursor.getColumnIndexOrThrow("lastModifiedTimestamp");
          final int _cursorIndexOfDownloadMaxCount = _cursor.getColumnIndexOrThrow("downloadMaxCount");
          final int _cursorIndexOfDownloadsCount = _cursor.getColumnIndexOrThrow("downloadsCount");
          final int _cursorIndexOfDownloadUri = _cursor.getColumnIndexOrThrow("downloadUri");
          final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
          final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entityId");
          final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfWritable = _cursor.getColumnIndexOrThrow("writable");
          final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("fileType");
          final int _cursorIndexOfPid = _cursor.getColumnIndexOrThrow("pid");
          final int _cursorIndexOfValidUntil = _cursor.getColumnIndexOrThrow("valid_until");
          final int _cursorIndexOfReadable = _cursor.getColumnIndexOrThrow("readable");
          final int _cursorIndexOfRemaining = _cursor.getColumnIndexOrThrow("remaining");
          final int _cursorIndexOfHasPassword = _cursor.getColumnIndexOrThrow("has_password");
          final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
          final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
          final int _cursorIndexOfParentRemoteFileInfoId = _cursor.getColumnIndexOrThrow("parentRemoteFileInfoId");
          final ShareLinkDatabaseEntity _result;
          // Only the first row is mapped. With no ORDER BY, if several rows share an entityId,
          // which one comes back depends on SQLite.
          if(_cursor.moveToFirst()) {
            _result = new ShareLinkDatabaseEntity();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
            final long _tmpCreatedTimestamp;
            _tmpCreatedTimestamp = _cursor.getLong(_cursorIndexOfCreatedTimestamp);
            _result.setCreatedTimestamp(_tmpCreatedTimestamp);
            final long _tmpTimeToLive;
            _tmpTimeToLive = _cursor.getLong(_cursorIndexOfTimeToLive);
            _result.setTimeToLive(_tmpTimeToLive);
            final long _tmpLastModifiedTimestamp;
            _tmpLastModifiedTimestamp = _cursor.getLong(_cursorIndexOfLastModifiedTimestamp);
            _result.setLastModifiedTimestamp(_tmpLastModifiedTimestamp);
            final int _tmpDownloadMaxCount;
            _tmpDownloadMaxCount = _cursor.getInt(_cursorIndexOfDownloadMaxCount);
            _result.setDownloadMaxCount(_tmpDownloadMaxCount);
            final int _tmpDownloadsCount;
            _tmpDownloadsCount = _cursor.getInt(_cursorIndexOfDownloadsCount);
            _result.setDownloadsCount(_tmpDownloadsCount);
            final String _tmpDownloadUri;
            _tmpDownloadUri = _cursor.getString(_cursorIndexOfDownloadUri);
            _result.setDownloadUri(_tmpDownloadUri);
            final String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            _result.setPath(_tmpPath);
            final String _tmpEntityId;
            _tmpEntityId = _cursor.getString(_cursorIndexOfEntityId);
            _result.setEntityId(_tmpEntityId);
            final String _tmpPassword;
            _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
            _result.setPassword(_tmpPassword);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfStatus);
            _result.setStatus(ShareLinkEntityStatusConverter.intToStatus(_tmp));
            final boolean _tmpWritable;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfWritable);
            _tmpWritable = _tmp_1 != 0;
            _result.setWritable(_tmpWritable);
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfFileType);
            _result.setFileType(ShareLinkEntityFileTypeConverter.intToFileType(_tmp_2));
            final String _tmpPid;
            _tmpPid = _cursor.getString(_cursorIndexOfPid);
            _result.setPid(_tmpPid);
            final long _tmpValid_until;
            _tmpValid_until = _cursor.getLong(_cursorIndexOfValidUntil);
            _result.setValid_until(_tmpValid_until);
            final boolean _tmpReadable;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfReadable);
            _tmpReadable = _tmp_3 != 0;
            _result.setReadable(_tmpReadable);
            final long _tmpRemaining;
            _tmpRemaining = _cursor.getLong(_cursorIndexOfRemaining);
            _result.setRemaining(_tmpRemaining);
            final boolean _tmpHas_password;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfHasPassword);
            _tmpHas_password = _tmp_4 != 0;
            _result.setHas_password(_tmpHas_password);
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            _result.setFileName(_tmpFileName);
            final long _tmpFileSize;
            _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            _result.setFileSize(_tmpFileSize);
            final long _tmpParentRemoteFileInfoId;
            _tmpParentRemoteFileInfoId = _cursor.getLong(_cursorIndexOfParentRemoteFileInfoId);
            _result.setParentRemoteFileInfoId(_tmpParentRemoteFileInfoId);
          } else {
            // No matching row gives null here, which makes the Maybe complete empty instead of
            // failing.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the query once the callable is collected, not after each lookup.
        _statement.release();
      }
    });
  }

  @Override
  public Single<Long> getEntitiesCount() {
    // count(id) counts rows whose id is not NULL. An aggregate query always returns one row, so an
    // empty table yields 0.
    final String _sql = "select count(id) from ShareLinkDatabaseEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Long _result;
          // Reads column 0, the only column the count query returns.
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            // The NULL check keeps getLong from being used on a NULL value; an empty result
            // becomes null in the same way.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          // A Single cannot emit null, so a missing row or a NULL count becomes an
          // EmptyResultSetException carrying the SQL text and reaches onError.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the count query to the pool once the callable is garbage-collected.
        _statement.release();
      }
    });
  }
}

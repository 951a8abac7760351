package com.belnonex.hidrive.db.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.belnonex.hidrive.db.room.entity.favorite.FavoritesDao;
import com.belnonex.hidrive.db.room.entity.favorite.FavoritesDao_Impl;
import com.belnonex.hidrive.db.room.entity.remote_file_info.RemoteFileInfoDatabaseEntityDao;
import com.belnonex.hidrive.db.room.entity.remote_file_info.RemoteFileInfoDatabaseEntityDao_Impl;
import com.belnonex.hidrive.db.room.entity.share_link.ShareLinkDatabaseEntityDao;
import com.belnonex.hidrive.db.room.entity.share_link.ShareLinkDatabaseEntityDao_Impl;
import com.belnonex.hidrive.db.room.entity.upload_history.UploadHistoryDao;
import com.belnonex.hidrive.db.room.entity.upload_history.UploadHistoryDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HidriveDatabase_Impl extends HidriveDatabase {
  // volatile is required by the double-checked locking in the getters below. Without it, another
  // thread could see a partly built DAO.
  private volatile RemoteFileInfoDatabaseEntityDao _remoteFileInfoDatabaseEntityDao;

  private volatile ShareLinkDatabaseEntityDao _shareLinkDatabaseEntityDao;

  private volatile FavoritesDao _favoritesDao;

  private volatile UploadHistoryDao _uploadHistoryDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. Any change to the tables below needs a higher version and a migration, or
    // Room's checks on open will fail.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ShareLinkDatabaseEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createdTimestamp` INTEGER NOT NULL, `timeToLive` INTEGER NOT NULL, `lastModifiedTimestamp` INTEGER NOT NULL, `downloadMaxCount` INTEGER NOT NULL, `downloadsCount` INTEGER NOT NULL, `downloadUri` TEXT NOT NULL, `path` TEXT NOT NULL, `entityId` TEXT NOT NULL, `password` TEXT NOT NULL, `status` INTEGER NOT NULL, `writable` INTEGER NOT NULL, `fileType` INTEGER NOT NULL, `pid` TEXT NOT NULL, `valid_until` INTEGER NOT NULL, `readable` INTEGER NOT NULL, `remaining` INTEGER NOT NULL, `has_password` INTEGER NOT NULL, `fileName` TEXT NOT NULL, `fileSize` INTEGER NOT NULL, `parentRemoteFileInfoId` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RemoteFileInfoDatabaseEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `entityId` TEXT NOT NULL, `path` TEXT NOT NULL, `name` TEXT NOT NULL, `isDirectory` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, `creationTime` INTEGER NOT NULL, `contentLength` INTEGER NOT NULL, `sizeWasCalculated` INTEGER NOT NULL, `isHidden` INTEGER NOT NULL, `isReadOnly` INTEGER NOT NULL, `membersCount` INTEGER NOT NULL, `decodedName` TEXT NOT NULL, `exportedDirectoryKey` TEXT, `parentId` INTEGER NOT NULL, `nameCollationKey` BLOB NOT NULL)");
        // At most one row may exist per (path, parentId) pair. How a duplicate insert is handled
        // depends on the conflict strategy of the DAO method.
        _db.execSQL("CREATE UNIQUE INDEX `index_RemoteFileInfoDatabaseEntity_path_parentId` ON `RemoteFileInfoDatabaseEntity` (`path`, `parentId`)");
        // path is the primary key, so there is one favorite per path. There is no generated id,
        // and path can never be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`hidriveId` TEXT, `path` TEXT NOT NULL, `name` TEXT, `isDirectory` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, `creationTime` INTEGER NOT NULL, `contentLength` INTEGER NOT NULL, `isHidden` INTEGER NOT NULL, `isReadOnly` INTEGER NOT NULL, `decodedName` TEXT, PRIMARY KEY(`path`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UploadHistoryFile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT, `name` TEXT, `date` INTEGER)");
        _db.execSQL("CREATE  INDEX `index_UploadHistoryFile_id` ON `UploadHistoryFile` (`id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The single row with id 42 stores the schema identity hash. It must equal the first hash
        // passed to RoomOpenHelper after the delegate. On open, Room compares the two and refuses
        // a database whose stored hash differs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"444f795e4b139d7609728049b34c8138\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is not dropped. It is rewritten by createAllTables when the tables are
        // recreated.
        _db.execSQL("DROP TABLE IF EXISTS `ShareLinkDatabaseEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `RemoteFileInfoDatabaseEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `favorites`");
        _db.execSQL("DROP TABLE IF EXISTS `UploadHistoryFile`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before the invalidation tracker and the user callbacks run, so they can reach the
        // open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after a migration. It rebuilds the expected shape of every table and compares it with
      // what SQLite reports. Any difference in a column name, type, NOT NULL flag, primary key
      // position or index throws, so these maps must change together with the CREATE statements.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The initial capacity of 21 matches the number of columns put below.
        final HashMap<String, TableInfo.Column> _columnsShareLinkDatabaseEntity = new HashMap<String, TableInfo.Column>(21);
        // The fourth argument is the column's position in the primary key. Here 1 means the first
        // key column and 0 means not part of the key.
        _columnsShareLinkDatabaseEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsShareLinkDatabaseEntity.put("createdTimestamp", new TableInfo.Column("createdTimestamp", "INTEGER", true, 0));
        _columnsShareLinkDatabaseEntity.put("timeToLive", new TableInfo.Column("timeToLive", "INTEGER", true, 0));
        _columnsShareLinkDatabaseEntity.put("lastModifiedTimestamp", new TableInfo.Column("lastModifiedTimestamp", "INTEGER", true, 0));
        _columnsShareLinkDatabaseEntity.put("downloadMaxCount", new TableInfo.Column("downloadMaxCount", "INTEGER", true, 0));
        _columnsShareLinkDatabaseEntity.put("downloadsCount", new TableInfo.Column("downloadsCount", "INTEGER", true, 0));
        _columnsShareLinkDatabaseEntity.put("downloadUri", new TableInfo.Column("downloadUri", "TEXT", true, 0));
        _columnsShareLinkDatabaseEntity.put("path", new TableInfo.Column("path", "TEXT", true, 0));
        _columnsShareLinkDatabaseEntity.put("entityId", new TableInfo.Column("entityId", "TEXT", true, 0));
        _columnsShareLinkDatabaseEntity.put("password", new TableInfo.Column("password", "TEXT", true, 0));
        _columnsShareLinkDatabaseEntity.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsShareLinkDatabaseEntity.put("writable", new TableInfo.Column("writable", "INTEGER", true, 0));
        _columnsShareLinkDatabaseEntity.put("fileType", new TableInfo.Column("fileType", "INTEGER", true, 0));
        _columnsShareLinkDatabaseEntity.put("pid", new TableInfo.Column("pid", "TEXT", true, 0));
        _columnsShareLinkDatabaseEntity.put("valid_until", new TableInfo.Column("valid_until", "INTEGER", true, 0));
        _columnsShareLinkDatabaseEntity.put("readable", new TableInfo.Column("readable", "INTEGER", true, 0));
        _columnsShareLinkDatabaseEntity.put("remaining", new TableInfo.Column("remaining", "INTEGER", true, 0));
        _columnsShareLinkDatabaseEntity.put("has_password", new TableInfo.Column("has_password", "INTEGER", true, 0));
        _columnsShareLinkDatabaseEntity.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0));
        _columnsShareLinkDatabaseEntity.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0));
        _columnsShareLinkDatabaseEntity.put("parentRemoteFileInfoId", new TableInfo.Column("parentRemoteFileInfoId", "INTEGER", true, 0));
        // No foreign keys are declared anywhere. parentRemoteFileInfoId is a plain number, and
        // deleting the referenced file row leaves the share link row in place.
        final HashSet<TableInfo.ForeignKey> _foreignKeysShareLinkDatabaseEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesShareLinkDatabaseEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoShareLinkDatabaseEntity = new TableInfo("ShareLinkDatabaseEntity", _columnsShareLinkDatabaseEntity, _foreignKeysShareLinkDatabaseEntity, _indicesShareLinkDatabaseEntity);
        final TableInfo _existingShareLinkDatabaseEntity = TableInfo.read(_db, "ShareLinkDatabaseEntity");
        if (! _infoShareLinkDatabaseEntity.equals(_existingShareLinkDatabaseEntity)) {
          throw new IllegalStateException("Migration didn't properly handle ShareLinkDatabaseEntity(com.belnonex.hidrive.db.room.entity.share_link.ShareLinkDatabaseEntity).\n"
                  + " Expected:\n" + _infoShareLinkDatabaseEntity + "\n"
                  + " Found:\n" + _existingShareLinkDatabaseEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsRemoteFileInfoDatabaseEntity = new HashMap<String, TableInfo.Column>(16);
        _columnsRemoteFileInfoDatabaseEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRemoteFileInfoDatabaseEntity.put("entityId", new TableInfo.Column("entityId", "TEXT", true, 0));
        _columnsRemoteFileInfoDatabaseEntity.put("path", new TableInfo.Column("path", "TEXT", true, 0));
        _columnsRemoteFileInfoDatabaseEntity.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsRemoteFileInfoDatabaseEntity.put("isDirectory", new TableInfo.Column("isDirectory", "INTEGER", true, 0));
        _columnsRemoteFileInfoDatabaseEntity.put("lastModified", new TableInfo.Column("lastModified", "INTEGER", true, 0));
        _columnsRemoteFileInfoDatabaseEntity.put("creationTime", new TableInfo.Column("creationTime", "INTEGER", true, 0));
        _columnsRemoteFileInfoDatabaseEntity.put("contentLength", new TableInfo.Column("contentLength", "INTEGER", true, 0));
        _columnsRemoteFileInfoDatabaseEntity.put("sizeWasCalculated", new TableInfo.Column("sizeWasCalculated", "INTEGER", true, 0));
        _columnsRemoteFileInfoDatabaseEntity.put("isHidden", new TableInfo.Column("isHidden", "INTEGER", true, 0));
        _columnsRemoteFileInfoDatabaseEntity.put("isReadOnly", new TableInfo.Column("isReadOnly", "INTEGER", true, 0));
        _columnsRemoteFileInfoDatabaseEntity.put("membersCount", new TableInfo.Column("membersCount", "INTEGER", true, 0));
        _columnsRemoteFileInfoDatabaseEntity.put("decodedName", new TableInfo.Column("decodedName", "TEXT", true, 0));
        // The only nullable column in this table, matching the missing NOT NULL on
        // exportedDirectoryKey in the CREATE statement.
        _columnsRemoteFileInfoDatabaseEntity.put("exportedDirectoryKey", new TableInfo.Column("exportedDirectoryKey", "TEXT", false, 0));
        _columnsRemoteFileInfoDatabaseEntity.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0));
        _columnsRemoteFileInfoDatabaseEntity.put("nameCollationKey", new TableInfo.Column("nameCollationKey", "BLOB", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRemoteFileInfoDatabaseEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRemoteFileInfoDatabaseEntity = new HashSet<TableInfo.Index>(1);
        // The unique flag and the column order (path, parentId) must match the CREATE UNIQUE INDEX
        // statement exactly, or validation fails.
        _indicesRemoteFileInfoDatabaseEntity.add(new TableInfo.Index("index_RemoteFileInfoDatabaseEntity_path_parentId", true, Arrays.asList("path","parentId")));
        final TableInfo _infoRemoteFileInfoDatabaseEntity = new TableInfo("RemoteFileInfoDatabaseEntity", _columnsRemoteFileInfoDatabaseEntity, _foreignKeysRemoteFileInfoDatabaseEntity, _indicesRemoteFileInfoDatabaseEntity);
        final TableInfo _existingRemoteFileInfoDatabaseEntity = TableInfo.read(_db, "RemoteFileInfoDatabaseEntity");
        if (! _infoRemoteFileInfoDatabaseEntity.equals(_existingRemoteFileInfoDatabaseEntity)) {
          throw new IllegalStateException("Migration didn't properly handle RemoteFileInfoDatabaseEntity(com.belnonex.hidrive.db.room.entity.remote_file_info.RemoteFileInfoDatabaseEntity).\n"
                  + " Expected:\n" + _infoRemoteFileInfoDatabaseEntity + "\n"
                  + " Found:\n" + _existingRemoteFileInfoDatabaseEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsFavorites = new HashMap<String, TableInfo.Column>(10);
        _columnsFavorites.put("hidriveId", new TableInfo.Column("hidriveId", "TEXT", false, 0));
        _columnsFavorites.put("path", new TableInfo.Column("path", "TEXT", true, 1));
        _columnsFavorites.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsFavorites.put("isDirectory", new TableInfo.Column("isDirectory", "INTEGER", true, 0));
        _columnsFavorites.put("lastModified", new TableInfo.Column("lastModified", "INTEGER", true, 0));
        _columnsFavorites.put("creationTime", new TableInfo.Column("creationTime", "INTEGER", true, 0));
        _columnsFavorites.put("contentLength", new TableInfo.Column("contentLength", "INTEGER", true, 0));
        _columnsFavorites.put("isHidden", new TableInfo.Column("isHidden", "INTEGER", true, 0));
        _columnsFavorites.put("isReadOnly", new TableInfo.Column("isReadOnly", "INTEGER", true, 0));
        _columnsFavorites.put("decodedName", new TableInfo.Column("decodedName", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavorites = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavorites = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavorites = new TableInfo("favorites", _columnsFavorites, _foreignKeysFavorites, _indicesFavorites);
        final TableInfo _existingFavorites = TableInfo.read(_db, "favorites");
        if (! _infoFavorites.equals(_existingFavorites)) {
          throw new IllegalStateException("Migration didn't properly handle favorites(com.belnonex.hidrive.db.dal.RemoteFileDBInfo).\n"
                  + " Expected:\n" + _infoFavorites + "\n"
                  + " Found:\n" + _existingFavorites);
        }
        final HashMap<String, TableInfo.Column> _columnsUploadHistoryFile = new HashMap<String, TableInfo.Column>(4);
        _columnsUploadHistoryFile.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsUploadHistoryFile.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        _columnsUploadHistoryFile.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsUploadHistoryFile.put("date", new TableInfo.Column("date", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUploadHistoryFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUploadHistoryFile = new HashSet<TableInfo.Index>(1);
        // Must match the index created on UploadHistoryFile.id. Removing it in one place but not
        // the other breaks validation.
        _indicesUploadHistoryFile.add(new TableInfo.Index("index_UploadHistoryFile_id", false, Arrays.asList("id")));
        final TableInfo _infoUploadHistoryFile = new TableInfo("UploadHistoryFile", _columnsUploadHistoryFile, _foreignKeysUploadHistoryFile, _indicesUploadHistoryFile);
        final TableInfo _existingUploadHistoryFile = TableInfo.read(_db, "UploadHistoryFile");
        if (! _infoUploadHistoryFile.equals(_existingUploadHistoryFile)) {
          throw new IllegalStateException("Migration didn't properly handle UploadHistoryFile(com.belnonex.hidrive.db.dal.UploadHistoryFile).\n"
                  + " Expected:\n" + _infoUploadHistoryFile + "\n"
                  + " Found:\n" + _existingUploadHistoryFile);
        }
      }
    }, "444f795e4b139d7609728049b34c8138", "03eea8455e3caa029f458ad786508cf9");
    // A null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides which SQLite implementation backs this helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Table names watched for changes. A table left out of this list never notifies observers when
    // it is written.
    return new InvalidationTracker(this, "ShareLinkDatabaseEntity","RemoteFileInfoDatabaseEntity","favorites","UploadHistoryFile");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four DELETEs commit together or not at all. With no foreign keys, their order has no
      // constraint.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ShareLinkDatabaseEntity`");
      _db.execSQL("DELETE FROM `RemoteFileInfoDatabaseEntity`");
      _db.execSQL("DELETE FROM `favorites`");
      _db.execSQL("DELETE FROM `UploadHistoryFile`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Copies the write-ahead log back into the main file first, so the VACUUM that follows can
      // shrink the file after the deletes. Both steps sit in the finally block, so they run even
      // when a DELETE throws.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If this call is nested in an outer transaction,
      // that transaction is still open here, and the compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Lazily creates one DAO per database instance. The fast path reads the volatile field without
  // locking. All four getters lock on this, so two of them never build their DAOs concurrently.
  @Override
  public RemoteFileInfoDatabaseEntityDao getRemoteFileInfoDatabaseEntityDao() {
    if (_remoteFileInfoDatabaseEntityDao != null) {
      return _remoteFileInfoDatabaseEntityDao;
    } else {
      synchronized(this) {
        if(_remoteFileInfoDatabaseEntityDao == null) {
          _remoteFileInfoDatabaseEntityDao = new RemoteFileInfoDatabaseEntityDao_Impl(this);
        }
        return _remoteFileInfoDatabaseEntityDao;
      }
    }
  }

  @Override
  public ShareLinkDatabaseEntityDao getShareLinkDatabaseEntityDao() {
    if (_shareLinkDatabaseEntityDao != null) {
      return _shareLinkDatabaseEntityDao;
    } else {
      synchronized(this) {
        if(_shareLinkDatabaseEntityDao == null) {
          _shareLinkDatabaseEntityDao = new ShareLinkDatabaseEntityDao_Impl(this);
        }
        return _shareLinkDatabaseEntityDao;
      }
    }
  }

  @Override
  public FavoritesDao getFavoritesDao() {
    if (_favoritesDao != null) {
      return _favoritesDao;
    } else {
      synchronized(this) {
        if(_favoritesDao == null) {
          _favoritesDao = new FavoritesDao_Impl(this);
        }
        return _favoritesDao;
      }
    }
  }

  @Override
  public UploadHistoryDao getUploadHistoryDao() {
    if (_uploadHistoryDao != null) {
      return _uploadHistoryDao;
    } else {
      synchronized(this) {
        if(_uploadHistoryDao == null) {
          _uploadHistoryDao = new UploadHistoryDao_Impl(this);
        }
        return _uploadHistoryDao;
      }
    }
  }
}

/*
 * Implements the Room database: it declares six tables at schema version 5, creates and drops
 * them, checks their layout after an upgrade, tracks them for change notifications, empties them
 * on request and hands out one lazily built DAO per table group. Room calls createOpenHelper once
 * with its configuration. The returned helper then drives the delegate: createAllTables and
 * onCreate on a new file, validateMigration after an upgrade, and onOpen on every open. The six
 * table names are repeated in createAllTables, dropAllTables, validateMigration,
 * createInvalidationTracker and clearAllTables, and all five must change together. The DAO getters
 * share the lock on this instance.
 */
package com.belnonex.hidrive.db.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.belnonex.hidrive.db.room.entity.auto_upload.AutoUploadFoldersDao;
import com.belnonex.hidrive.db.room.entity.auto_upload.AutoUploadFoldersDao_Impl;
import com.belnonex.hidrive.db.room.entity.auto_upload.AutoUploadLoadedFileDao;
import com.belnonex.hidrive.db.room.entity.auto_upload.AutoUploadLoadedFileDao_Impl;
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
  // Each DAO field is written at most once, under the lock on this, and read without it. volatile
  // lets a thread that sees a non-null reference also see the fully built DAO behind it.
  private volatile RemoteFileInfoDatabaseEntityDao _remoteFileInfoDatabaseEntityDao;

  private volatile ShareLinkDatabaseEntityDao _shareLinkDatabaseEntityDao;

  private volatile FavoritesDao _favoritesDao;

  private volatile UploadHistoryDao _uploadHistoryDao;

  private volatile AutoUploadFoldersDao _autoUploadFoldersDao;

  private volatile AutoUploadLoadedFileDao _autoUploadLoadedFileDao;

  // Room calls this once while building the database. It wraps the schema delegate in a
  // RoomOpenHelper callback and asks the configured factory for the helper that opens the file.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 5, the end state of the migrations v1 to v5 in HidriveDatabaseFactory. Any change
    // to the tables below needs a higher version and a migration, or Room's checks on open will fail.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      // Runs on a database file that has no schema yet, and after dropAllTables when Room falls
      // back to a destructive migration.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column here is NOT NULL except image_width and image_height, and validateMigration
        // expects exactly those two as nullable. Adding or retyping a column means changing both
        // places and the identity hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ShareLinkDatabaseEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createdTimestamp` INTEGER NOT NULL, `timeToLive` INTEGER NOT NULL, `lastModifiedTimestamp` INTEGER NOT NULL, `downloadMaxCount` INTEGER NOT NULL, `downloadsCount` INTEGER NOT NULL, `downloadUri` TEXT NOT NULL, `path` TEXT NOT NULL, `entityId` TEXT NOT NULL, `password` TEXT NOT NULL, `status` INTEGER NOT NULL, `writable` INTEGER NOT NULL, `fileType` INTEGER NOT NULL, `pid` TEXT NOT NULL, `valid_until` INTEGER NOT NULL, `readable` INTEGER NOT NULL, `remaining` INTEGER NOT NULL, `has_password` INTEGER NOT NULL, `fileName` TEXT NOT NULL, `fileSize` INTEGER NOT NULL, `parentRemoteFileInfoId` INTEGER NOT NULL, `image_width` INTEGER, `image_height` INTEGER)");
        // Besides image_width and image_height, only exportedDirectoryKey may be NULL.
        // nameCollationKey is a required BLOB.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RemoteFileInfoDatabaseEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `entityId` TEXT NOT NULL, `path` TEXT NOT NULL, `name` TEXT NOT NULL, `isDirectory` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, `creationTime` INTEGER NOT NULL, `contentLength` INTEGER NOT NULL, `sizeWasCalculated` INTEGER NOT NULL, `isHidden` INTEGER NOT NULL, `isReadOnly` INTEGER NOT NULL, `membersCount` INTEGER NOT NULL, `decodedName` TEXT NOT NULL, `exportedDirectoryKey` TEXT, `parentId` INTEGER NOT NULL, `nameCollationKey` BLOB NOT NULL, `isWritable` INTEGER NOT NULL, `isTeamfolder` INTEGER NOT NULL, `image_width` INTEGER, `image_height` INTEGER, `mHash` TEXT NOT NULL)");
        // At most one row may exist per (path, parentId, mHash). How a duplicate insert is handled
        // depends on the conflict strategy of the DAO method.
        _db.execSQL("CREATE UNIQUE INDEX `index_RemoteFileInfoDatabaseEntity_path_parentId_mHash` ON `RemoteFileInfoDatabaseEntity` (`path`, `parentId`, `mHash`)");
        // The key is the path text, not an autoincrement id, so one row exists per path. Unlike
        // RemoteFileInfoDatabaseEntity, hidriveId, name, decodedName and nameCollationKey may be
        // NULL here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`hidriveId` TEXT, `path` TEXT NOT NULL, `name` TEXT, `isDirectory` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, `creationTime` INTEGER NOT NULL, `contentLength` INTEGER NOT NULL, `isHidden` INTEGER NOT NULL, `isReadOnly` INTEGER NOT NULL, `decodedName` TEXT, `nameCollationKey` BLOB, `isWritable` INTEGER NOT NULL, `isTeamfolder` INTEGER NOT NULL, `image_width` INTEGER, `image_height` INTEGER, `mHash` TEXT NOT NULL, PRIMARY KEY(`path`))");
        // Only id is required. path, name and date may all be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UploadHistoryFile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT, `name` TEXT, `date` INTEGER)");
        // This index is separate from the primary key on id and is not unique. validateMigration
        // expects it under this exact name with unique set to false.
        _db.execSQL("CREATE  INDEX `index_UploadHistoryFile_id` ON `UploadHistoryFile` (`id`)");
        // Keyed by folderUri, so storing the same URI again conflicts with the existing row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AutoUploadFolderDatabaseEntity` (`folderUri` TEXT NOT NULL, `folderName` TEXT NOT NULL, `selectionDate` INTEGER NOT NULL, PRIMARY KEY(`folderUri`))");
        // Keyed by uri, so each URI has at most one stored mHash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AutoUploadLoadedFileDatabaseEntity` (`uri` TEXT NOT NULL, `mHash` TEXT NOT NULL, PRIMARY KEY(`uri`))");
        // room_master_table is not in dropAllTables, the invalidation tracker or clearAllTables,
        // so the stored hash survives both a clear and a drop. INSERT OR REPLACE below keeps its
        // single row current.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The single row with id 42 stores the schema identity hash. It must equal the first hash
        // passed to RoomOpenHelper after the delegate. On open, Room compares the two and refuses
        // a database whose stored hash differs. For version 5 it is the MD5 of the CREATE
        // statements above, set by hand as no annotation processor runs.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8ea66ab3a255a91d2f38fb5d634f4a27\")");
      }

      // Room calls this for a destructive migration, before it calls createAllTables again. No
      // table declares a foreign key, so the drop order does not matter.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `ShareLinkDatabaseEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `RemoteFileInfoDatabaseEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `favorites`");
        _db.execSQL("DROP TABLE IF EXISTS `UploadHistoryFile`");
        _db.execSQL("DROP TABLE IF EXISTS `AutoUploadFolderDatabaseEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `AutoUploadLoadedFileDatabaseEntity`");
      }

      // Runs once, after createAllTables, when the file is first created. It forwards the event to
      // each callback registered on the builder, in list order. The null check covers a builder
      // with no callbacks.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, whether the file was just created, migrated or already current.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the connection before anything else, so the database counts as open and queries
        // issued from the callbacks below have a connection.
        mDatabase = _db;
        // Sets up change tracking on this connection before user callbacks run, so the tracker is
        // ready by the time they touch the tables.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Room calls this after running migrations on an upgrade. For each table it builds the
      // expected layout, reads the real one with TableInfo.read and throws IllegalStateException
      // with both printed if they differ. The exception aborts the open, so a migration that
      // leaves a missing column or a wrong nullability never reaches the DAOs.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The initial capacity of 23 matches the number of columns put below.
        final HashMap<String, TableInfo.Column> _columnsShareLinkDatabaseEntity = new HashMap<String, TableInfo.Column>(23);
        // The Column arguments are name, SQL type, notNull and primary-key position. Position 1
        // marks id as the only key column, 0 marks a column outside the key, and a two-column key
        // would number its columns 1 and 2.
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
        // notNull is false here, matching the two columns created without NOT NULL.
        _columnsShareLinkDatabaseEntity.put("image_width", new TableInfo.Column("image_width", "INTEGER", false, 0));
        _columnsShareLinkDatabaseEntity.put("image_height", new TableInfo.Column("image_height", "INTEGER", false, 0));
        // Both sets are empty, so the table must have no foreign keys and no indexes. An index
        // added by a migration would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysShareLinkDatabaseEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesShareLinkDatabaseEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoShareLinkDatabaseEntity = new TableInfo("ShareLinkDatabaseEntity", _columnsShareLinkDatabaseEntity, _foreignKeysShareLinkDatabaseEntity, _indicesShareLinkDatabaseEntity);
        // Reads the columns, foreign keys and indexes the database actually holds for this table.
        final TableInfo _existingShareLinkDatabaseEntity = TableInfo.read(_db, "ShareLinkDatabaseEntity");
        // On a mismatch, the message lists both the expected and the found layout. Comparing them
        // shows which column or index the migration got wrong.
        if (! _infoShareLinkDatabaseEntity.equals(_existingShareLinkDatabaseEntity)) {
          throw new IllegalStateException("Migration didn't properly handle ShareLinkDatabaseEntity(com.belnonex.hidrive.db.room.entity.share_link.ShareLinkDatabaseEntity).\n"
                  + " Expected:\n" + _infoShareLinkDatabaseEntity + "\n"
                  + " Found:\n" + _existingShareLinkDatabaseEntity);
        }
        // The capacity of 21 matches the column count of the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsRemoteFileInfoDatabaseEntity = new HashMap<String, TableInfo.Column>(21);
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
        // Nullable like image_width and image_height, matching the missing NOT NULL on
        // exportedDirectoryKey in the CREATE statement.
        _columnsRemoteFileInfoDatabaseEntity.put("exportedDirectoryKey", new TableInfo.Column("exportedDirectoryKey", "TEXT", false, 0));
        _columnsRemoteFileInfoDatabaseEntity.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0));
        _columnsRemoteFileInfoDatabaseEntity.put("nameCollationKey", new TableInfo.Column("nameCollationKey", "BLOB", true, 0));
        _columnsRemoteFileInfoDatabaseEntity.put("isWritable", new TableInfo.Column("isWritable", "INTEGER", true, 0));
        _columnsRemoteFileInfoDatabaseEntity.put("isTeamfolder", new TableInfo.Column("isTeamfolder", "INTEGER", true, 0));
        _columnsRemoteFileInfoDatabaseEntity.put("image_width", new TableInfo.Column("image_width", "INTEGER", false, 0));
        _columnsRemoteFileInfoDatabaseEntity.put("image_height", new TableInfo.Column("image_height", "INTEGER", false, 0));
        _columnsRemoteFileInfoDatabaseEntity.put("mHash", new TableInfo.Column("mHash", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRemoteFileInfoDatabaseEntity = new HashSet<TableInfo.ForeignKey>(0);
        // The capacity of 1 matches the single index added next.
        final HashSet<TableInfo.Index> _indicesRemoteFileInfoDatabaseEntity = new HashSet<TableInfo.Index>(1);
        // The unique flag and the column order (path, parentId, mHash) must match the CREATE UNIQUE
        // INDEX statement exactly, or validation fails.
        _indicesRemoteFileInfoDatabaseEntity.add(new TableInfo.Index("index_RemoteFileInfoDatabaseEntity_path_parentId_mHash", true, Arrays.asList("path","parentId","mHash")));
        final TableInfo _infoRemoteFileInfoDatabaseEntity = new TableInfo("RemoteFileInfoDatabaseEntity", _columnsRemoteFileInfoDatabaseEntity, _foreignKeysRemoteFileInfoDatabaseEntity, _indicesRemoteFileInfoDatabaseEntity);
        final TableInfo _existingRemoteFileInfoDatabaseEntity = TableInfo.read(_db, "RemoteFileInfoDatabaseEntity");
        if (! _infoRemoteFileInfoDatabaseEntity.equals(_existingRemoteFileInfoDatabaseEntity)) {
          throw new IllegalStateException("Migration didn't properly handle RemoteFileInfoDatabaseEntity(com.belnonex.hidrive.db.room.entity.remote_file_info.RemoteFileInfoDatabaseEntity).\n"
                  + " Expected:\n" + _infoRemoteFileInfoDatabaseEntity + "\n"
                  + " Found:\n" + _existingRemoteFileInfoDatabaseEntity);
        }
        // path is the only key column (position 1) and there is no id column, matching PRIMARY
        // KEY(`path`).
        final HashMap<String, TableInfo.Column> _columnsFavorites = new HashMap<String, TableInfo.Column>(16);
        // The nullable text and blob columns here must keep notNull false, or an upgraded database
        // whose favorites rows hold NULLs would fail this check.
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
        _columnsFavorites.put("nameCollationKey", new TableInfo.Column("nameCollationKey", "BLOB", false, 0));
        _columnsFavorites.put("isWritable", new TableInfo.Column("isWritable", "INTEGER", true, 0));
        _columnsFavorites.put("isTeamfolder", new TableInfo.Column("isTeamfolder", "INTEGER", true, 0));
        _columnsFavorites.put("image_width", new TableInfo.Column("image_width", "INTEGER", false, 0));
        _columnsFavorites.put("image_height", new TableInfo.Column("image_height", "INTEGER", false, 0));
        // mHash is required here, as it is in RemoteFileInfoDatabaseEntity and
        // AutoUploadLoadedFileDatabaseEntity.
        _columnsFavorites.put("mHash", new TableInfo.Column("mHash", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavorites = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavorites = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavorites = new TableInfo("favorites", _columnsFavorites, _foreignKeysFavorites, _indicesFavorites);
        final TableInfo _existingFavorites = TableInfo.read(_db, "favorites");
        if (! _infoFavorites.equals(_existingFavorites)) {
          throw new IllegalStateException("Migration didn't properly handle favorites(com.belnonex.hidrive.db.dal.RemoteFileDBInfo).\n"
                  + " Expected:\n" + _infoFavorites + "\n"
                  + " Found:\n" + _existingFavorites);
        }
        // Four columns: id is the key, and the other three are nullable, matching the CREATE
        // statement.
        final HashMap<String, TableInfo.Column> _columnsUploadHistoryFile = new HashMap<String, TableInfo.Column>(4);
        _columnsUploadHistoryFile.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsUploadHistoryFile.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        _columnsUploadHistoryFile.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsUploadHistoryFile.put("date", new TableInfo.Column("date", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUploadHistoryFile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUploadHistoryFile = new HashSet<TableInfo.Index>(1);
        // unique is false because the index is created with plain CREATE INDEX. The single column
        // list ["id"] must match it too.
        _indicesUploadHistoryFile.add(new TableInfo.Index("index_UploadHistoryFile_id", false, Arrays.asList("id")));
        final TableInfo _infoUploadHistoryFile = new TableInfo("UploadHistoryFile", _columnsUploadHistoryFile, _foreignKeysUploadHistoryFile, _indicesUploadHistoryFile);
        final TableInfo _existingUploadHistoryFile = TableInfo.read(_db, "UploadHistoryFile");
        if (! _infoUploadHistoryFile.equals(_existingUploadHistoryFile)) {
          throw new IllegalStateException("Migration didn't properly handle UploadHistoryFile(com.belnonex.hidrive.db.dal.UploadHistoryFile).\n"
                  + " Expected:\n" + _infoUploadHistoryFile + "\n"
                  + " Found:\n" + _existingUploadHistoryFile);
        }
        // folderUri is the key column (position 1). folderName and selectionDate are required.
        final HashMap<String, TableInfo.Column> _columnsAutoUploadFolderDatabaseEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsAutoUploadFolderDatabaseEntity.put("folderUri", new TableInfo.Column("folderUri", "TEXT", true, 1));
        _columnsAutoUploadFolderDatabaseEntity.put("folderName", new TableInfo.Column("folderName", "TEXT", true, 0));
        _columnsAutoUploadFolderDatabaseEntity.put("selectionDate", new TableInfo.Column("selectionDate", "INTEGER", true, 0));
        // The empty sets are passed inline but mean the same as above: no foreign keys and no
        // indexes are allowed.
        final TableInfo _infoAutoUploadFolderDatabaseEntity = new TableInfo("AutoUploadFolderDatabaseEntity", _columnsAutoUploadFolderDatabaseEntity, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingAutoUploadFolderDatabaseEntity = TableInfo.read(_db, "AutoUploadFolderDatabaseEntity");
        if (! _infoAutoUploadFolderDatabaseEntity.equals(_existingAutoUploadFolderDatabaseEntity)) {
          throw new IllegalStateException("Migration didn't properly handle AutoUploadFolderDatabaseEntity(com.belnonex.hidrive.db.room.entity.auto_upload.AutoUploadFolderDatabaseEntity).\n"
                  + " Expected:\n" + _infoAutoUploadFolderDatabaseEntity + "\n"
                  + " Found:\n" + _existingAutoUploadFolderDatabaseEntity);
        }
        // uri is the key column and mHash the only other column, both required.
        final HashMap<String, TableInfo.Column> _columnsAutoUploadLoadedFileDatabaseEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsAutoUploadLoadedFileDatabaseEntity.put("uri", new TableInfo.Column("uri", "TEXT", true, 1));
        _columnsAutoUploadLoadedFileDatabaseEntity.put("mHash", new TableInfo.Column("mHash", "TEXT", true, 0));
        final TableInfo _infoAutoUploadLoadedFileDatabaseEntity = new TableInfo("AutoUploadLoadedFileDatabaseEntity", _columnsAutoUploadLoadedFileDatabaseEntity, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingAutoUploadLoadedFileDatabaseEntity = TableInfo.read(_db, "AutoUploadLoadedFileDatabaseEntity");
        if (! _infoAutoUploadLoadedFileDatabaseEntity.equals(_existingAutoUploadLoadedFileDatabaseEntity)) {
          throw new IllegalStateException("Migration didn't properly handle AutoUploadLoadedFileDatabaseEntity(com.belnonex.hidrive.db.room.entity.auto_upload.AutoUploadLoadedFileDatabaseEntity).\n"
                  + " Expected:\n" + _infoAutoUploadLoadedFileDatabaseEntity + "\n"
                  + " Found:\n" + _existingAutoUploadLoadedFileDatabaseEntity);
        }
      }
    }, "8ea66ab3a255a91d2f38fb5d634f4a27", "73c301fd14787ba830b6ac51ebfca89f");
    // RoomOpenHelper also accepts the second hash passed just above as a legacy identity, so a
    // file stamped with either value opens. The helper configuration combines the app context, the
    // file name from the builder and that callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room configuration, so the SQLite binding can be swapped without
    // changing this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers are notified only for tables named here, and the names must be the SQL table
    // names, for example favorites in lowercase. A table left out of this list would change
    // without notifying anyone.
    return new InvalidationTracker(this, "ShareLinkDatabaseEntity","RemoteFileInfoDatabaseEntity","favorites","UploadHistoryFile","AutoUploadFolderDatabaseEntity","AutoUploadLoadedFileDatabaseEntity");
  }

  // Deletes every row but keeps the tables, the indexes and the stored identity hash, then tries
  // to shrink the file.
  @Override
  public void clearAllTables() {
    // Rejects calls from the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    // Gets a writable connection, opening the database first if needed.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // beginTransaction goes through the RoomDatabase methods rather than _db, so Room's own
    // bookkeeping sees the transaction.
    try {
      // The DELETEs commit together or not at all. With no foreign keys, their order has no
      // constraint.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ShareLinkDatabaseEntity`");
      _db.execSQL("DELETE FROM `RemoteFileInfoDatabaseEntity`");
      _db.execSQL("DELETE FROM `favorites`");
      _db.execSQL("DELETE FROM `UploadHistoryFile`");
      _db.execSQL("DELETE FROM `AutoUploadFolderDatabaseEntity`");
      _db.execSQL("DELETE FROM `AutoUploadLoadedFileDatabaseEntity`");
      // If any DELETE throws, this line is skipped and endTransaction rolls everything back, so
      // either all six tables are emptied or none are.
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even after a failure, so the connection is never left inside this
      // transaction.
      super.endTransaction();
      // In WAL mode, the deletions may still sit in the write-ahead log. A FULL checkpoint copies
      // them into the main file so the VACUUM can reclaim the space. The returned cursor is closed
      // at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction. If the caller already held an outer
      // transaction, endTransaction closed only the nested one and the vacuum is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Lazily creates one DAO per database instance. The fast path reads the volatile field without
  // locking. All getters lock on this, so two of them never build their DAOs concurrently.
  @Override
  public RemoteFileInfoDatabaseEntityDao getRemoteFileInfoDatabaseEntityDao() {
    // Fast path: once the DAO exists, callers get it without taking the lock.
    if (_remoteFileInfoDatabaseEntityDao != null) {
      return _remoteFileInfoDatabaseEntityDao;
    } else {
      synchronized(this) {
        // Checked again under the lock because another thread may have built the DAO between the
        // first check and acquiring the lock.
        if(_remoteFileInfoDatabaseEntityDao == null) {
          // The DAO receives this database, so its queries use this instance's open helper and
          // invalidation tracker.
          _remoteFileInfoDatabaseEntityDao = new RemoteFileInfoDatabaseEntityDao_Impl(this);
        }
        return _remoteFileInfoDatabaseEntityDao;
      }
    }
  }

  @Override
  public ShareLinkDatabaseEntityDao getShareLinkDatabaseEntityDao() {
    // Same double-checked pattern as the other getters. The first call creates the share-link DAO,
    // and later calls return that same object.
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
    // The favorites DAO is built on first use, and this getter and all the others share the one
    // lock.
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
    // On a race, the second thread finds the field set inside the lock and returns the first
    // thread's DAO instead of building another.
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

  @Override
  public AutoUploadFoldersDao getAutoUploadFoldersDao() {
    // Each database instance has its own DAO, so a second HidriveDatabase_Impl never shares this
    // field.
    if (_autoUploadFoldersDao != null) {
      return _autoUploadFoldersDao;
    } else {
      synchronized(this) {
        if(_autoUploadFoldersDao == null) {
          _autoUploadFoldersDao = new AutoUploadFoldersDao_Impl(this);
        }
        return _autoUploadFoldersDao;
      }
    }
  }

  @Override
  public AutoUploadLoadedFileDao getAutoUploadLoadedFileDao() {
    // The last getter follows the same pattern: it reads without the lock, then checks again,
    // creates and returns under the lock on this.
    if (_autoUploadLoadedFileDao != null) {
      return _autoUploadLoadedFileDao;
    } else {
      synchronized(this) {
        if(_autoUploadLoadedFileDao == null) {
          _autoUploadLoadedFileDao = new AutoUploadLoadedFileDao_Impl(this);
        }
        return _autoUploadLoadedFileDao;
      }
    }
  }
}

/*
 * Room database whose abstract getters each expose the DAO for one group of stored entities; the
 * concrete subclass supplies them. The generated DAO implementations take this RoomDatabase and
 * run all of their statements and transactions through it, so callers reach each table only
 * through these getters.
 */
package com.belnonex.hidrive.db.room;

import androidx.room.RoomDatabase;

import com.belnonex.hidrive.db.room.entity.auto_upload.AutoUploadFoldersDao;
import com.belnonex.hidrive.db.room.entity.auto_upload.AutoUploadLoadedFileDao;
import com.belnonex.hidrive.db.room.entity.favorite.FavoritesDao;
import com.belnonex.hidrive.db.room.entity.remote_file_info.RemoteFileInfoDatabaseEntityDao;
import com.belnonex.hidrive.db.room.entity.share_link.ShareLinkDatabaseEntityDao;
import com.belnonex.hidrive.db.room.entity.upload_history.UploadHistoryDao;

public abstract class HidriveDatabase extends RoomDatabase {
    public abstract AutoUploadLoadedFileDao getAutoUploadLoadedFileDao();

    public abstract ShareLinkDatabaseEntityDao getShareLinkDatabaseEntityDao();

    public abstract RemoteFileInfoDatabaseEntityDao getRemoteFileInfoDatabaseEntityDao();

    public abstract AutoUploadFoldersDao getAutoUploadFoldersDao();

    public abstract FavoritesDao getFavoritesDao();

    public abstract UploadHistoryDao getUploadHistoryDao();
}

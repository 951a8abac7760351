package com.belnonex.hidrive.db.dal;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.belnonex.hidrive.db.room.converter.DateConverter;

import java.util.Date;

/**
 * A finished upload shown in the upload history: the remote path, the file name and when it was
 * uploaded. The id grows with every row, so it also orders the rows by age.
 */
@Entity(tableName = "UploadHistoryFile", indices = {@Index("id")})
@TypeConverters(DateConverter.class)
public class UploadHistoryFile {

    @PrimaryKey(autoGenerate = true)
    private long id;
    private String path;
    private String name;
    private Date date;

    public UploadHistoryFile() {
    }

    @Ignore
    public UploadHistoryFile(String path, String name, Date date) {
        this.path = path;
        this.name = name;
        this.date = date;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}

/*
 * Extends the ORMLite base DAO with a way to empty the whole table, leaving it to each subclass to
 * supply the table name.
 */
package com.belnonex.hidrive.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

public abstract class BaseClearebleDaoImpl<T, F> extends BaseDaoImpl<T, F> {
    public BaseClearebleDaoImpl(Class<T> dataClass) throws SQLException {
        super(dataClass);
    }

    public BaseClearebleDaoImpl(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public BaseClearebleDaoImpl(ConnectionSource connectionSource, DatabaseTableConfig<T> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    /**
     * Removes every row with a single raw DELETE and no bound arguments, so the table and its
     * schema remain.
     */
    public void clearTable() throws SQLException {
        executeRawNoArgs("DELETE FROM " + getTableName());
    }

    /**
     * Must return the exact table name, because clearTable joins it into the SQL text unquoted.
     */
    public abstract String getTableName();
}

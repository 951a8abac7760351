/*
 * Declares one method that produces a query of a caller-chosen type.
 */
package com.belnonex.hidrive.db.query;

public interface QueryBuilder<Query> {
    Query build();
}

/*
 * Specializes the page collection DAO for ReaderEdition, with getTableName returning the entity's
 * simple class name as the table to query.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;

import com.sollario.reader_sdk.component.object.content.ReaderEdition;

@Dao
public abstract class ReaderEditionDao extends PageCollectionDao<ReaderEdition> {
    private static final String TAG = "PS_" + ReaderEditionDao.class.getSimpleName();

    @Override
    String getTableName() {
        return ReaderEdition.class.getSimpleName();
    }
}

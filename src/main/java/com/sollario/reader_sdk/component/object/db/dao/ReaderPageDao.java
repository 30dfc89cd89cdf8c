/*
 * Specializes the shared reader-page DAO for ReaderPage, with getTableName returning the entity's
 * simple class name as the table.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;

import com.sollario.reader_sdk.component.object.content.ReaderPage;

@Dao
public abstract class ReaderPageDao extends BaseReaderPageDao<ReaderPage> {
    private static final String TAG = "PS_" + ReaderPageDao.class.getSimpleName();

    @Override
    String getTableName() {
        return ReaderPage.class.getSimpleName();
    }
}

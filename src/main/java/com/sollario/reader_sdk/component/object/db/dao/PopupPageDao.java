/*
 * Binds the shared reader-page DAO logic to PopupPage, with getTableName giving the entity's
 * simple class name as the table.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;

import com.sollario.reader_sdk.component.object.content.PopupPage;

@Dao
public abstract class PopupPageDao extends BaseReaderPageDao<PopupPage> {
    private static final String TAG = "PS_" + PopupPageDao.class.getSimpleName();

    @Override
    String getTableName() {
        return PopupPage.class.getSimpleName();
    }
}

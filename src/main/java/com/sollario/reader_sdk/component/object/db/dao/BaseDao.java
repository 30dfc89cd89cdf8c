package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

/**
 * Insert, update and delete for one entity type.
 */
public interface BaseDao<T> {

    /**
     * Returns the new row id, or -1 when a row with the same key exists (it is left as it is).
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insert(T obj);

    @Update
    void update(T obj);

    @Delete
    void delete(T obj);
}

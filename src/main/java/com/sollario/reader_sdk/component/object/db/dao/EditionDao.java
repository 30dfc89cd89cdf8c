/*
 * Room access to DownloadEntry rows keyed by editionGuid, with reads as plain lists or LiveData
 * and an upsert that inserts first and then updates.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.room.Dao;
import androidx.room.Query;

import com.sollario.reader_sdk.component.object.content.DownloadEntry;

import java.util.List;

@Dao
public abstract class EditionDao implements BaseDao<DownloadEntry> {
    @Query("SELECT * from DownloadEntry")
    public abstract LiveData<List<DownloadEntry>> getAllEntries();

    @Query("SELECT * from DownloadEntry")
    public abstract List<DownloadEntry> getDownloadEntries();

    @Query("SELECT * FROM DownloadEntry WHERE editionGuid=:editionGuid")
    public abstract DownloadEntry getDownloadEntry(String editionGuid);

    @Query("DELETE FROM DownloadEntry WHERE editionGuid=:editionGuid")
    public abstract void deleteDownloadEntry(String editionGuid);

    public LiveData<List<DownloadEntry>> getDistinctEntries() {
        // Passes on a new list only when it differs by equals from the last one emitted, so table
        // invalidations that leave the entries unchanged do not reach observers.
        return Transformations.distinctUntilChanged(getAllEntries());
    }

    public void upsert(DownloadEntry entry) {
        try {
            // A -1 result from insert is taken to mean the row already exists, and the entry is
            // then updated; failures are printed and swallowed.
            long previousRowId = insert(entry);
            if (previousRowId == -1) {
                update(entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Generic DAO for page collections. Its edition lookups build a map from column name to filter
 * value and hand it to the shared selection methods it inherits. A filter is dropped by leaving
 * its key out of the map, or by passing null instead of a map. Two direct queries read
 * publicationId and popupListUrl from the ReaderEdition table for one edition id, whatever T is.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.sollario.reader_sdk.component.object.content.PageCollection;

import java.util.HashMap;
import java.util.List;

@Dao
public abstract class PageCollectionDao<T extends PageCollection> extends BaseContentDao<T> {
    private static final String TAG = "PS_" + PageCollectionDao.class.getSimpleName();

    @Query("SELECT publicationId FROM ReaderEdition WHERE id=:editionGuid")
    public abstract String getPubGuidForEditionGuid(@NonNull String editionGuid);

    @Query("SELECT popupListUrl FROM ReaderEdition WHERE id=:editionGuid")
    public abstract String getPopupListUrlForEditionGuid(@NonNull String editionGuid);

    public List<T> getEditions() {
        return getListSelection(null);
    }

    public T getEdition(String editionGuid) {
        HashMap<String, Object> selections = new HashMap<>();
        // A null or empty guid adds no id filter, leaving the map empty rather than filtering on
        // an empty id.
        if (!TextUtils.isEmpty(editionGuid))
            selections.put("id", editionGuid);
        return getSelection(selections);
    }

    public List<T> getEditions(List<String> editionGuids) {
        HashMap<String, Object> selections = new HashMap<>();
        // Here the value under "id" is a list of ids, whereas getEdition puts a single string.
        if (editionGuids != null)
            selections.put("id", editionGuids);
        return getListSelection(selections);
    }

    public List<T> getEditions(boolean downloaded) {
        // A null list adds no id filter, so only the isDownloaded filter applies.
        return getEditions(null, downloaded);
    }

    public List<T> getEditions(List<String> editionGuids, boolean downloaded) {
        HashMap<String, Object> selections = new HashMap<>();
        if (editionGuids != null)
            selections.put("id", editionGuids);
        // The downloaded flag is always added, even when no id list is given.
        selections.put("isDownloaded", downloaded);
        return getListSelection(selections);
    }


    public LiveData<T> getLiveEdition(String editionGuid) {
        HashMap<String, Object> selections = new HashMap<>();
        // As in getEdition, an empty or null guid leaves the map without an id filter.
        if (!TextUtils.isEmpty(editionGuid))
            selections.put("id", editionGuid);
        return getLiveSelection(selections);
    }

    public LiveData<List<T>> getLiveAllEditions() {
        return getLiveListSelection(null, "pageNum");
    }
}

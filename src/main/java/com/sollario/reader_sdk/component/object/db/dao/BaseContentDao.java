/*
 * Builds SELECT statements at run time for a subclass's table and passes them to Room's raw-query
 * methods, so callers can filter on any set of columns without a fixed query for each combination.
 * The four public getters differ only in the shape of the result: one row, a list, or LiveData of
 * either. Only the live list form takes an ordering. The LiveData variants declare edition, page
 * and popup page as observed entities, so Room runs them again when one of those tables changes.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.room.RawQuery;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Selections on the table getTableName() names, built from a column-to-value map: each entry is
 * "column = ?", or "column IN (?, ...)" for a List value, joined by AND. Every value is bound as a
 * parameter. A null or empty map selects every row.
 */
public abstract class BaseContentDao<T> implements BaseDao<T> {

    /**
     * The returned name is put into the SQL exactly as given.
     */
    abstract String getTableName();

    public T getSelection(Map<String, Object> selections) {
        return getSelectionRaw(buildQuery(selections, null));
    }

    public List<T> getListSelection(Map<String, Object> selections) {
        return getListSelectionRaw(buildQuery(selections, null));
    }

    public LiveData<T> getLiveSelection(Map<String, Object> selections) {
        return getLiveSelectionRaw(buildQuery(selections, null));
    }

    public LiveData<List<T>> getLiveListSelection(Map<String, Object> selections, String orderBy) {
        return getLiveListSelectionRaw(buildQuery(selections, orderBy));
    }

    /**
     * When no row matches, Room returns null for a single-object return type. When several rows
     * match, it returns the first one.
     */
    @RawQuery
    protected abstract T getSelectionRaw(SupportSQLiteQuery query);

    @RawQuery
    protected abstract List<T> getListSelectionRaw(SupportSQLiteQuery query);

    @RawQuery(observedEntities = {ReaderEdition.class, ReaderPage.class, PopupPage.class})
    protected abstract LiveData<T> getLiveSelectionRaw(SupportSQLiteQuery query);

    @RawQuery(observedEntities = {ReaderEdition.class, ReaderPage.class, PopupPage.class})
    protected abstract LiveData<List<T>> getLiveListSelectionRaw(SupportSQLiteQuery query);

    /**
     * Example: a table t and the map {editionGuid: "g", pageNum: [1, 2]} give "SELECT * FROM t
     * WHERE editionGuid = ? AND pageNum IN (?,?)" with the args ["g", 1, 2]. Clauses follow the
     * map's iteration order, and args are added in that same order, so each placeholder lines up
     * with its value.
     */
    SupportSQLiteQuery buildQuery(Map<String, Object> selections, String orderBy) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(getTableName());
        List<Object> args = new ArrayList<>();

        if (selections != null && !selections.isEmpty()) {
            String separator = " WHERE ";
            for (Map.Entry<String, Object> selection : selections.entrySet()) {
                sql.append(separator).append(selection.getKey());
                // Only the first clause gets WHERE; every later clause is joined with AND.
                separator = " AND ";

                Object value = selection.getValue();
                if (value instanceof List) {
                    List<?> values = (List<?>) value;
                    sql.append(" IN (");
                    for (int i = 0; i < values.size(); i++) {
                        sql.append(i == 0 ? "?" : ",?");
                        args.add(values.get(i));
                    }
                    sql.append(")");
                } else {
                    sql.append(" = ?");
                    args.add(value);
                }
            }
        }

        // TextUtils.isEmpty treats both null and "" as no ordering. Any other text is appended
        // exactly as given.
        if (!TextUtils.isEmpty(orderBy)) {
            sql.append(" ORDER BY ").append(orderBy);
        }

        return new SimpleSQLiteQuery(sql.toString(), args.toArray());
    }
}

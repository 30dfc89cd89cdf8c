/*
 * Room data access for reader editions and their pages. Room generates the abstract query methods,
 * and a few hand-written transactional helpers are built on top of them. Reads return single rows,
 * lists ordered by pageNum, or LiveData that re-emits when the table changes. Writes go through
 * upsertPage. It first tries an insert; when that reports -1, it either overwrites the row or
 * merges the incoming page into the stored one, so a page without content does not wipe stored
 * content. Deleting an edition removes its pages before the edition row, within one transaction.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.sollario.reader_sdk.component.livedata.DistinctLiveData;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;

import java.util.ArrayList;
import java.util.List;

@Dao
public abstract class ContentDao implements BaseDao<ReaderPage> {
    private static final String TAG = "PS_" + ContentDao.class.getSimpleName();

    /**
     * Pages are deleted by editionGuid before the edition row is deleted; the transaction makes
     * both deletes commit together, or roll back together if an exception propagates.
     */
    @Transaction
    public void deleteEdition(ReaderEdition edition) {
        deletePages(edition.getEditionGuid());
        deleteReaderEdition(edition);
    }

    /**
     * Tries to find {@link ReaderEdition} given the editionGuid parameter and
     * sets its pages to all the pages of the given pageType that have
     * the same editionGuid
     *
     * @return {@link ReaderEdition}
     */
    @Transaction
    public ReaderEdition getEditionWithPages(String editionGuid, String pageType) {
        // When no edition row has this id, null is returned and no page query runs; otherwise only
        // pages of the given pageType are attached, ordered by pageNum.
        ReaderEdition edition = getEdition(editionGuid);
        if (edition != null) {
            List<ReaderPage> pages = getPages(editionGuid, pageType);
            edition.setPages(pages);
        }
        return edition;
    }

    /**
     * Tries to find {@link ReaderEdition} objects with the given list
     * of editionGuids and sets the pages of each item in the list.
     */
    @Transaction
    public List<ReaderEdition> getEditionsWithPages(List<String> editionGuids, String pageType) {
        // Results keep the order of editionGuids and skip guids with no stored edition, so the
        // list can be shorter than the input; for example, three guids where the second is unknown
        // give a list of two.
        ArrayList<ReaderEdition> editions = new ArrayList<>();
        // Any exception, including one from a null editionGuids list, is printed and ends the
        // loop, and the editions gathered so far are still returned, so a null list yields an
        // empty list.
        try {
            for (String editionGuid : editionGuids) {
                ReaderEdition edition = getEditionWithPages(editionGuid, pageType);
                if (edition != null)
                    editions.add(edition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return editions;
    }

    @Transaction
    public void deletePage(BaseReaderPage page) {
        // Only ReaderPage instances are deleted; any other BaseReaderPage subtype is ignored
        // without error.
        if (page instanceof ReaderPage)
            deleteReaderPage((ReaderPage) page);
    }

    @Transaction
    public List<LiveData<ReaderPage>> getDistinctPages(final String editionGuid, final String pageType) {
        ArrayList<LiveData<ReaderPage>> liveData = new ArrayList<>();
        // The set of pages is read once, at call time, so pages inserted later get no LiveData
        // from this call.
        List<ReaderPage> pages = getPages(editionGuid, pageType);
        for (ReaderPage page : pages) {
            // Each wrapper loads its own Room LiveData for one page, looked up by editionGuid,
            // pageType and the captured page's id; the captured object is used only for that id.
            DistinctLiveData dll = new DistinctLiveData<ReaderPage>() {
                @Override
                protected LiveData<ReaderPage> load() {
                    return getLivePage(editionGuid, pageType, page.getId());
                }

                @Override
                protected boolean equals(ReaderPage element1, ReaderPage element2) {
                    // A null first element never counts as equal, so null compared with null is
                    // treated as a change; a non-null element is compared through
                    // ReaderPage.equals.
                    return element1 != null ? element1.equals(element2) : false;
                }
            };
            liveData.add(dll.asLiveData());
        }
        return liveData;
    }

    /**
     * Inserts or updates an existing {@link BaseReaderPage} while not deleting any existing values
     * within the database
     */
    @Transaction
    public void insertPages(List<? extends BaseReaderPage> pages) {
        // Each page goes through upsertPage, which catches its own exceptions, so one failing page
        // does not stop the rest; this catch only sees errors from the list itself, such as a null
        // list.
        try {
            for (BaseReaderPage page : pages) {
                upsertPage(page);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Transaction
    public void upsertPage(BaseReaderPage page) {
        try {
            // insertPage yields -1 both when the insert reports -1 for an existing row and when
            // the page is not a ReaderPage.
            long previousRowId = insertPage(page);
            if (previousRowId == -1) {
                // A page with content replaces the stored row outright; a non-ReaderPage also
                // takes this branch, but updatePage ignores it, so nothing is written for it.
                if (page.hasContent() || !(page instanceof ReaderPage)) {
                    updatePage(page);
                } else {
                    // A ReaderPage without content is not written as is; the stored row with the
                    // same editionGuid, pageType and id is looked up instead.
                    ReaderPage existingPage = getPage(page.getEditionGuid(), page.getPageType(), page.getId());
                    // Nothing is written when no such row exists or when it already equals the
                    // incoming page; otherwise mergeWith folds the incoming page into the stored
                    // one, and the stored object is saved.
                    if (existingPage != null && !existingPage.equals(page)) {
                        existingPage.mergeWith(page);
                        updatePage(existingPage);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so callers get no signal that a write failed.
            e.printStackTrace();
        }
    }

    /**
     * Narrows to ReaderPage for the inherited insert; other subtypes are not inserted and report
     * -1, as an existing row would.
     */
    private long insertPage(BaseReaderPage page) {
        if (page instanceof ReaderPage)
            return insert((ReaderPage) page);
        else
            return -1;
    }

    /**
     * Same narrowing for update; pages of other subtypes are dropped.
     */
    private void updatePage(BaseReaderPage page) {
        if (page instanceof ReaderPage)
            update((ReaderPage) page);
    }

    /**
     * Matches on id alone, across every edition and page type; when several rows share the id,
     * Room returns the first one.
     */
    @Query("SELECT * FROM ReaderPage WHERE id=:popupId")
    public abstract ReaderPage getPage(String popupId);

    @Query("SELECT * FROM ReaderPage WHERE editionGuid=:editionGuid AND id=:pageId")
    public abstract ReaderPage getPage(String editionGuid, String pageId);

    @Query("SELECT * FROM ReaderPage WHERE editionGuid=:editionGuid AND pageNum=:pageNum")
    public abstract ReaderPage getPage(String editionGuid, int pageNum);

    @Query("SELECT * FROM ReaderPage WHERE editionGuid=:editionGuid AND pageType=:pageType AND pageNum=:pageNum")
    public abstract ReaderPage getPage(String editionGuid, String pageType, int pageNum);

    @Query("SELECT * FROM ReaderPage WHERE editionGuid=:editionGuid AND pageType=:pageType AND id=:pageId")
    public abstract ReaderPage getPage(String editionGuid, String pageType, String pageId);

    /**
     * The single-row LiveData queries emit null when no row matches.
     */
    @Query("SELECT * FROM ReaderPage WHERE id=:pageId")
    public abstract LiveData<ReaderPage> getLivePage(String pageId);

    @Query("SELECT * FROM ReaderPage WHERE editionGuid=:editionGuid AND id=:pageId")
    public abstract LiveData<ReaderPage> getLivePage(String editionGuid, String pageId);

    @Query("SELECT * FROM ReaderPage WHERE editionGuid=:editionGuid AND pageNum=:pageNum")
    public abstract LiveData<ReaderPage> getLivePage(String editionGuid, int pageNum);

    @Query("SELECT * FROM ReaderPage WHERE editionGuid=:editionGuid AND pageType=:pageType AND pageNum=:pageNum")
    public abstract LiveData<ReaderPage> getLivePage(String editionGuid, String pageType, int pageNum);

    @Query("SELECT * FROM ReaderPage WHERE editionGuid=:editionGuid AND pageType=:pageType AND id=:pageId")
    public abstract LiveData<ReaderPage> getLivePage(String editionGuid, String pageType, String pageId);

    /**
     * Same filters as the getLivePage overloads, but wrapped in a list, so no match emits an empty
     * list rather than null.
     */
    @Query("SELECT * FROM ReaderPage WHERE id=:pageId")
    public abstract LiveData<List<ReaderPage>> getLivePageInList(String pageId);

    @Query("SELECT * FROM ReaderPage WHERE editionGuid=:editionGuid AND id=:pageId")
    public abstract LiveData<List<ReaderPage>> getLivePageInList(String editionGuid, String pageId);

    @Query("SELECT * FROM ReaderPage WHERE editionGuid=:editionGuid AND pageNum=:pageNum")
    public abstract LiveData<List<ReaderPage>> getLivePageInList(String editionGuid, int pageNum);

    @Query("SELECT * FROM ReaderPage WHERE editionGuid=:editionGuid AND pageType=:pageType AND pageNum=:pageNum ")
    public abstract LiveData<List<ReaderPage>> getLivePageInList(String editionGuid, String pageType, int pageNum);

    @Query("SELECT * FROM ReaderPage WHERE editionGuid=:editionGuid AND pageType=:pageType AND id=:pageId ")
    public abstract LiveData<List<ReaderPage>> getLivePageInList(String editionGuid, String pageType, String pageId);

    @Query("SELECT * FROM ReaderPage WHERE editionGuid=:editionGuid ORDER BY pageNum")
    public abstract List<ReaderPage> getPages(String editionGuid);

    @Query("SELECT * FROM ReaderPage WHERE editionGuid=:editionGuid ORDER BY pageNum")
    public abstract LiveData<List<ReaderPage>> getLivePages(String editionGuid);

    @Query("SELECT * FROM ReaderPage WHERE editionGuid=:editionGuid AND pageType=:pageType ORDER BY pageNum")
    public abstract LiveData<List<ReaderPage>> getLivePages(String editionGuid, String pageType);

    /**
     * Passing null for pageType matches every page type, because the IS NULL clause makes the type
     * filter true; the bookmark filter always applies.
     */
    @Query("SELECT * FROM ReaderPage WHERE (pageType=:pageType OR :pageType IS NULL) AND isBookmarked=:isBookmarked ORDER BY pageNum")
    public abstract List<ReaderPage> getPagesOfType(String pageType, boolean isBookmarked);

    @Query("SELECT * FROM ReaderPage WHERE editionGuid=:editionGuid AND pageType=:pageType ORDER BY pageNum")
    public abstract List<ReaderPage> getPages(String editionGuid, String pageType);

    @Query("SELECT * FROM ReaderPage WHERE editionGuid=:editionGuid AND pageType=:pageType AND isBookmarked=:isBookmarked ORDER BY pageNum")
    public abstract List<ReaderPage> getPages(String editionGuid, String pageType, boolean isBookmarked);

    @Query("SELECT * FROM ReaderPage WHERE id IN(:pageIds) ORDER BY pageNum")
    public abstract List<ReaderPage> getPages(List<String> pageIds);

    @Query("SELECT * FROM ReaderPage WHERE pageType=:pageType AND id IN(:pageIds) ORDER BY pageNum")
    public abstract List<ReaderPage> getPages(List<String> pageIds, String pageType);

    /**
     * Unlike most list queries here, this one has no ORDER BY, so the row order is whatever SQLite
     * returns.
     */
    @Query("SELECT * FROM ReaderPage WHERE editionGuid IN(:editionGuids) AND pageType=:pageType AND pageNum=:pageNum")
    public abstract List<ReaderPage> getPages(List<String> editionGuids, String pageType, int pageNum);

    @Query("SELECT * FROM ReaderPage WHERE isBookmarked=:isBookmarked ORDER BY pageNum")
    public abstract List<ReaderPage> getPages(boolean isBookmarked);

    @Query("SELECT * FROM ReaderPage WHERE editionGuid=:editionGuid AND isBookmarked=:isBookmarked ORDER BY pageNum")
    public abstract List<ReaderPage> getPages(String editionGuid, boolean isBookmarked);

    @Query("SELECT * FROM ReaderPage WHERE isBookmarked=:isBookmarked ORDER BY pageNum")
    public abstract LiveData<List<ReaderPage>> getLivePages(boolean isBookmarked);

    @Query("SELECT * FROM ReaderPage WHERE editionGuid=:editionGuid AND isBookmarked=:isBookmarked ORDER BY pageNum")
    public abstract LiveData<List<ReaderPage>> getLivePages(String editionGuid, boolean isBookmarked);

    /**
     * No IS NULL clause here, so a null pageType matches no rows, since pageType = NULL is never
     * true in SQL.
     */
    @Query("SELECT * FROM ReaderPage WHERE pageType=:pageType AND isBookmarked=:isBookmarked ORDER BY pageNum")
    public abstract LiveData<List<ReaderPage>> getLivePagesOfType(String pageType, boolean isBookmarked);

    @Query("SELECT * FROM ReaderPage WHERE editionGuid=:editionGuid AND pageType=:pageType AND isBookmarked=:isBookmarked ORDER BY pageNum")
    public abstract LiveData<List<ReaderPage>> getLivePages(String editionGuid, String pageType, boolean isBookmarked);

    @Query("SELECT * FROM ReaderPage WHERE isDownloaded=:isDownloaded ORDER BY pageNum")
    public abstract List<ReaderPage> getDownloadedPages(boolean isDownloaded);

    @Query("SELECT * FROM ReaderPage WHERE editionGuid=:editionGuid AND isDownloaded=:isDownloaded ORDER BY pageNum")
    public abstract List<ReaderPage> getDownloadedPages(String editionGuid, boolean isDownloaded);

    /**
     * ReaderEdition Operations
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertEdition(ReaderEdition edition);


    /**
     * REPLACE as the conflict strategy means an update that hits a uniqueness conflict replaces
     * the conflicting row.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract void updateEdition(ReaderEdition edition);

    /**
     * Edition rows are keyed by id, which holds the same guid that pages store in editionGuid.
     */
    @Query("SELECT * FROM ReaderEdition WHERE id=:edGuid")
    public abstract ReaderEdition getEdition(String edGuid);

    @Query("SELECT * FROM ReaderEdition WHERE id=:edGuid")
    public abstract LiveData<ReaderEdition> getLiveEdition(String edGuid);

    @Query("SELECT * FROM ReaderEdition")
    public abstract List<ReaderEdition> getEditions();

    /**
     * Room expands the list into the IN clause; an empty list matches no editions.
     */
    @Query("SELECT * FROM ReaderEdition WHERE id in (:edGuids)")
    public abstract List<ReaderEdition> getEditions(List<String> edGuids);

    @Query("SELECT * FROM ReaderEdition WHERE isDownloaded=:downloaded")
    public abstract List<ReaderEdition> getEditions(boolean downloaded);

    @Query("SELECT * FROM ReaderEdition WHERE id in (:edGuids) AND isDownloaded=:downloaded")
    public abstract List<ReaderEdition> getEditions(List<String> edGuids, boolean downloaded);

    @Query("SELECT * FROM ReaderEdition")
    public abstract LiveData<List<ReaderEdition>> getLiveAllEditions();

    /**
     * Room matches the row to delete by the entity's primary key.
     */
    @Delete
    public abstract void deleteReaderPage(ReaderPage page);

    @Delete
    public abstract void deleteReaderEdition(ReaderEdition readerEdition);

    /**
     * Removes every page of the edition, whatever its type or bookmark state; deleteEdition relies
     * on this.
     */
    @Query("DELETE FROM ReaderPage WHERE editionGuid=:editionGuid")
    public abstract void deletePages(String editionGuid);

    /**
     * Only pages whose bookmark flag equals the argument are removed; for example, false clears
     * non-bookmarked pages and keeps bookmarked ones.
     */
    @Query("DELETE FROM ReaderPage WHERE editionGuid=:editionGuid AND isBookmarked=:bookmarked")
    public abstract void deletePages(String editionGuid, boolean bookmarked);
}

/*
 * Robolectric tests of the reader's Room database, each run against a fresh in-memory PSDatabase.
 * setUp swaps the architecture components' task executor, so each DAO write is done, and any
 * LiveData observer has been told, before the next assert runs. tearDown closes the database and
 * removes the swap. Small factories build pages and editions, and each test drives the DAOs
 * through the writes and reads that one feature needs.
 */
package com.sollario.reader_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.lifecycle.LiveData;
import androidx.room.Room;

import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager.PSDownloadState;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.DownloadEntry;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.object.db.PSDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The reader's Room database with its DAOs and entities. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * A new in-memory database is built for each test, so no rows carry over between tests.
     */
    private PSDatabase mDatabase;

    @Before
    public void setUp() {
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            // synchronous: Room's queries and LiveData updates run on the calling thread
            public void executeOnDiskIO(Runnable runnable) { runnable.run(); }
            public void postToMainThread(Runnable runnable) { runnable.run(); }
            // Claiming the main thread lets LiveData.observeForever, which requires it, run inside
            // the test.
            public boolean isMainThread() { return true; }
        });
        // allowMainThreadQueries is needed because the test thread counts as main under the
        // delegate above, and Room would otherwise reject the DAO calls.
        mDatabase = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), PSDatabase.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void tearDown() {
        mDatabase.close();
        // Setting null drops the synchronous delegate, so it does not carry into other test
        // classes.
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    /**
     * Unlike the content-model helper, this id includes the page type, so e1-normal-1 and
     * e1-popup-1 are different rows.
     */
    static ReaderPage page(String editionGuid, int pageNum, String pageType) {
        ReaderPage page = new ReaderPage();
        page.setPageId(editionGuid + "-" + pageType + "-" + pageNum);
        page.setEditionGuid(editionGuid);
        page.setPageNum(pageNum);
        page.setPageType(pageType);
        page.setName("Page " + pageNum);
        return page;
    }

    static ReaderEdition edition(String guid, boolean downloaded) {
        ReaderEdition edition = new ReaderEdition();
        edition.setEditionGuid(guid);
        edition.setName("Edition " + guid);
        edition.setPublicationId("pub");
        edition.setIsDownloaded(downloaded);
        return edition;
    }

    /**
     * Sets are used because the order of the returned editions is not asserted.
     */
    static Set<String> guids(List<ReaderEdition> editions) {
        Set<String> guids = new HashSet<>();
        for (ReaderEdition edition : editions) {
            guids.add(edition.getEditionGuid());
        }
        return guids;
    }

    @Test
    public void downloadedEditionIsStoredAndReadBackWithItsPages() {
        ReaderSection section = new ReaderSection();
        section.name = "News";
        section.startPage = 1;
        section.target = "1";
        ReaderEdition edition = edition("e1", true);
        edition.setSections(new ArrayList<>(Arrays.asList(section)));
        MediaObject video = new MediaObject();
        video.setId("m1");
        video.setType("video");
        video.setUrl("http://media/m1");
        ReaderPage second = page("e1", 2, "normal");
        second.setMediaObjects(new ArrayList<>(Arrays.asList(video)));
        ReaderPage first = page("e1", 1, "normal");
        ReaderPage article = page("e1", 1, "popup");
        ContentOptions options = new ContentOptions();
        options.uniqueId = "pub";
        options.downloadTitle = "Edition e1";
        options.pageNum = 2;

        // the writes the edition download makes
        assertTrue(mDatabase.readerEditionDao().insert(edition) > 0);
        // Pages are inserted out of order, with a popup page among them.
        mDatabase.contentDao().insertPages(Arrays.asList(second, article, first));
        mDatabase.editionDao().upsert(new DownloadEntry("e1", PSDownloadState.DOWNLOADED, "/files/e1", options));

        ReaderEdition stored = mDatabase.contentDao().getEditionWithPages("e1", "normal");
        // The read filters by page type, leaving out the popup, and returns the pages ordered by
        // number, first before second.
        assertEquals(Arrays.asList(first, second), stored.getPages());
        assertEquals(Arrays.asList(video), stored.getPages().get(1).getMediaObjects());
        // A page stored without media objects reads back null, not an empty list.
        assertNull(stored.getPages().get(0).getMediaObjects());
        assertEquals(Arrays.asList(section), stored.getSections());
        assertTrue(stored.isDownloaded());
        DownloadEntry entry = mDatabase.editionDao().getDownloadEntry("e1");
        assertEquals(PSDownloadState.DOWNLOADED, entry.getState());
        // The download entry stores the ContentOptions and returns an equal object.
        assertEquals(options, entry.getContentOptions());

        // deleting keeps the bookmarked pages first, then takes the edition with its pages
        article.setIsBookmarked(true);
        mDatabase.contentDao().update(article);
        // With false, the bookmarked popup survives while both normal pages go, and the edition
        // row is untouched.
        mDatabase.contentDao().deletePages("e1", false);
        assertEquals(Arrays.asList(article), mDatabase.contentDao().getPages(true));
        assertTrue(mDatabase.contentDao().getPages("e1", "normal").isEmpty());
        assertEquals("Edition e1", mDatabase.readerEditionDao().getEdition("e1").getName());
        // deleteEdition then removes the remaining bookmarked page and the edition row; the
        // download entry is separate and needs its own delete.
        mDatabase.contentDao().deleteEdition(stored);
        assertTrue(mDatabase.contentDao().getPages(true).isEmpty());
        assertNull(mDatabase.readerEditionDao().getEdition("e1"));
        mDatabase.editionDao().deleteDownloadEntry("e1");
        assertNull(mDatabase.editionDao().getDownloadEntry("e1"));
    }

    @Test
    public void editionSelectionsFilterByIdListAndDownloadedFlag() {
        mDatabase.contentDao().insertEdition(edition("e1", true));
        mDatabase.contentDao().insertEdition(edition("e2", false));
        mDatabase.contentDao().insertEdition(edition("e3", true));

        assertEquals(new HashSet<>(Arrays.asList("e1", "e2")),
                guids(mDatabase.readerEditionDao().getEditions(Arrays.asList("e1", "e2", "missing"))));
        assertEquals(new HashSet<>(Arrays.asList("e1")),
                guids(mDatabase.readerEditionDao().getEditions(Arrays.asList("e1", "e2"), true)));
        assertEquals(new HashSet<>(Arrays.asList("e1", "e3")),
                guids(mDatabase.readerEditionDao().getEditions(true)));
        assertEquals("Edition e2", mDatabase.readerEditionDao().getEdition("e2").getName());
        assertNull(mDatabase.readerEditionDao().getEdition("missing"));
        // Both single-edition reads give null for an unknown guid.
        assertNull(mDatabase.contentDao().getEditionWithPages("missing", "normal"));
    }

    @Test
    public void insertLeavesAnExistingRowAndUpsertUpdatesIt() {
        assertTrue(mDatabase.readerEditionDao().insert(edition("e1", false)) > 0);
        ReaderEdition renamed = edition("e1", true);
        renamed.setName("Renamed");
        // A second insert with the same guid returns -1 and leaves the stored name, so insert
        // never overwrites a row.
        assertEquals(-1, mDatabase.readerEditionDao().insert(renamed));
        assertEquals("Edition e1", mDatabase.readerEditionDao().getEdition("e1").getName());

        ContentOptions first = new ContentOptions();
        first.pageNum = 1;
        mDatabase.editionDao().upsert(new DownloadEntry("e1", PSDownloadState.DOWNLOADING, null, first));
        ContentOptions second = new ContentOptions();
        second.pageNum = 4;
        second.pageType = "popup";
        mDatabase.editionDao().upsert(new DownloadEntry("e1", PSDownloadState.DOWNLOADED, "/files/e1", second));
        DownloadEntry entry = mDatabase.editionDao().getDownloadEntry("e1");
        assertEquals(PSDownloadState.DOWNLOADED, entry.getState());
        // The second upsert replaces state and options: DOWNLOADED and the page-4 popup options
        // come back.
        assertEquals(second, entry.getContentOptions());
    }

    @Test
    public void upsertPageMergesAPageWithoutContentAndOverwritesWithContent() {
        mDatabase.contentDao().insertEdition(edition("e1", false));
        ReaderPage stored = page("e1", 1, "normal");
        stored.setKey("k");
        stored.setFileName("normal_1.png");
        stored.setContentDir("/files/e1");
        mDatabase.contentDao().upsertPage(stored);

        // no content: merged into the row, its file fields and name kept, its changes taken
        ReaderPage bookmark = page("e1", 1, "normal");
        bookmark.setName("Other name");
        bookmark.setKey("k2");
        bookmark.setIsBookmarked(true);
        // The differing name "Other name" is dropped, yet the key change to k2 is taken.
        mDatabase.contentDao().upsertPage(bookmark);
        ReaderPage merged = mDatabase.contentDao().getPage("e1", "normal", 1);
        assertEquals("k2", merged.getKey());
        assertEquals("normal_1.png", merged.getFileName());
        assertEquals("/files/e1", merged.getContentDir());
        assertEquals("Page 1", merged.getName());
        assertTrue(merged.isBookmarked());

        // with content (as a saved page file gives it): the row is replaced as a whole
        ReaderPage saved = page("e1", 1, "normal");
        saved.setName("Saved name");
        // The CachedObject gives the page content, which turns upsertPage into a full replace: the
        // new name and the directory /files/other arrive, and the earlier bookmark flag is lost.
        saved.addContent(new ByteContent(new CachedObject("http://img/1", "/files/other", "p.png", "k3", false, false)));
        mDatabase.contentDao().upsertPage(saved);
        ReaderPage replaced = mDatabase.contentDao().getPage("e1", "normal", 1);
        assertEquals("Saved name", replaced.getName());
        assertEquals("/files/other", replaced.getContentDir());
        assertFalse(replaced.isBookmarked());
    }

    @Test
    public void distinctPagesPassOnOnlyChangedRows() {
        mDatabase.contentDao().insertEdition(edition("e1", false));
        mDatabase.contentDao().insertPages(Arrays.asList(page("e1", 1, "normal"), page("e1", 2, "normal"),
                page("e1", 1, "popup")));

        List<LiveData<ReaderPage>> pages = mDatabase.contentDao().getDistinctPages("e1", "normal");
        // Only the two normal pages of e1 are returned, each as its own LiveData, and the popup
        // page 1 is left out.
        assertEquals(2, pages.size());
        List<ReaderPage> seen = new ArrayList<>();
        // observeForever delivers page 2 at once, because the delegate runs the query before the
        // call returns.
        pages.get(1).observeForever(seen::add);
        assertEquals(1, seen.size());
        assertEquals(2, seen.get(0).getPageNum());

        // a write that leaves the row as it was is not passed on
        mDatabase.contentDao().update(page("e1", 2, "normal"));
        // Writing an identical row leaves the count at one, as unchanged results are not passed
        // on.
        assertEquals(1, seen.size());

        ReaderPage bookmarked = page("e1", 2, "normal");
        bookmarked.setIsBookmarked(true);
        mDatabase.contentDao().update(bookmarked);
        // Changing the bookmark flag makes a second delivery, now bookmarked.
        assertEquals(2, seen.size());
        assertTrue(seen.get(1).isBookmarked());
    }
}

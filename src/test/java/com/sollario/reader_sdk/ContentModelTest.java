/*
 * Robolectric tests of the reader's content objects, which run on the real Parcel and Bundle. The
 * section, page and edition factories build linked objects so that each test checks one behaviour.
 * The tests cover parcel round trips, merging newer data into a page or an edition, finding the
 * section of a page index, appending editions by guid, and how a ContentException picks its
 * reason.
 */
package com.sollario.reader_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.httputils.DownloaderException;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.object.content.ReaderSection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The content objects the reader passes around, merges and looks into. */
@RunWith(RobolectricTestRunner.class)
public class ContentModelTest {

    /**
     * startPage is parsed from target, so target must be a decimal string, and the two fields
     * always agree.
     */
    static ReaderSection section(String name, String target) {
        ReaderSection section = new ReaderSection();
        section.name = name;
        section.target = target;
        section.startPage = Integer.parseInt(target);
        return section;
    }

    /**
     * The page id joins the edition guid and the page number: e1 and 2 give e1-2, so the pages of
     * one edition stay distinct.
     */
    static ReaderPage page(String editionGuid, int pageNum, List<MediaObject> mediaObjects) {
        ReaderPage page = new ReaderPage();
        page.setPageId(editionGuid + "-" + pageNum);
        page.setEditionGuid(editionGuid);
        page.setPageNum(pageNum);
        page.setPageType("normal");
        page.setName("Page " + pageNum);
        page.setMediaObjects(mediaObjects);
        page.setThumbnailFileName("thumb" + pageNum + ".png");
        return page;
    }

    /**
     * pageCount follows the number of pages passed, and the pages are copied into a modifiable
     * ArrayList.
     */
    static ReaderEdition edition(String guid, List<ReaderSection> sections, ReaderPage... pages) {
        ReaderEdition edition = new ReaderEdition();
        edition.setEditionGuid(guid);
        edition.setName("Edition " + guid);
        edition.setPublicationId("pub");
        edition.setPageCount(pages.length);
        edition.setSections(sections);
        edition.setPages(new ArrayList<>(Arrays.asList(pages)));
        edition.setLastModifiedString("modified " + guid);
        return edition;
    }

    /**
     * One publication holds a full edition, with two sections and two pages of which one has a
     * video. It also holds a bare edition whose section and media lists are null, so both the
     * present and the absent cases cross the parcel.
     */
    @Test
    public void publicationWithEditionsSectionsPagesAndMediaSurvivesParcel() {
        MediaObject video = new MediaObject();
        video.setId("m1");
        video.setType("video");
        video.setUrl("http://media/m1");
        ReaderEdition full = edition("e1", new ArrayList<>(Arrays.asList(section("News", "1"), section("Sport", "3"))),
                page("e1", 1, new ArrayList<>(Arrays.asList(video))), page("e1", 2, new ArrayList<>()));
        // null lists stay null (not empty) through the presence bytes
        ReaderEdition bare = edition("e2", null, page("e2", 1, null));
        ReaderPublication publication = new ReaderPublication();
        publication.setId("pub");
        publication.setName("Daily");
        publication.setEditions(new ArrayList<>(Arrays.asList(full, bare)));
        publication.setLatestEditionGuid("e1");
        publication.setIsLive(true);

        Parcel parcel = Parcel.obtain();
        publication.writeToParcel(parcel, 0);
        // Rewinds to the start; without this, createFromParcel would read from the end of the
        // written data.
        parcel.setDataPosition(0);
        ReaderPublication copy = ReaderPublication.CREATOR.createFromParcel(parcel);
        // every byte written is read back: writer and reader agree on the layout
        assertEquals(0, parcel.dataAvail());
        parcel.recycle();

        // Whole-object equality is checked first, then the nested fields one by one.
        assertEquals(publication, copy);
        assertEquals("e1", copy.getLatestEditionGuid());
        assertTrue(copy.isLive());
        assertEquals(publication.getEditions(), copy.getEditions());
        ReaderEdition fullCopy = copy.getEditions().get(0);
        assertEquals(full.getSections(), fullCopy.getSections());
        assertEquals("modified e1", fullCopy.getLastModifiedString());
        assertEquals(Arrays.asList(video), fullCopy.getPages().get(0).getMediaObjects());
        // An empty list comes back as an empty list, the counterpart of the null case checked
        // below.
        assertEquals(new ArrayList<MediaObject>(), fullCopy.getPages().get(1).getMediaObjects());
        assertEquals("thumb1.png", fullCopy.getPages().get(0).getThumbnailFileName());
        ReaderEdition bareCopy = copy.getEditions().get(1);
        assertNull(bareCopy.getSections());
        assertNull(bareCopy.getPages().get(0).getMediaObjects());

        // whatever their hash, none claims to hold file descriptors, so they can go in an Intent
        ByteContent bytes = new ByteContent();
        bytes.setUrl("http://img/3");
        // edition("e3", null) passes no pages, so its page list is empty; it covers an edition
        // with neither sections nor pages.
        for (Parcelable content : Arrays.<Parcelable>asList(publication, edition("e3", null), full.getPages().get(0), bytes)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("content", content);
            // The message names the class and the hash, so a failing case can be identified.
            assertFalse(content.getClass().getSimpleName() + " " + content.hashCode(), bundle.hasFileDescriptors());
        }
    }

    /**
     * A stored page with a key, a file name, a content dir and true cache and zip flags is merged
     * in turn with three newer pages, to show which fields mergeWith and addContent take.
     */
    @Test
    public void mergeKeepsStoredValuesAndTakesFlagsOnlyOnChange() {
        ReaderPage stored = page("e1", 1, null);
        stored.setKey("k");
        stored.setFileName("f.png");
        stored.setContentDir("/dir");
        stored.setIsFromCache(true);
        stored.setIsFromZip(true);

        // empty or null values never clear, and without a change no flag is taken
        ReaderPage empty = page("e1", 1, null);
        empty.setKey("");
        empty.setIsBookmarked(true);
        empty.setIsDownloaded(true);
        empty.setIsEncrypted(true);
        stored.mergeWith(empty);
        assertEquals("k", stored.getKey());
        assertEquals("f.png", stored.getFileName());
        assertEquals("/dir", stored.getContentDir());
        assertFalse(stored.isBookmarked());
        assertFalse(stored.isDownloaded());
        assertFalse(stored.isEncrypted());
        assertTrue(stored.isFromCache());
        assertTrue(stored.isFromZip());

        // a changed value is taken, and with it the flags (false cache/zip flags included)
        ReaderPage changed = page("e1", 1, null);
        changed.setKey("k2");
        changed.setIsBookmarked(true);
        changed.setIsDownloaded(true);
        changed.setIsEncrypted(true);
        // Only the key differs (k becomes k2). That one change brings over all three true flags
        // and also the new page's false isFromCache and isFromZip, while f.png survives because
        // the new page has no file name.
        stored.mergeWith(changed);
        assertEquals("k2", stored.getKey());
        assertEquals("f.png", stored.getFileName());
        assertTrue(stored.isBookmarked());
        assertTrue(stored.isDownloaded());
        assertTrue(stored.isEncrypted());
        assertFalse(stored.isFromCache());
        assertFalse(stored.isFromZip());

        // a true cache flag alone is taken, though nothing counts as changed
        ReaderPage fromCache = page("e1", 1, null);
        fromCache.setIsFromCache(true);
        // addContent reports whether anything changed, here false. isFromZip is still false from
        // the previous merge.
        assertFalse(stored.addContent(fromCache));
        assertTrue(stored.isFromCache());
        assertFalse(stored.isFromZip());

        // an edition adopts new sections and keeps its own when the other has none
        List<ReaderSection> sections = Arrays.asList(section("News", "1"));
        ReaderEdition edition = edition("e1", sections);
        // assertSame shows that the edition keeps its own list object when the other's sections
        // are null, and takes the other's list object itself when it has one.
        edition.addContent(edition("e1", null));
        assertSame(sections, edition.getSections());
        List<ReaderSection> newSections = Arrays.asList(section("Sport", "2"));
        edition.addContent(edition("e1", newSections));
        assertSame(newSections, edition.getSections());
    }

    /**
     * Sections start at pages 3, 5 and 9. The asserts fit index i standing for page i+1: index 2
     * (page 3) already falls in A, index 4 (page 5) is the first in B, and index 0 (page 1) comes
     * before every section and gives null.
     */
    @Test
    public void sectionForIndexIsTheLastStartingAtOrBeforeThePage() {
        ReaderEdition edition = edition("e1", Arrays.asList(section("A", "3"), section("B", "5"), section("C", "9")));
        assertNull(edition.getSectionForIndex(0));
        assertEquals("A", edition.getSectionForIndex(2).name);
        assertEquals("A", edition.getSectionForIndex(3).name);
        assertEquals("B", edition.getSectionForIndex(4).name);
        assertEquals("B", edition.getSectionForIndex(7).name);
        assertEquals("C", edition.getSectionForIndex(40).name);
        // An edition with null sections gives null.
        assertNull(edition("e2", null).getSectionForIndex(3));
    }

    /**
     * Appending keeps the existing editions in place and order, drops the new e2 object as a
     * duplicate guid, and adds e3 then e0 in the given order, unsorted.
     */
    @Test
    public void addEditionsAppendsOnlyNewGuids() {
        ReaderEdition e1 = edition("e1", null);
        ReaderEdition e2 = edition("e2", null);
        ReaderPublication publication = new ReaderPublication();
        publication.setEditions(new ArrayList<>(Arrays.asList(e1, e2)));

        ReaderEdition e3 = edition("e3", null);
        ReaderEdition e0 = edition("e0", null);
        publication.addEditions(Arrays.asList(edition("e2", null), e3, e0));
        List<ReaderEdition> editions = publication.getEditions();
        assertEquals(4, editions.size());
        assertSame(e1, editions.get(0));
        assertSame(e2, editions.get(1));
        assertSame(e3, editions.get(2));
        assertSame(e0, editions.get(3));

        // Null and empty inputs are accepted without throwing, and the publication keeps the same
        // list object.
        publication.addEditions(null);
        publication.addEditions(new ArrayList<>());
        assertSame(editions, publication.getEditions());

        // without a list yet, the new editions become it
        ReaderPublication empty = new ReaderPublication();
        empty.addEditions(Arrays.asList(e1));
        assertEquals(Arrays.asList(e1), empty.getEditions());
    }

    /**
     * The reason depends on the downloader error and its inner exception. EXCEPTION with an inner
     * cause gives Reason.EXCEPTION and exposes that cause. EXCEPTION without one gives
     * DOWNLOADER_EXCEPTION and a null internal exception. HTTP_ERROR gives UNKNOWN, even with a
     * cause.
     */
    @Test
    public void contentExceptionReasonFromDownloaderError() {
        RuntimeException inner = new RuntimeException("io");
        ContentException withInner = new ContentException("src",
                new DownloaderException(DownloaderException.ERROR.EXCEPTION, inner));
        assertEquals(ContentException.Reason.EXCEPTION, withInner.getReason());
        assertSame(inner, withInner.getInternalException());

        ContentException withoutInner = new ContentException("src",
                new DownloaderException(DownloaderException.ERROR.EXCEPTION));
        assertEquals(ContentException.Reason.DOWNLOADER_EXCEPTION, withoutInner.getReason());
        assertNull(withoutInner.getInternalException());

        assertEquals(ContentException.Reason.UNKNOWN, new ContentException("src",
                new DownloaderException(DownloaderException.ERROR.HTTP_ERROR, inner)).getReason());
    }
}

/*
 * Keeps editions and single pages in app storage for offline reading. get and togglePage fetch
 * each page image through savePageFile into the edition's folder, then record the result in the
 * database. remove and togglePage undo that through removeStoredPage and clearPageFile. All three
 * hand their work to PSThreadManager. They report back only through listeners and PSActionManager
 * notifications, never through a return value.
 */
package com.sollario.reader_sdk.component.downloads2.edition;

import android.content.Context;

import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.PSActionManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.endpoint.PSEndpointManager;
import com.sollario.reader_sdk.component.image.PSImageManager;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.DownloadEntry;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.db.PSDatabase;
import com.sollario.reader_sdk.component.object.db.dao.ContentDao;
import com.sollario.reader_sdk.component.threading.PSThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Downloads editions and single pages into app storage for offline reading, and deletes them.
 */
public class PSEditionManager {

    /**
     * Source name for every Action and ContentException raised in this class.
     */
    private static final String TAG = "PS_" + PSEditionManager.class.getSimpleName();

    /**
     * Stages passed to listeners and stored in DownloadEntry; of these, this class itself only
     * sends DOWNLOADING and DOWNLOADED.
     */
    public enum PSDownloadState {
        NONE,
        QUEUED,
        DOWNLOADING,
        DOWNLOADED,
        FAILED,
        DELETED
    }

    private final Context mContext;
    private final PSDatabase mDatabase;
    private final PSEndpointManager mEndpoints;
    private final PSActionManager mActionManager;

    public PSEditionManager(Context context, PSDatabase database, PSEndpointManager endpoints, PSActionManager actionManager) {
        mContext = context;
        mDatabase = database;
        mEndpoints = endpoints;
        mActionManager = actionManager;
    }

    /**
     * Progress is the share of pages saved, rounded down: with 3 pages the listener sees 0, 33, 66
     * and 100 while DOWNLOADING, then 100 again with DOWNLOADED. An empty page list gives only 0
     * and the final 100, and no division runs. The transaction casts the collection to
     * ReaderEdition, so any other PageCollection subclass fails there and takes the catch path.
     */
    public void get(final PageCollection collection, final ContentOptions options, final IContentManager.IContentProgressListener listener) {
        PSThreadManager.getInstance().submit(() -> {
            String edGuid = collection.getEditionGuid();
            File dir = getEditionDir(edGuid);
            try {
                List<ReaderPage> pages = collection.getPages();
                listener.progressUpdate(edGuid, 0, PSDownloadState.DOWNLOADING);
                for (int i = 0; i < pages.size(); i++) {
                    savePageFile(pages.get(i), dir);
                    listener.progressUpdate(edGuid, (i + 1) * 100 / pages.size(), PSDownloadState.DOWNLOADING);
                }

                // Set before the transaction so the edition written below carries the downloaded
                // flag.
                collection.setIsDownloaded(true);
                // Edition row, page rows and download entry are written in one Room transaction,
                // so an exception inside leaves none of them changed.
                mDatabase.runInTransaction(() -> {
                    ReaderEdition edition = (ReaderEdition) collection;
                    // When insert reports -1, the existing row is updated instead.
                    if (mDatabase.readerEditionDao().insert(edition) == -1) {
                        mDatabase.readerEditionDao().update(edition);
                    }
                    mDatabase.contentDao().insertPages(pages);
                    mDatabase.editionDao().upsert(new DownloadEntry(edGuid, PSDownloadState.DOWNLOADED, dir.getPath(), options));
                });

                listener.progressUpdate(edGuid, 100, PSDownloadState.DOWNLOADED);
                listener.deliverContent(collection);
                notifyAction(Action.ActionName.DOWNLOAD_EDITION_FINISHED);
            } catch (Exception e) {
                e.printStackTrace();
                collection.setIsDownloaded(false);
                deleteDir(dir);
                listener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                notifyAction(Action.ActionName.DOWNLOAD_EDITION_FAILED);
            }
        });
    }

    /**
     * Deletes the edition's files, its download entry and its stored pages; bookmarked pages stay
     * as bookmarks.
     */
    public void remove(final PageCollection collection, final IContentManager.IContentListener<PageCollection> listener) {
        // Files go first, then the database rows in one transaction, then the in-memory
        // collection. An exception stops the later steps, so files can be gone while rows remain,
        // and only listener.failed is called, with no action sent.
        PSThreadManager.getInstance().submit(() -> {
            try {
                String edGuid = collection.getEditionGuid();
                deleteDir(getEditionDir(edGuid));
                mDatabase.runInTransaction(() -> {
                    ContentDao dao = mDatabase.contentDao();
                    // Each stored page goes through removeStoredPage, so bookmarked pages keep
                    // their row.
                    for (ReaderPage page : dao.getPages(edGuid)) {
                        removeStoredPage(page);
                    }
                    // The edition row itself is kept and only marked not downloaded; the
                    // DownloadEntry is deleted outright.
                    ReaderEdition stored = dao.getEdition(edGuid);
                    if (stored != null) {
                        stored.setIsDownloaded(false);
                        dao.updateEdition(stored);
                    }
                    DownloadEntry entry = mDatabase.editionDao().getDownloadEntry(edGuid);
                    if (entry != null) {
                        mDatabase.editionDao().delete(entry);
                    }
                });

                collection.setIsDownloaded(false);
                // The caller's page objects are cleared too, so their flag, dir and file name
                // match the emptied folder.
                for (ReaderPage page : collection.getPages()) {
                    clearPageFile(page);
                }
                listener.deliverContent(collection);
                notifyAction(Action.ActionName.DELETED_EDITION);
            } catch (Exception e) {
                e.printStackTrace();
                listener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            }
        });
    }

    /**
     * Saves one page to storage, or deletes it when it is saved; notifies PAGE_SAVED or
     * PAGE_DELETED.
     */
    public void togglePage(final ReaderPage page) {
        // Chooses by the page's own downloaded flag, not by what is on disk or in the database.
        // Failures are only printed: no action is sent.
        PSThreadManager.getInstance().submit(() -> {
            try {
                Action.ActionName result;
                if (page.isDownloaded()) {
                    // A false result from delete is ignored, so a missing file does not stop the
                    // database cleanup.
                    new File(page.getContentDir(), page.getFileName()).delete();
                    ReaderPage stored = mDatabase.contentDao().getPage(page.getEditionGuid(), page.getId());
                    if (stored != null) {
                        removeStoredPage(stored);
                    }
                    clearPageFile(page);
                    result = Action.ActionName.PAGE_DELETED;
                } else {
                    savePageFile(page, getEditionDir(page.getEditionGuid()));
                    mDatabase.contentDao().upsertPage(page);
                    result = Action.ActionName.PAGE_SAVED;
                }
                Action action = new Action(result, TAG);
                action.addParam(Action.ActionParam.PAGE_NUM, page.getPageNum());
                mActionManager.notify(action);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Blocking. Writes the image as pageType_pageNum.png, e.g. type popup and page 4 give
     * popup_4.png. The mkdirs result is ignored, so a folder that cannot be made surfaces as the
     * FileOutputStream exception. The attached CachedObject uses the url as both url and key, with
     * fromCache and fromZip false.
     */
    private void savePageFile(ReaderPage page, File dir) throws Exception {
        String url = mEndpoints.getPageImageEndpoint(page).toString();
        byte[] bytes = PSImageManager.getBytes(url);
        String fileName = page.getPageType() + "_" + page.getPageNum() + ".png";
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(bytes);
        }
        page.addContent(new ByteContent(new CachedObject(url, dir.getPath(), fileName, url, false, false)));
        page.setIsDownloaded(true);
    }

    /**
     * Changes only the object in memory; callers that need it stored must write the page
     * afterwards, as removeStoredPage does.
     */
    private void clearPageFile(ReaderPage page) {
        page.setIsDownloaded(false);
        page.setContentDir(null);
        page.setFileName(null);
    }

    /**
     * A bookmarked page keeps its row with the file details emptied, so the bookmark survives;
     * other pages lose their row.
     */
    private void removeStoredPage(ReaderPage stored) {
        if (stored.isBookmarked()) {
            clearPageFile(stored);
            mDatabase.contentDao().update(stored);
        } else {
            mDatabase.contentDao().deleteReaderPage(stored);
        }
    }

    /**
     * Each edition gets its own folder, editions/edGuid under the app's files dir; every download
     * and delete derives it here.
     */
    private File getEditionDir(String edGuid) {
        return new File(mContext.getFilesDir(), "editions/" + edGuid);
    }

    /**
     * listFiles returns null when the folder does not exist, so a missing folder is passed over.
     * Delete results are ignored.
     */
    private void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
    }

    /**
     * Sends an action with no params and TAG as source.
     */
    private void notifyAction(Action.ActionName name) {
        mActionManager.notify(new Action(name, TAG));
    }
}

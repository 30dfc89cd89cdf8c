package com.sollario.reader_sdk;

import android.app.Application;
import android.content.Context;

import androidx.room.Room;

import com.sollario.httputils.HttpDownloader;
import com.sollario.reader_sdk.component.action.PSActionManager;
import com.sollario.reader_sdk.component.bookmarks.PSBookmarkManager;
import com.sollario.reader_sdk.component.config.PSConfigManager;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.content.PSContentManager;
import com.sollario.reader_sdk.component.courier.PSCourierManager;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.endpoint.PSEndpointManager;
import com.sollario.reader_sdk.component.image.PSImageManager;
import com.sollario.reader_sdk.component.misc.PSClassManager;
import com.sollario.reader_sdk.component.object.db.PSDatabase;
import com.sollario.reader_sdk.component.sharing.PSSharingManager;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.fragment.reader.PSReaderLoader;

/**
 * The SDK's entry point: init creates the managers and the database once per application, then
 * reports on the UI thread whether the content server can be reached.
 */
public class ReaderManager {

    private static final String TAG = "PS_" + ReaderManager.class.getSimpleName();

    public interface StartupListener {
        void startupVerdict(boolean ready);
    }

    private static ReaderManager sInstance;
    private static final PSReaderLoader sReaderLoader = new PSReaderLoader();

    private final Application mApplication;
    private final PSDatabase mDatabase;
    private final PSActionManager mActionManager = new PSActionManager();
    private final PSConfigManager mConfigManager = new PSConfigManager();
    private final PSClassManager mClassManager = new PSClassManager();
    private final PSCourierManager mCourierManager = new PSCourierManager();
    private final PSImageManager mImageManager = new PSImageManager();
    private final PSEndpointManager mEndpointManager;
    private final PSSharingManager mSharingManager;
    private final PSContentManager mContentManager;
    private final PSEditionManager mEditionManager;
    private final PSBookmarkManager mBookmarkManager;

    private ReaderManager(Application application, String apiKey) {
        mApplication = application;
        String baseUrl = application.getString(R.string.ps_content_server_url);
        mDatabase = Room.databaseBuilder(application, PSDatabase.class, "ps_reader.db").build();
        mEndpointManager = new PSEndpointManager(baseUrl, apiKey);
        mSharingManager = new PSSharingManager(baseUrl);
        mContentManager = new PSContentManager(mEndpointManager, mDatabase);
        mEditionManager = new PSEditionManager(application, mDatabase, mEndpointManager, mActionManager);
        mBookmarkManager = new PSBookmarkManager(mDatabase, mActionManager);
    }

    public static void init(Application application, String apiKey, final StartupListener listener) {
        final ReaderManager manager;
        try {
            synchronized (ReaderManager.class) {
                if (sInstance == null || sInstance.mApplication != application) {
                    sInstance = new ReaderManager(application, apiKey);
                } else {
                    sInstance.mEndpointManager.setApiKey(apiKey);
                }
                manager = sInstance;
            }
        } catch (Exception e) {
            e.printStackTrace();
            PSThreadManager.getInstance().submitOnUiThread(() -> listener.startupVerdict(false));
            return;
        }

        PSThreadManager.getInstance().submit(() -> {
            final boolean ready = HttpDownloader.isReachable(manager.mEndpointManager.getBaseUrl());
            PSThreadManager.getInstance().submitOnUiThread(() -> listener.startupVerdict(ready));
        });
    }

    public static ReaderManager getInstance() {
        return sInstance;
    }

    public static PSReaderLoader getReaderLoader() {
        return sReaderLoader;
    }

    public Context getApplicationContext() {
        return mApplication;
    }

    public PSDatabase getDatabase() {
        return mDatabase;
    }

    public PSActionManager getActionManager() {
        return mActionManager;
    }

    public PSSharingManager getSharingManager() {
        return mSharingManager;
    }

    public PSClassManager getClassManager() {
        return mClassManager;
    }

    public PSConfigManager getConfigManager() {
        return mConfigManager;
    }

    public IContentManager getContentManager() {
        return mContentManager;
    }

    public PSCourierManager getCourierManager() {
        return mCourierManager;
    }

    public PSEditionManager getEditionManager() {
        return mEditionManager;
    }

    public PSBookmarkManager getBookmarkManager() {
        return mBookmarkManager;
    }

    public PSEndpointManager getEndpointManager() {
        return mEndpointManager;
    }

    public PSImageManager getImageManager() {
        return mImageManager;
    }
}

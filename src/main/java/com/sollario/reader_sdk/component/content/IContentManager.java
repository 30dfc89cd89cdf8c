package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.object.content.SearchResult;

import java.util.List;

/**
 * Loads the reader's content. Results and failures come back through the listeners.
 */
public interface IContentManager {

    interface IContentListener<T> {
        void deliverContent(T content);

        void failed(ContentException e);
    }

    /**
     * T is a List type.
     */
    interface IContentListListener<T> {
        void deliverContent(T content);

        void failed(ContentException e);
    }

    interface IContentProgressListener {
        void deliverContent(IContent content);

        void failed(ContentException e);

        void progressUpdate(String id, int percent, PSEditionManager.PSDownloadState state);
    }

    void getConfig(String fileName, IContentListener<PSConfig> listener);

    void getPublication(ContentOptions options, IContentListener<ReaderPublication> listener);

    void getZones(String pubGuid, IContentListListener<List<ReaderPublication>> listener);

    void getEdition(String editionGuid, IContentListener<PageCollection> listener);

    void getEditionListFromDb(boolean downloaded, IContentListListener<List<PageCollection>> listener);

    void getSearchResults(String text, String editionGuid, boolean inEdition, IContentListListener<List<SearchResult>> listener);
}

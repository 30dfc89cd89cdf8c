package com.sollario.reader_sdk.component.content;

import android.net.Uri;

import com.sollario.httputils.DownloaderException;
import com.sollario.httputils.HttpDownloader;
import com.sollario.reader_sdk.component.endpoint.PSEndpointManager;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.object.content.SearchResult;
import com.sollario.reader_sdk.component.object.db.PSDatabase;
import com.sollario.reader_sdk.component.threading.PSThreadManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Content from the content server, and from the database for what is stored. Every listener is
 * called on a background thread.
 */
public class PSContentManager implements IContentManager {

    private static final String TAG = "PS_" + PSContentManager.class.getSimpleName();

    private final PSEndpointManager mEndpoints;
    private final PSDatabase mDatabase;

    public PSContentManager(PSEndpointManager endpoints, PSDatabase database) {
        mEndpoints = endpoints;
        mDatabase = database;
    }

    private interface Parser<T> {
        T parse(String json) throws JSONException;
    }

    /**
     * Fetches and parses in the background. Unreachable server: CONNECTION_ERROR.
     */
    private <T> void fetch(final Uri uri, final ContentException.Reason notFound, final Parser<T> parser, final IContentListener<T> listener) {
        PSThreadManager.getInstance().submit(() -> {
            T content;
            try {
                content = parser.parse(new String(download(uri, notFound), StandardCharsets.UTF_8));
            } catch (ContentException e) {
                listener.failed(e);
                return;
            } catch (JSONException e) {
                listener.failed(new ContentException(ContentException.Reason.PARSE_FAILED, uri.toString(), e));
                return;
            }
            listener.deliverContent(content);
        });
    }

    private byte[] download(Uri uri, ContentException.Reason notFound) throws ContentException {
        try {
            return HttpDownloader.download(uri.toString());
        } catch (DownloaderException e) {
            if (e.error() == DownloaderException.ERROR.CONNECTION) {
                throw new ContentException(ContentException.Reason.CONNECTION_ERROR, uri.toString(), e.innerException());
            } else if (e.error() == DownloaderException.ERROR.HTTP_ERROR) {
                throw new ContentException(notFound, uri.toString());
            }
            throw new ContentException(uri.toString(), e);
        }
    }

    @Override
    public void getConfig(String fileName, IContentListener<PSConfig> listener) {
        fetch(mEndpoints.getConfigEndpoint(fileName), ContentException.Reason.CONFIG_NOT_READY, json -> {
            return new PSConfig(new JSONObject(json).getString("id"));
        }, listener);
    }

    @Override
    public void getPublication(ContentOptions options, IContentListener<ReaderPublication> listener) {
        fetch(mEndpoints.getPublicationEndpoint(options.uniqueId, options.date), ContentException.Reason.INVALID_PUBLICATION, json -> {
            JSONObject obj = new JSONObject(json);
            ReaderPublication publication = parsePublication(obj);
            List<ReaderEdition> editions = new ArrayList<>();
            JSONArray array = obj.getJSONArray("editions");
            for (int i = 0; i < array.length(); i++) {
                editions.add(parseEdition(array.getJSONObject(i)));
            }
            publication.setEditions(editions);
            return publication;
        }, listener);
    }

    @Override
    public void getZones(String pubGuid, IContentListListener<List<ReaderPublication>> listener) {
        fetch(mEndpoints.getZonesEndpoint(pubGuid), ContentException.Reason.INVALID_PUBLICATION, json -> {
            JSONArray array = new JSONArray(json);
            List<ReaderPublication> zones = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                zones.add(parsePublication(array.getJSONObject(i)));
            }
            return zones;
        }, asListener(listener));
    }

    /**
     * Unreachable server: a downloaded edition comes from the database, with its stored pages.
     */
    @Override
    public void getEdition(final String editionGuid, final IContentListener<PageCollection> listener) {
        fetch(mEndpoints.getEditionEndpoint(editionGuid), ContentException.Reason.INVALID_EDITION, this::parseFullEdition, new IContentListener<ReaderEdition>() {
            @Override
            public void deliverContent(ReaderEdition edition) {
                try {
                    mergeStoredState(edition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.deliverContent(edition);
            }

            @Override
            public void failed(ContentException e) {
                if (e.getReason() == ContentException.Reason.CONNECTION_ERROR) {
                    ReaderEdition stored = mDatabase.contentDao().getEditionWithPages(editionGuid, "normal");
                    if (stored != null && stored.isDownloaded()) {
                        listener.deliverContent(stored);
                        return;
                    }
                }
                listener.failed(e);
            }
        });
    }

    @Override
    public void getEditionListFromDb(final boolean downloaded, final IContentListListener<List<PageCollection>> listener) {
        PSThreadManager.getInstance().submit(() -> {
            List<PageCollection> editions;
            try {
                editions = new ArrayList<>(mDatabase.readerEditionDao().getEditions(downloaded));
            } catch (Exception e) {
                listener.failed(new ContentException(ContentException.Reason.CACHE_ERROR, TAG, e));
                return;
            }
            listener.deliverContent(editions);
        });
    }

    @Override
    public void getSearchResults(String text, String editionGuid, boolean inEdition, IContentListListener<List<SearchResult>> listener) {
        fetch(mEndpoints.getSearchEndpoint(text, editionGuid, inEdition), ContentException.Reason.INVALID_REQUEST, json -> {
            JSONArray array = new JSONArray(json);
            List<SearchResult> results = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                SearchResult result = new SearchResult();
                result.setId(obj.getString("editionGuid"));
                result.setDisplayName(obj.optString("editionName"));
                result.setPageNum(obj.getInt("pageNum"));
                result.setText(obj.optString("text"));
                results.add(result);
            }
            return results;
        }, asListener(listener));
    }

    private <T> IContentListener<T> asListener(final IContentListListener<T> listener) {
        return new IContentListener<T>() {
            @Override
            public void deliverContent(T content) {
                listener.deliverContent(content);
            }

            @Override
            public void failed(ContentException e) {
                listener.failed(e);
            }
        };
    }

    private ReaderPublication parsePublication(JSONObject obj) throws JSONException {
        ReaderPublication publication = new ReaderPublication();
        publication.setId(obj.getString("id"));
        publication.setName(obj.optString("name"));
        publication.setDisplayName(obj.optString("name"));
        publication.setLatestEditionGuid(obj.optString("latestEditionGuid"));
        publication.setEditionCount(obj.optInt("editionCount"));
        return publication;
    }

    private ReaderEdition parseEdition(JSONObject obj) throws JSONException {
        ReaderEdition edition = new ReaderEdition();
        edition.setId(obj.getString("id"));
        edition.setName(obj.optString("name"));
        edition.setDisplayName(obj.optString("name"));
        edition.setPublicationId(obj.optString("publicationId"));
        edition.setPublicationName(obj.optString("publicationName"));
        edition.setDate(obj.optString("date"));
        edition.setLastModifiedString(obj.optString("lastModified"));
        edition.setPageCount(obj.optInt("pageCount"));
        edition.setUrl(mEndpoints.getEditionEndpoint(edition.getId()).toString());
        edition.setPageType("normal");
        return edition;
    }

    private ReaderEdition parseFullEdition(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        ReaderEdition edition = parseEdition(obj);

        List<ReaderSection> sections = new ArrayList<>();
        JSONArray array = obj.getJSONArray("sections");
        for (int i = 0; i < array.length(); i++) {
            JSONObject sec = array.getJSONObject(i);
            ReaderSection section = new ReaderSection();
            section.name = sec.getString("name");
            section.startPage = sec.getInt("startPage");
            section.target = sec.optString("target", String.valueOf(section.startPage));
            sections.add(section);
        }
        edition.setSections(sections);

        List<ReaderPage> pages = parsePages(edition, obj.getJSONArray("pages"), "normal");
        edition.setPages(pages);
        edition.setPageCount(pages.size());
        edition.setArticles(new PageGroups(parsePages(edition, obj.optJSONArray("articles"), "popup")));
        return edition;
    }

    private List<ReaderPage> parsePages(ReaderEdition edition, JSONArray array, String pageType) throws JSONException {
        List<ReaderPage> pages = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            ReaderPage page = new ReaderPage();
            page.setPageId(obj.getString("id"));
            page.setPageNum(obj.getInt("pageNum"));
            page.setParentPage(obj.optInt("parentPage"));
            page.setName(obj.optString("name"));
            page.setDisplayName(obj.optString("name"));
            page.setIosPid(obj.optString("iosPid"));
            page.setPageType(pageType);
            page.setEditionGuid(edition.getEditionGuid());
            page.setPubGuid(edition.getPublicationId());
            page.setPageCount(array.length());
            pages.add(page);
        }
        return pages;
    }

    /**
     * Takes over what the database knows of the edition: downloaded, and each page's bookmark and
     * stored file.
     */
    private void mergeStoredState(ReaderEdition edition) {
        ReaderEdition stored = mDatabase.contentDao().getEdition(edition.getEditionGuid());
        if (stored != null) {
            edition.setIsDownloaded(stored.isDownloaded());
        }

        Map<String, ReaderPage> storedPages = new HashMap<>();
        for (ReaderPage page : mDatabase.contentDao().getPages(edition.getEditionGuid())) {
            storedPages.put(page.getId(), page);
        }
        List<ReaderPage> all = new ArrayList<>(edition.getPages());
        for (BaseReaderPage article : edition.getArticles().getPageList()) {
            all.add((ReaderPage) article);
        }
        for (ReaderPage page : all) {
            ReaderPage storedPage = storedPages.get(page.getId());
            if (storedPage != null) {
                page.addContent(storedPage);
                page.setIsBookmarked(storedPage.isBookmarked());
                page.setIsDownloaded(storedPage.isDownloaded());
            }
        }
    }
}

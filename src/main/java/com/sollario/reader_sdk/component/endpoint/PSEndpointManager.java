/*
 * Builds the server's request Uris by joining the base url and a relative path, then adding apikey
 * when a key is set. The join is plain concatenation, so the base must end with a slash: base "b/"
 * and edition "E1" give "b/editions/E1".
 */
package com.sollario.reader_sdk.component.endpoint;

import android.net.Uri;
import android.text.TextUtils;

import com.sollario.reader_sdk.component.object.content.BaseReaderPage;

/**
 * The content server's addresses. The api key goes with every request.
 */
public class PSEndpointManager {

    private final String mBaseUrl;
    /**
     * Not final: after setApiKey every Uri built picks up the new key, while Uris built earlier
     * keep the old one.
     */
    private String mApiKey;

    public PSEndpointManager(String baseUrl, String apiKey) {
        mBaseUrl = baseUrl;
        mApiKey = apiKey;
    }

    public void setApiKey(String apiKey) {
        mApiKey = apiKey;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    /**
     * apikey precedes size in the query, since build adds it first.
     */
    public Uri getImageByPnumEndpoint(String edGuid, String pnum, String size) {
        return build("editions/" + edGuid + "/pages/" + pnum + "/image").appendQueryParameter("size", size).build();
    }

    public Uri getPageJpgEndpoint(String pid) {
        return build("pages/" + pid + ".jpg").build();
    }

    /**
     * The full-size image of a page, or of an article ("popup" page).
     */
    public Uri getPageImageEndpoint(BaseReaderPage page) {
        if ("popup".equals(page.getPageType())) {
            return getPageJpgEndpoint(page.getPageId());
        }
        // Other pages are addressed by edition guid and page number, always at size 1200.
        return getImageByPnumEndpoint(page.getEditionGuid(), String.valueOf(page.getPageNum()), "1200");
    }

    public Uri getConfigEndpoint(String fileName) {
        return build(fileName).build();
    }

    public Uri getPublicationEndpoint(String pubGuid, String date) {
        Uri.Builder builder = build("publications/" + pubGuid);
        // A null or empty date leaves the date parameter out.
        if (!TextUtils.isEmpty(date)) {
            builder.appendQueryParameter("date", date);
        }
        return builder.build();
    }

    public Uri getZonesEndpoint(String pubGuid) {
        return build("publications/" + pubGuid + "/zones").build();
    }

    public Uri getEditionEndpoint(String edGuid) {
        return build("editions/" + edGuid).build();
    }

    /**
     * edition is added even when inEdition is false; Uri.Builder percent-encodes the search text.
     */
    public Uri getSearchEndpoint(String text, String edGuid, boolean inEdition) {
        return build("search")
                .appendQueryParameter("text", text)
                .appendQueryParameter("edition", edGuid)
                .appendQueryParameter("inEdition", String.valueOf(inEdition))
                .build();
    }

    /**
     * TextUtils.isEmpty treats null and empty alike, so either one sends no apikey parameter.
     */
    private Uri.Builder build(String path) {
        Uri.Builder builder = Uri.parse(mBaseUrl + path).buildUpon();
        if (!TextUtils.isEmpty(mApiKey)) {
            builder.appendQueryParameter("apikey", mApiKey);
        }
        return builder;
    }
}

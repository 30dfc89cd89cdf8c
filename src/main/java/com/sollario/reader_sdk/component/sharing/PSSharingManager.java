/*
 * Builds shareable reader links: it appends a "reader" path and the edition and page query
 * parameters to the base URL. When a mask is set and masking is enabled, the mask replaces the
 * link's authority.
 */
package com.sollario.reader_sdk.component.sharing;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Builds the reader links that are shared, with the host replaced by the mask when masking is on.
 */
public class PSSharingManager {

    private final String mBaseUrl;
    private String mUrlMask;
    private boolean mUrlMaskingEnabled;

    public PSSharingManager(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    public void setUrlMask(String urlMask) {
        mUrlMask = urlMask;
    }

    public void enableUrlMasking(boolean enable) {
        mUrlMaskingEnabled = enable;
    }

    public String getPageLink(String editionGuid, int pageNum) {
        Uri.Builder builder = Uri.parse(mBaseUrl).buildUpon()
                .appendPath("reader")
                .appendQueryParameter("edid", editionGuid)
                .appendQueryParameter("pnum", String.valueOf(pageNum));
        if (mUrlMaskingEnabled && !TextUtils.isEmpty(mUrlMask)) {
            // encodedAuthority takes the mask exactly as given, so it can include a port. The
            // scheme, path and query are kept.
            builder.encodedAuthority(mUrlMask);
        }
        return builder.build().toString();
    }
}

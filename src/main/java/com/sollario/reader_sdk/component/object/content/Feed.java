/*
 * A SimpleContent holding a String, built empty or from a CachedObject; it has no parent.
 */
package com.sollario.reader_sdk.component.object.content;

import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;

/**
 * Text content (a feed's body).
 */
public class Feed extends SimpleContent<String> {

    public Feed() {
    }

    public Feed(CachedObject cachedObject) {
        super(cachedObject);
    }

    @Override
    public String getParentId() {
        return null;
    }
}

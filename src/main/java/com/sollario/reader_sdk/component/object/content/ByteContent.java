/*
 * A SimpleContent holding bytes, built empty or from a CachedObject; it has no parent.
 */
package com.sollario.reader_sdk.component.object.content;

import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;

/**
 * Raw bytes, such as a loaded image.
 */
public class ByteContent extends SimpleContent<byte[]> {

    public ByteContent() {
    }

    public ByteContent(CachedObject cachedObject) {
        super(cachedObject);
    }

    @Override
    public String getParentId() {
        return null;
    }
}

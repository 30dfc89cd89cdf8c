/*
 * Base for content that holds one value of type T. It can be built empty, from a Parcel
 * (superclass part only, with mContent not read), or from a cached object whose URL, directory,
 * file name, key and cache and zip flags it copies.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;

public abstract class SimpleContent<T> extends BaseContent {

    protected T mContent;

    public SimpleContent() {
    }

    public SimpleContent(Parcel source) {
        super(source);
    }

    public SimpleContent(CachedObject cachedObject) {
        setUrl(cachedObject.getUrl());
        setContentDir(cachedObject.getDirPath());
        setFileName(cachedObject.getFilename());
        setKey(cachedObject.getKey());
        setIsFromCache(cachedObject.isFromCache());
        setIsFromZip(cachedObject.isFromZip());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Feed whose non-empty content equals mContent counts as equal; every other case, including
     * a Feed that does not match, falls back to the superclass comparison.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof Feed) {
            String feedContent = ((Feed) obj).getContent();
            if (!TextUtils.isEmpty(feedContent) && feedContent.equals(mContent)) {
                return true;
            }
        }
        return super.equals(obj);
    }

    public T getContent() {
        return mContent;
    }

    public void setContent(T content) {
        mContent = content;
    }

    /**
     * Hashes by mContent when it is set, otherwise by the superclass.
     */
    @Override
    public int hashCode() {
        if (mContent != null) {
            return mContent.hashCode();
        }
        return super.hashCode();
    }
}

package com.sollario.reader_sdk.component.downloads2.cache;

/**
 * Where a piece of content was found: its url, the folder and file it is stored in, its cache key
 * and whether it came from the cache or a zip.
 */
public class CachedObject {

    private final String mUrl;
    private final String mDirPath;
    private final String mFilename;
    private final String mKey;
    private final boolean mFromCache;
    private final boolean mFromZip;

    public CachedObject(String url, String dirPath, String filename, String key, boolean fromCache, boolean fromZip) {
        mUrl = url;
        mDirPath = dirPath;
        mFilename = filename;
        mKey = key;
        mFromCache = fromCache;
        mFromZip = fromZip;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getDirPath() {
        return mDirPath;
    }

    public String getFilename() {
        return mFilename;
    }

    public String getKey() {
        return mKey;
    }

    public boolean isFromCache() {
        return mFromCache;
    }

    public boolean isFromZip() {
        return mFromZip;
    }
}

package com.sollario.reader_sdk.component.object.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The pages a reader shows, in order (an edition's pages or its articles).
 */
public class PageGroups implements Serializable {

    private final List<BaseReaderPage> mPageList = new ArrayList<>();

    public PageGroups(List<? extends BaseReaderPage> pages) {
        if (pages != null) {
            mPageList.addAll(pages);
        }
    }

    public List<BaseReaderPage> getPageList() {
        return mPageList;
    }

    public int size() {
        return mPageList.size();
    }

    /**
     * Null when the index is out of range.
     */
    public BaseReaderPage get(int index) {
        return index >= 0 && index < mPageList.size() ? mPageList.get(index) : null;
    }
}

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
}

package com.sollario.reader_sdk.fragment.reader;

import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroups;

/**
 * What a host screen tells the reader fragment; everything else goes through actions.
 */
public interface IReader {

    void setContentOptions(ContentOptions options);

    void setPageType(String pageType);

    void setPageCollection(PageCollection collection);

    PageCollection getPageCollection();

    void updateCollection(PageCollection collection, ContentOptions options);

    void setBlockReaderLoad(boolean block);

    PageGroups getPageGroups();

    /**
     * @param pageNum 1-based; 0 opens the first page, a negative number changes nothing
     */
    void goToPage(int pageNum);
}

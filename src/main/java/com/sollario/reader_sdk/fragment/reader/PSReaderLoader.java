/*
 * Builds a new PSPopupsReader on each call and gives it the content options, their page type and
 * the collection, plus the extras as arguments when they are present.
 */
package com.sollario.reader_sdk.fragment.reader;

import android.os.Bundle;

import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.object.content.PageCollection;

public class PSReaderLoader {

    /**
     * A reader showing the collection's pages of the options' page type.
     */
    public IReader getReaderFragment(PageCollection collection, ContentOptions options, Bundle extras) {
        PSPopupsReader reader = new PSPopupsReader();
        reader.setContentOptions(options);
        // Reading pageType here makes a null options throw.
        reader.setPageType(options.pageType);
        reader.setPageCollection(collection);
        if (extras != null) {
            reader.setArguments(extras);
        }
        return reader;
    }
}

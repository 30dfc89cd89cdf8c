package com.sollario.reader_sdk.component.object.content;

/**
 * A piece of reader content: where it comes from, where it is stored and its state.
 */
public interface IContent {

    String getId();

    String getDisplayName();

    String getContentDir();

    String getFileName();

    String getUrl();

    boolean isBookmarked();

    boolean isDownloaded();

    String getKey();

    boolean isFromCache();

    boolean isFromZip();

    boolean isEncrypted();

    boolean hasContent();

    String getFullPath();

    boolean addContent(IContent content);

    /**
     * The id of the content this one belongs to, or null when it has none.
     */
    String getParentId();
}

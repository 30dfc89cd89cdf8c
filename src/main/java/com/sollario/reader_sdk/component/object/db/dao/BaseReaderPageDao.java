package com.sollario.reader_sdk.component.object.db.dao;

import com.sollario.reader_sdk.component.object.content.BaseReaderPage;

/**
 * Selections on a page table.
 */
public abstract class BaseReaderPageDao<T extends BaseReaderPage> extends BaseContentDao<T> {
}

/*
 * Declares the Room database over four entity tables at schema version 1, and registers
 * PSConverters so that list, options and download-state fields are stored as text columns. Room
 * generates the subclass and the body of each abstract DAO getter, and callers reach the tables
 * only through those DAOs.
 */
package com.sollario.reader_sdk.component.object.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.sollario.reader_sdk.component.object.content.DownloadEntry;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.db.dao.ContentDao;
import com.sollario.reader_sdk.component.object.db.dao.EditionDao;
import com.sollario.reader_sdk.component.object.db.dao.PopupPageDao;
import com.sollario.reader_sdk.component.object.db.dao.ReaderEditionDao;
import com.sollario.reader_sdk.component.object.db.dao.ReaderPageDao;

/**
 * The reader's database: editions, pages, popup pages and download entries.
 */
@Database(entities = {ReaderEdition.class, ReaderPage.class, PopupPage.class, DownloadEntry.class}, version = 1, exportSchema = false)
@TypeConverters(PSConverters.class)
public abstract class PSDatabase extends RoomDatabase {

    // PSEditionReader uses this DAO's getPages(editionGuid, true) to rebuild the set of bookmarked
    // page ids on resume.
    public abstract ContentDao contentDao();

    public abstract EditionDao editionDao();

    public abstract ReaderEditionDao readerEditionDao();

    public abstract ReaderPageDao readerPageDao();

    public abstract PopupPageDao popupPageDao();
}

package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection of pages (an edition). Its table is the editions' table, so the pages' foreign key
 * to this class lands on the rows ReaderEdition stores. The pages are not stored in this row.
 */
@Entity(tableName = "ReaderEdition")
public abstract class PageCollection extends BaseContent {

    @ColumnInfo(name = "publicationId")
    private String mPublicationId;

    @ColumnInfo(name = "name")
    private String mName;

    @ColumnInfo(name = "pageCount")
    private int mPageCount;

    @ColumnInfo(name = "date")
    private String mDate;

    @Ignore
    private List<ReaderPage> mPages;

    public PageCollection() {
    }

    /**
     * Reads after BaseContent's fields, in writeToParcel's order. A null page list stays null.
     */
    public PageCollection(Parcel in) {
        super(in);
        mPublicationId = in.readString();
        mName = in.readString();
        mPageCount = in.readInt();
        mDate = in.readString();
        mPages = in.createTypedArrayList(ReaderPage.CREATOR);
    }

    /**
     * Copies the collection fields and the downloaded and bookmarked flags. The page list is a new
     * list holding the same pages.
     */
    public PageCollection(PageCollection collection) {
        super(collection);
        mPublicationId = collection.getPublicationId();
        mName = collection.getName();
        mPageCount = collection.getPageCount();
        mDate = collection.getDate();
        List<ReaderPage> pages = collection.getPages();
        mPages = pages != null ? new ArrayList<>(pages) : null;
        setIsDownloaded(collection.isDownloaded());
        setIsBookmarked(collection.isBookmarked());
    }

    public String getPublicationId() {
        return mPublicationId;
    }

    public void setPublicationId(String publicationId) {
        mPublicationId = publicationId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    /**
     * The edition guid is the content id.
     */
    public String getEditionGuid() {
        return getId();
    }

    public void setEditionGuid(String editionGuid) {
        setId(editionGuid);
    }

    public List<ReaderPage> getPages() {
        return mPages;
    }

    public void setPages(List<ReaderPage> pages) {
        mPages = pages;
    }

    @Override
    public String getParentId() {
        return getPublicationId();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PageCollection that = (PageCollection) o;

        return new EqualsBuilder()
                .appendSuper(super.equals(o))
                .append(mPageCount, that.mPageCount)
                .append(mPublicationId, that.mPublicationId)
                .append(mName, that.mName)
                .append(mDate, that.mDate)
                .append(mPages, that.mPages)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .appendSuper(super.hashCode())
                .append(mPublicationId)
                .append(mName)
                .append(mPageCount)
                .append(mDate)
                .append(mPages)
                .toHashCode();
    }

    /**
     * Writes after BaseContent's fields; the Parcel constructor reads in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mPublicationId);
        dest.writeString(mName);
        dest.writeInt(mPageCount);
        dest.writeString(mDate);
        dest.writeTypedList(mPages);
    }
}

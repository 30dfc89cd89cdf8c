/*
 * Describes one reader page as a Room entity and Parcelable. It adds view and thumbnail ids, media
 * objects with their download location, page and thumbnail file names and three flags to the base
 * page it extends. The Parcel constructor and writeToParcel share a fixed field order after the
 * superclass part, so a field added to one must go in the same place in the other. The copy
 * constructor takes every field from another page but shares its media object list rather than
 * copying it.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * inheritSuperIndices makes Room keep the indices declared on the superclass for this table too.
 */
@Entity(inheritSuperIndices = true)
public class ReaderPage extends BaseReaderPage {

    public static final Parcelable.Creator<ReaderPage> CREATOR = new Parcelable.Creator<ReaderPage>() {
        @Override
        public ReaderPage createFromParcel(Parcel source) {
            return new ReaderPage(source);
        }

        @Override
        public ReaderPage[] newArray(int size) {
            return new ReaderPage[size];
        }
    };
    /**
     * Null and empty are kept apart through the Parcel by a flag byte written before the list.
     */
    @ColumnInfo(name = "mediaObjects")
    private List<MediaObject> mMediaObjects;
    @ColumnInfo(name = "mediaObjectsUrl")
    private String mMediaObjectsUrl;
    @ColumnInfo(name = "mediaObjectsFileName")
    private String mMediaObjectsFileName;
    @ColumnInfo(name = "pageFileName")
    private String mPageFileName;
    @ColumnInfo(name = "thumbnailUrl")
    private String mThumbnailUrl;
    @ColumnInfo(name = "thumbnailFileName")
    private String mThumbnailFileName;
    @ColumnInfo(name = "viewId")
    private String mViewId;
    @ColumnInfo(name = "thumbsPageId")
    private String mThumbsPageId;
    @ColumnInfo(name = "preview")
    private boolean mPreview;
    @ColumnInfo(name = "suggestDoublePageMode")
    private boolean mSuggestDoublePageMode;
    @ColumnInfo(name = "loadedSafely")
    private boolean mLoadedSafely;

    /**
     * No-argument constructor; all fields start null or false.
     */
    public ReaderPage() {
    }

    /**
     * Reads in this order: superclass, two strings, three flag bytes, the media flag with its
     * optional list, then five strings. Any nonzero byte reads as true.
     */
    public ReaderPage(Parcel in) {
        super(in);
        mViewId = in.readString();
        mThumbsPageId = in.readString();
        mPreview = in.readByte() != 0;
        mSuggestDoublePageMode = in.readByte() != 0;
        mLoadedSafely = in.readByte() != 0;

        byte tmpMMediaObjects = in.readByte();
        if (tmpMMediaObjects == 1) {
            mMediaObjects = new ArrayList<>();
            in.readList(mMediaObjects, MediaObject.class.getClassLoader());
        } else {
            mMediaObjects = null;
        }

        mMediaObjectsUrl = in.readString();
        mMediaObjectsFileName = in.readString();
        mPageFileName = in.readString();
        mThumbnailUrl = in.readString();
        mThumbnailFileName = in.readString();
    }

    /**
     * The media object list is the same list object as the source's, so changes to it show in both
     * pages. When the source has none, this field stays at its default of null.
     */
    public ReaderPage(ReaderPage page) {
        super(page);
        mViewId = page.getViewId();
        mThumbsPageId = page.getThumbsPageId();
        mPreview = page.isPreview();
        mSuggestDoublePageMode = page.isSuggestDoublePageMode();
        mLoadedSafely = page.isLoadedSafely();

        List<MediaObject> mediaObjects = page.mMediaObjects;
        if (mediaObjects != null) {
            mMediaObjects = mediaObjects;
        }

        mMediaObjectsUrl = page.getMediaObjectsUrl();
        mMediaObjectsFileName = page.getMediaObjectsFileName();
        mPageFileName = page.getPageFileName();
        mThumbnailUrl = page.getThumbnailUrl();
        mThumbnailFileName = page.getThumbnailFileName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<MediaObject> getMediaObjects() {
        return mMediaObjects;
    }

    public void setMediaObjects(List<MediaObject> mediaObjects) {
        mMediaObjects = mediaObjects;
    }

    public String getMediaObjectsFileName() {
        return mMediaObjectsFileName;
    }

    public void setMediaObjectsFileName(String mediaObjectsFileName) {
        mMediaObjectsFileName = mediaObjectsFileName;
    }

    public String getMediaObjectsUrl() {
        return mMediaObjectsUrl;
    }

    public void setMediaObjectsUrl(String mediaObjectsUrl) {
        mMediaObjectsUrl = mediaObjectsUrl;
    }

    public String getPageFileName() {
        return mPageFileName;
    }

    public void setPageFileName(String pageFileName) {
        mPageFileName = pageFileName;
    }

    public String getThumbnailFileName() {
        return mThumbnailFileName;
    }

    public void setThumbnailFileName(String thumbnailFileName) {
        mThumbnailFileName = thumbnailFileName;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        mThumbnailUrl = thumbnailUrl;
    }

    public String getThumbsPageId() {
        return mThumbsPageId;
    }

    public void setThumbsPageId(String thumbsPageId) {
        mThumbsPageId = thumbsPageId;
    }

    public String getViewId() {
        return mViewId;
    }

    public void setViewId(String viewId) {
        mViewId = viewId;
    }

    public boolean isLoadedSafely() {
        return mLoadedSafely;
    }

    public void setLoadedSafely(boolean loadedSafely) {
        mLoadedSafely = loadedSafely;
    }

    public boolean isPreview() {
        return mPreview;
    }

    public void setPreview(boolean preview) {
        mPreview = preview;
    }

    public boolean isSuggestDoublePageMode() {
        return mSuggestDoublePageMode;
    }

    public void setSuggestDoublePageMode(boolean suggestDoublePageMode) {
        mSuggestDoublePageMode = suggestDoublePageMode;
    }

    /**
     * Booleans go out as 1 or 0, and a 0 flag byte marks a null media list, which the constructor
     * turns back into null. Changing the order here without changing the constructor misreads
     * every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mViewId);
        dest.writeString(mThumbsPageId);
        dest.writeByte((byte) (mPreview ? 1 : 0));
        dest.writeByte((byte) (mSuggestDoublePageMode ? 1 : 0));
        dest.writeByte((byte) (mLoadedSafely ? 1 : 0));

        if (mMediaObjects == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(mMediaObjects);
        }

        dest.writeString(mMediaObjectsUrl);
        dest.writeString(mMediaObjectsFileName);
        dest.writeString(mPageFileName);
        dest.writeString(mThumbnailUrl);
        dest.writeString(mThumbnailFileName);
    }
}

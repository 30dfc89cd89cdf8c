/*
 * A BaseContent for one search hit, adding the page number and matched text to the fields it
 * inherits.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One search hit. The id is the edition guid and the display name the edition's name.
 */
public class SearchResult extends BaseContent {

    public static final Parcelable.Creator<SearchResult> CREATOR = new Parcelable.Creator<SearchResult>() {
        @Override
        public SearchResult createFromParcel(Parcel in) {
            return new SearchResult(in);
        }

        @Override
        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };

    private int mPageNum;
    private String mText;

    public SearchResult() {
    }

    /**
     * BaseContent's fields come first, then page number and text, matching writeToParcel's order.
     */
    public SearchResult(Parcel in) {
        super(in);
        mPageNum = in.readInt();
        mText = in.readString();
    }

    public int getPageNum() {
        return mPageNum;
    }

    public void setPageNum(int pageNum) {
        mPageNum = pageNum;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    /**
     * Same value as getId, so a hit's parent is the edition it was found in.
     */
    @Override
    public String getParentId() {
        return getId();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mPageNum);
        dest.writeString(mText);
    }
}

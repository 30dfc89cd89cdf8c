package com.sollario.reader_sdk.component.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * What to load and how to show it: the container layout, the page, the page type and the
 * publication (uniqueId).
 */
public class ContentOptions implements Parcelable {

    public static final Parcelable.Creator<ContentOptions> CREATOR = new Parcelable.Creator<ContentOptions>() {
        @Override
        public ContentOptions createFromParcel(Parcel in) {
            return new ContentOptions(in);
        }

        @Override
        public ContentOptions[] newArray(int size) {
            return new ContentOptions[size];
        }
    };

    public int layoutId;
    public int pageNum = -1;
    public String pageType = "normal";
    public String uniqueId;
    public String downloadTitle;
    public String date;
    public boolean addToBackStack;

    public ContentOptions() {
    }

    public ContentOptions(Parcel in) {
        layoutId = in.readInt();
        pageNum = in.readInt();
        pageType = in.readString();
        uniqueId = in.readString();
        downloadTitle = in.readString();
        date = in.readString();
        addToBackStack = in.readByte() != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ContentOptions that = (ContentOptions) o;
        return layoutId == that.layoutId
                && pageNum == that.pageNum
                && addToBackStack == that.addToBackStack
                && Objects.equals(pageType, that.pageType)
                && Objects.equals(uniqueId, that.uniqueId)
                && Objects.equals(downloadTitle, that.downloadTitle)
                && Objects.equals(date, that.date);
    }

    @Override
    public int hashCode() {
        return Objects.hash(layoutId, pageNum, pageType, uniqueId, downloadTitle, date, addToBackStack);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(layoutId);
        dest.writeInt(pageNum);
        dest.writeString(pageType);
        dest.writeString(uniqueId);
        dest.writeString(downloadTitle);
        dest.writeString(date);
        dest.writeByte((byte) (addToBackStack ? 1 : 0));
    }
}

/*
 * Holds a media item's id, type and url; it travels as a Parcel or by Java serialization. Equality
 * and hash use all three fields, each of which may be null.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Objects;

/**
 * A media item placed on a page (id, type and where it is fetched from).
 */
public class MediaObject implements Parcelable, Serializable {

    /**
     * Rebuilds items through the Parcel constructor.
     */
    public static final Parcelable.Creator<MediaObject> CREATOR = new Parcelable.Creator<MediaObject>() {
        @Override
        public MediaObject createFromParcel(Parcel in) {
            return new MediaObject(in);
        }

        @Override
        public MediaObject[] newArray(int size) {
            return new MediaObject[size];
        }
    };

    private String mId;
    private String mType;
    private String mUrl;

    public MediaObject() {
    }

    /**
     * Reads id, type and url in the order writeToParcel writes them; changing one order without
     * the other swaps fields silently.
     */
    public MediaObject(Parcel in) {
        mId = in.readString();
        mType = in.readString();
        mUrl = in.readString();
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // MediaObject.
        if (o == null || getClass() != o.getClass()) return false;
        MediaObject that = (MediaObject) o;
        return Objects.equals(mId, that.mId)
                && Objects.equals(mType, that.mType)
                && Objects.equals(mUrl, that.mUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId, mType, mUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor.
        dest.writeString(mId);
        dest.writeString(mType);
        dest.writeString(mUrl);
    }
}

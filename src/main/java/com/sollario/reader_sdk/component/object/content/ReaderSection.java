/*
 * Holds a section's name, start page and target as public fields; it travels as a Parcel or by
 * Java serialization. Equality and hash compare all three fields.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Objects;

/**
 * A section of an edition: its name, the page it starts on and its target (the start page as text).
 */
public class ReaderSection implements Parcelable, Serializable {

    public static final Parcelable.Creator<ReaderSection> CREATOR = new Parcelable.Creator<ReaderSection>() {
        @Override
        public ReaderSection createFromParcel(Parcel in) {
            return new ReaderSection(in);
        }

        @Override
        public ReaderSection[] newArray(int size) {
            return new ReaderSection[size];
        }
    };

    public String name;
    public int startPage;
    public String target;

    public ReaderSection() {
    }

    /**
     * Copies field by field; the copy shares the same String objects.
     */
    public ReaderSection(ReaderSection section) {
        name = section.name;
        startPage = section.startPage;
        target = section.target;
    }

    /**
     * Reads name, startPage and target in writeToParcel's order; the two must change together.
     */
    public ReaderSection(Parcel in) {
        name = in.readString();
        startPage = in.readInt();
        target = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ReaderSection that = (ReaderSection) o;
        return startPage == that.startPage
                && Objects.equals(name, that.name)
                && Objects.equals(target, that.target);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, startPage, target);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor.
        dest.writeString(name);
        dest.writeInt(startPage);
        dest.writeString(target);
    }
}

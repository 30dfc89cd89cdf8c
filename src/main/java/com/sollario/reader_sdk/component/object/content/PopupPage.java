/*
 * Adds nothing to BaseReaderPage but its own Room table and a Parcelable creator; fields and
 * parceling come from the parent.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;

/**
 * An article page shown in the popup reader, stored in its own table.
 */
@Entity(tableName = "PopupPage")
public class PopupPage extends BaseReaderPage {

    /**
     * Lets a parcelled PopupPage come back as a PopupPage.
     */
    public static final Parcelable.Creator<PopupPage> CREATOR = new Parcelable.Creator<PopupPage>() {
        @Override
        public PopupPage createFromParcel(Parcel in) {
            return new PopupPage(in);
        }

        @Override
        public PopupPage[] newArray(int size) {
            return new PopupPage[size];
        }
    };

    public PopupPage() {
    }

    public PopupPage(Parcel in) {
        super(in);
    }
}

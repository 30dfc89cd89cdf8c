/*
 * Represents a publication as a Room entity and Parcelable that owns a list of editions plus a
 * name, an edition count, the latest edition GUID, date strings and live and processed flags.
 * Editions travel inside the Parcel as a typed list, and each one is written and rebuilt through
 * ReaderEdition's own parcel code. addEditions merges newly fetched editions into the existing
 * list by GUID without removing or replacing any. The copy constructor takes scalar fields only
 * and leaves the edition list unset.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;

import java.util.ArrayList;
import java.util.List;

@Entity
public class ReaderPublication extends BaseContent {

    public static final Parcelable.Creator<ReaderPublication> CREATOR = new Parcelable.Creator<ReaderPublication>() {
        @Override
        public ReaderPublication createFromParcel(Parcel in) {
            return new ReaderPublication(in);
        }

        @Override
        public ReaderPublication[] newArray(int size) {
            return new ReaderPublication[size];
        }
    };

    /**
     * Existing editions come first and later additions after, as addEditions builds the list; it
     * stays null until it is set, merged or read from a Parcel.
     */
    @ColumnInfo(name = "editions")
    private List<ReaderEdition> mEditions;

    @ColumnInfo(name = "name")
    private String mName;

    /**
     * Stored separately from the list and not recalculated from it in this class, so it can differ
     * from the list size.
     */
    @ColumnInfo(name = "editionCount")
    private int mEditionCount;

    @ColumnInfo(name = "latestEditionGuid")
    private String mLatestEditionGuid;

    @ColumnInfo(name = "publishDate")
    private String mPublishDate;
    @ColumnInfo(name = "processedDate")
    private String mProcessedDate;
    @ColumnInfo(name = "lastModified")
    private String mLastModified;
    @ColumnInfo(name = "isLive")
    private boolean mIsLive;
    @ColumnInfo(name = "hasProcessed")
    private boolean mHasProcessed;

    public ReaderPublication() {
    }

    /**
     * Reads in writeToParcel's order; the edition list always starts as a new empty list that
     * readTypedList fills through ReaderEdition.CREATOR.
     */
    public ReaderPublication(Parcel in) {
        super(in);
        mName = in.readString();
        mEditionCount = in.readInt();
        mEditions = new ArrayList<>();
        in.readTypedList(mEditions, ReaderEdition.CREATOR);
        mLatestEditionGuid = in.readString();
        mPublishDate = in.readString();
        mProcessedDate = in.readString();
        mLastModified = in.readString();
        mIsLive = in.readByte() != 0;
        mHasProcessed = in.readByte() != 0;
    }

    /**
     * Accepts any BaseContent for the superclass part. The publication fields are copied only when
     * the argument is a ReaderPublication, and the edition list is never copied, so it stays null.
     */
    public ReaderPublication(BaseContent baseContent) {
        super(baseContent);

        if (baseContent instanceof ReaderPublication) {
            ReaderPublication readerPublication = (ReaderPublication) baseContent;
            mEditionCount = readerPublication.getEditionCount();
            mName = readerPublication.getName();
            mLatestEditionGuid = readerPublication.getLatestEditionGuid();
            mPublishDate = readerPublication.getPublishDate();
            mProcessedDate = readerPublication.getProcessedDate();
            mLastModified = readerPublication.getLastModified();
            mIsLive = readerPublication.isLive();
            mHasProcessed = readerPublication.isHasProcessed();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getEditionCount() {
        return mEditionCount;
    }

    /**
     * A publication is its own parent, so its parent id is its own id.
     */
    @Override
    public String getParentId() {
        return getId();
    }

    public void setEditionCount(int editionCount) {
        mEditionCount = editionCount;
    }

    public List<ReaderEdition> getEditions() {
        return mEditions;
    }

    public void setEditions(List<ReaderEdition> updatedEditions) {
        mEditions = updatedEditions;
    }

    /**
     * Appends editions whose GUID is not already present, with current editions first and new ones
     * in the given order. Duplicates within updatedEditions are checked only against the current
     * list, so both copies get added. Null or empty input changes nothing. If mEditions is null,
     * the new editions become the list.
     */
    public void addEditions(List<ReaderEdition> updatedEditions) {

        // An exception during the merge is printed and the merged list is not assigned, so
        // mEditions keeps its earlier contents, or the new empty list if it was null.
        try {
            //Check the updated editions exist
            if (null != updatedEditions && updatedEditions.size() > 0) {

                //Temp holder of the updated editions list
                ArrayList<ReaderEdition> editions = new ArrayList<>();

                //A publication without a list yet starts from an empty one
                if (mEditions == null) {
                    mEditions = new ArrayList<>();
                }

                //Start with all the current editions
                editions.addAll(mEditions);

                //Loop through the editions that need to be added
                for (ReaderEdition readerEdition : updatedEditions) {

                    //Assume the edition needs to be added
                    boolean add = true;

                    //Loop through the current editions
                    //to determine whether the edition is already present
                    for (ReaderEdition editionHolder : mEditions) {
                        // Matching continues without a break, which gives the same result. For
                        // current A, B and updates B, C, C: B is skipped and both Cs are appended,
                        // giving A, B, C, C.
                        if (editionHolder.getEditionGuid().equals(readerEdition.getEditionGuid())) {
                            add = false;
                        }
                    }
                    //Add new edition
                    if (add) {
                        // Appended to the copy, never to mEditions, so the inner loop compares
                        // only against the list as it was before this call.
                        editions.add(readerEdition);
                    }
                }

                //Set updated editions list
                mEditions = editions;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPublishDate() {
        return mPublishDate;
    }

    public void setPublishDate(String publishDate) {
        mPublishDate = publishDate;
    }

    public String getProcessedDate() {
        return mProcessedDate;
    }

    public void setProcessedDate(String processedDate) {
        mProcessedDate = processedDate;
    }

    public String getLastModified() {
        return mLastModified;
    }

    public void setLastModified(String lastModified) {
        mLastModified = lastModified;
    }

    public boolean isLive() {
        return mIsLive;
    }

    public void setIsLive(boolean isLive) {
        mIsLive = isLive;
    }

    public boolean isHasProcessed() {
        return mHasProcessed;
    }

    public void setHasProcessed(boolean hasProcessed) {
        mHasProcessed = hasProcessed;
    }

    public String getLatestEditionGuid() {
        return mLatestEditionGuid;
    }

    public void setLatestEditionGuid(String latestEditionGuid) {
        mLatestEditionGuid = latestEditionGuid;
    }

    /**
     * Must mirror the Parcel constructor's order; booleans go out as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mName);
        dest.writeInt(mEditionCount);
        dest.writeTypedList(mEditions);
        dest.writeString(mLatestEditionGuid);
        dest.writeString(mPublishDate);
        dest.writeString(mProcessedDate);
        dest.writeString(mLastModified);
        dest.writeByte((byte) (mIsLive ? 1 : 0));
        dest.writeByte((byte) (mHasProcessed ? 1 : 0));
    }
}

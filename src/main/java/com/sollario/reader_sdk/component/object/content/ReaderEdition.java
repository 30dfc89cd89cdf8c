/*
 * Holds one edition of a publication as a Room entity and Parcelable, adding a publication name, a
 * popup list location, a last-modified string, article groups and an ordered section list to the
 * page collection it extends. Parcel writing and the Parcel constructor must keep the same field
 * order after the superclass part. The copy constructor rebuilds every section but shares the
 * article groups. addContent merges a newer edition into this one by replacing only the articles
 * and sections it brings, then hands the rest to the superclass. Section lookup by page depends on
 * the sections being sorted by numeric start page.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Entity
public class ReaderEdition extends PageCollection {


    public static final String DATE_PATTERN = "dd/MM/yyyy";
    private static final String TAG = "PS_" + ReaderEdition.class.getSimpleName();
    /**
     * Rebuilds editions through the Parcel constructor; ReaderPublication also passes this creator
     * when it reads its typed edition list.
     */
    public static final Parcelable.Creator<ReaderEdition> CREATOR = new Parcelable.Creator<ReaderEdition>() {
        @Override
        public ReaderEdition createFromParcel(Parcel in) {
            return new ReaderEdition(in);
        }

        @Override
        public ReaderEdition[] newArray(int size) {
            return new ReaderEdition[size];
        }
    };
    @Ignore
    private final SimpleDateFormat mDateFormatter = new SimpleDateFormat(DATE_PATTERN, Locale.getDefault());
    @ColumnInfo(name = "publicationName")
    private String mPublicationName;
    @ColumnInfo(name = "popupListUrl")
    private String mPopupListUrl;
    @ColumnInfo(name = "popupListFileName")
    private String mPopupListFileName;
    @ColumnInfo(name = "lastModifiedString")
    private String mLastModifiedString;
    /**
     * Not a Room column and not written to the Parcel, so articles are carried only by the copy
     * constructor, addContent and the setter.
     */
    @Ignore
    private PageGroups mArticles;
    /**
     * Kept in ascending order of numeric target start page, as getSectionForIndex expects; null
     * and empty stay distinct through the Parcel.
     */
    @ColumnInfo(name = "sections")
    private List<ReaderSection> mSections;

    @Inject
    public ReaderEdition() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: the superclass part, a flag
     * byte, the section list only when the flag is 1, then four strings. Any exception is printed,
     * and the fields not yet read keep their defaults.
     */
    public ReaderEdition(Parcel in) {
        super(in);
        try {
            byte tmpMSections = in.readByte();
            if (tmpMSections == 1) {
                mSections = new ArrayList<>();
                in.readList(mSections, ReaderSection.class.getClassLoader());
            } else {
                mSections = null;
            }

            mPublicationName = in.readString();
            mPopupListUrl = in.readString();
            mPopupListFileName = in.readString();
            mLastModifiedString = in.readString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each section is rebuilt through the ReaderSection copy constructor, while the article groups
     * are the same object as the source's. A source with null sections gives an empty list here,
     * so a copy never has null sections.
     */
    public ReaderEdition(ReaderEdition readerEdition) {
        super(readerEdition);

        List<ReaderSection> readerSections = readerEdition.getSections();
        mSections = new ArrayList<>();
        if (readerSections != null) {
            for (ReaderSection section : readerSections) {
                mSections.add(new ReaderSection(section));
            }
        }

        mPublicationName = readerEdition.getPublicationName();
        mPopupListUrl = readerEdition.getPopupListUrl();
        mPopupListFileName = readerEdition.getPopupListFileName();
        mLastModifiedString = readerEdition.getLastModifiedString();
        mArticles = readerEdition.getArticles();
    }

    /**
     * Only non-null articles or sections from another edition replace this edition's, and the new
     * section list is adopted as it is, not copied. Content of any other type goes straight to the
     * superclass merge, whose result is returned.
     */
    @Override
    public boolean addContent(IContent content) {
        //Specific setups from child models
        if (content instanceof ReaderEdition) {
            ReaderEdition edition = (ReaderEdition) content;

            //Update articles and sections if new ones exist
            PageGroups articles = edition.getArticles();
            if (articles != null) {
                mArticles = articles;
            }

            List<ReaderSection> cSections = edition.getSections();
            if (cSections != null) {
                mSections = cSections;
            }
        }

        return super.addContent(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares the superclass state plus the parcelled fields; articles are left out, so two
     * editions that differ only in articles are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReaderEdition that = (ReaderEdition) o;

        return new EqualsBuilder()
                .appendSuper(super.equals(o))
                .append(mLastModifiedString, that.mLastModifiedString)
                .append(mPopupListFileName, that.mPopupListFileName)
                .append(mPopupListUrl, that.mPopupListUrl)
                .append(mPublicationName, that.mPublicationName)
                .append(mSections, that.mSections)
                .isEquals();
    }

    /**
     * Uses the same fields as equals, so equal editions hash alike.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .appendSuper(super.hashCode())
                .append(mLastModifiedString)
                .append(mPopupListFileName)
                .append(mPopupListUrl)
                .append(mPublicationName)
                .append(mSections)
                .toHashCode();
    }

    /**
     * The edition GUID is the superclass id, so setting one sets the other.
     */
    @Override
    @NonNull
    public String getEditionGuid() {
        return getId();
    }

    @Override
    public void setEditionGuid(@NonNull String editionGuid) {
        setId(editionGuid);
    }

    public String getLastModifiedString() {
        return mLastModifiedString;
    }

    public void setLastModifiedString(String lastModified) {
        mLastModifiedString = lastModified;
    }

    public String getPopupListFileName() {
        return mPopupListFileName;
    }

    public void setPopupListFileName(String popupLinksFileName) {
        mPopupListFileName = popupLinksFileName;
    }

    public String getPopupListUrl() {
        return mPopupListUrl;
    }

    public void setPopupListUrl(String popupLinksUrl) {
        mPopupListUrl = popupLinksUrl;
    }

    public String getPublicationName() {
        return mPublicationName;
    }

    public void setPublicationName(String publicationName) {
        mPublicationName = publicationName;
    }

    /**
     * Expects sections in ascending order of their numeric target start page. Returns the last
     * section starting at or before the page, or null when there are no sections or the first
     * starts later. For example, targets "1", "5", "9" and pageIndex 6 give page 7, so section
     * "5". A non-numeric target throws NumberFormatException.
     */
    public ReaderSection getSectionForIndex(int pageIndex) {
        ReaderSection readerSection = null;

        for (int i = 0; mSections != null && i < mSections.size(); i++) {
            ReaderSection temp = mSections.get(i);
            //Add 1 as the section starts at Page 1 whilst list starts at index 0
            if (Integer.parseInt(temp.target) <= pageIndex + 1) {
                readerSection = temp;
            } else {
                // Because the sections are sorted, the scan can stop at the first section that
                // starts after the page.
                break;
            }
        }

        return readerSection;
    }

    public List<ReaderSection> getSections() {
        return mSections;
    }

    public void setSections(List<ReaderSection> sections) {
        mSections = sections;
    }

    public PageGroups getArticles() {
        return mArticles;
    }

    public void setArticles(PageGroups articles) {
        mArticles = articles;
    }

    /**
     * Must mirror the Parcel constructor's order; the 0/1 byte lets the reader restore null
     * sections as null rather than as an empty list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (mSections == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(mSections);
        }

        dest.writeString(mPublicationName);
        dest.writeString(mPopupListUrl);
        dest.writeString(mPopupListFileName);
        dest.writeString(mLastModifiedString);
    }
}

/*
 * Defines the shared fields of a content item as a Room entity that can also be passed between
 * components as a Parcelable: id, display name, url, file location, type, page type, key and
 * several status flags. Content that arrives later is folded in through mergeWith. It calls
 * addContent to take over a non-empty key, file name and directory, and only when that reports a
 * change does it also take the other item's encrypted, bookmarked and downloaded flags. hasContent
 * and getFullPath read the same three location fields that addContent fills. Subclasses extend the
 * parcel layout by writing after super.writeToParcel and reading after super(aParcel), so both
 * sides must keep the same field order.
 */
package com.sollario.reader_sdk.component.object.content;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Entity
public abstract class BaseContent implements IContent, Parcelable, Serializable {

   /**
    * Primary key of the Room table; it is protected so subclasses such as BaseReaderPage can
    * expose it under their own accessor names.
    */
   @NonNull
   @ColumnInfo(name = "id")
   @PrimaryKey()
   protected String mId;

   @ColumnInfo(name = "displayName")
   private String mDisplayName;

   @ColumnInfo(name = "url")
   private String mUrl;

   @ColumnInfo(name = "fileName")
   private String mFileName;

   @ColumnInfo(name = "contentDir")
   private String mContentDir;

   @ColumnInfo(name = "contentType")
   private String mContentType;

   @ColumnInfo(name = "isBookmarked")
   private boolean mIsBookmarked;

   @ColumnInfo(name = "isDownloaded")
   private boolean mIsDownloaded;

   @ColumnInfo(name = "pageType")
   private String mPageType;

   @ColumnInfo(name = "key")
   private String mKey;

   /**
    * Not stored by Room, so an item loaded from the database starts with this false; it is still
    * written to and read from parcels.
    */
   @Ignore
   private boolean mIsFromCache;

   @ColumnInfo(name = "isFromZip")
   private boolean mIsFromZip;

   @ColumnInfo(name = "isEncrypted")
   private boolean mIsEncrypted;

   /**
    * Leaves the id null until setId is called, even though the column is declared non-null.
    */
   public BaseContent() {

   }

   /**
    * Construct base content from parcel data
    */
   public BaseContent(Parcel aParcel) {
      // Reads must match writeToParcel exactly in order and type; each boolean travels as a byte,
      // and any non-zero value reads as true.
      try {
         // A null id throws here, and the catch below then leaves this field and every later field
         // at its default.
         mId = Objects.requireNonNull(aParcel.readString());
         mDisplayName = aParcel.readString();
         mUrl = aParcel.readString();
         mFileName = aParcel.readString();
         mContentDir = aParcel.readString();
         mContentType = aParcel.readString();
         mIsBookmarked = aParcel.readByte() != 0;
         mIsDownloaded = aParcel.readByte() != 0;
         mPageType = aParcel.readString();
         mKey = aParcel.readString();
         mIsFromCache = aParcel.readByte() != 0;
         mIsFromZip = aParcel.readByte() != 0;
         mIsEncrypted = aParcel.readByte() != 0;
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Copies identity, location directory, type, page type and the cache, zip and encryption flags.
    * Key, file name and the bookmark and download flags keep their defaults, so hasContent on the
    * copy is false until addContent supplies them.
    */
   public BaseContent(BaseContent base) {
      this.mId = base.getId();
      this.mUrl = base.getUrl();
      this.mContentDir = base.getContentDir();
      this.mContentType = base.getContentType();
      this.mDisplayName = base.getDisplayName();
      this.mIsFromCache = base.isFromCache();
      this.mIsFromZip = base.isFromZip();
      this.mIsEncrypted = base.isEncrypted();
      this.mPageType = base.getPageType();
   }

   /**
    * A null argument is ignored. The bookmark, download and encryption state is taken from the
    * other item only when addContent reports that the key, file name or directory changed.
    */
   public void mergeWith(BaseContent aOtherContent) {
      if (aOtherContent != null) {
         if (addContent(aOtherContent)) {
            // We added new content, so also update any state that isn't stored within the contents
            this.mIsEncrypted = aOtherContent.isEncrypted();
            this.mIsBookmarked = aOtherContent.isBookmarked();
            this.mIsDownloaded = aOtherContent.isDownloaded();
         }
      }
   }

   /**
    * Here we copy anything over from the provided content that is for the content itself rather than a contentSegment
    * It's safe to override this method in subclasses to bring over other (non-contentSegmentObject) related objects
    *
    * @param aNewContent
    * @return boolean - Whether or not anything was updated
    */
   @Override
   public boolean addContent(IContent aNewContent) {
      // Set when any of key, file name or directory is replaced; it becomes the return value and
      // also decides whether false cache and zip flags are copied below.
      boolean updated = false;

      String key = aNewContent.getKey();
      // An empty or null incoming key never clears the current one; only a non-empty, different
      // value replaces it. The same rule applies to file name and directory.
      if (!TextUtils.isEmpty(key) && !key.equals(getKey())) {
         updated = true;
         setKey(key);
      }

      String name = aNewContent.getFileName();
      if (!TextUtils.isEmpty(name) && !name.equals(getFileName())) {
         updated = true;
         setFileName(name);
      }

      String contentDir = aNewContent.getContentDir();
      if (!TextUtils.isEmpty(contentDir) && !contentDir.equals(getContentDir())) {
         updated = true;
         setContentDir(contentDir);
      }

      // A true flag is always adopted, but a false one only when something else changed. For
      // example, if this item has fromCache true and the incoming item has the same key, name and
      // directory with fromCache false, the flag stays true and the method returns false.
      if (updated || aNewContent.isFromCache()) {
         setIsFromCache(aNewContent.isFromCache());
      }

      if (updated || aNewContent.isFromZip()) {
         setIsFromZip(aNewContent.isFromZip());
      }

      return updated;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      BaseContent that = (BaseContent) o;

      // Compares every field except the cache and zip flags. hashCode uses the same set, so
      // objects that are equal also hash alike.
      return new EqualsBuilder()
         .append(mIsBookmarked, that.mIsBookmarked)
         .append(mIsDownloaded, that.mIsDownloaded)
         .append(mId, that.mId)
         .append(mContentDir, that.mContentDir)
         .append(mContentType, that.mContentType)
         .append(mFileName, that.mFileName)
         .append(mPageType, that.mPageType)
         .append(mUrl, that.mUrl)
         .append(mKey, that.mKey)
         .append(mDisplayName, that.mDisplayName)
         .append(mIsEncrypted, that.isEncrypted())
         .isEquals();
   }

   @Override
   public int hashCode() {
      return new HashCodeBuilder(17, 37)
         .append(mId)
         .append(mContentDir)
         .append(mContentType)
         .append(mFileName)
         .append(mIsBookmarked)
         .append(mIsDownloaded)
         .append(mPageType)
         .append(mUrl)
         .append(mKey)
         .append(mDisplayName)
         .append(mIsEncrypted)
         .toHashCode();
   }

   @Override
   public String getDisplayName() {
      return mDisplayName;
   }

   public void setDisplayName(String aDisplayName) {
      mDisplayName = aDisplayName;
   }

   @Override
   public String getContentDir() {
      return mContentDir;
   }

   public void setContentDir(String aContentDir) {
      this.mContentDir = aContentDir;
   }

   public String getContentType() {
      return mContentType;
   }

   public void setContentType(String aContentType) {
      this.mContentType = aContentType;
   }

   @Override
   public String getFileName() {
      return mFileName;
   }

   public void setFileName(String aFileName) {
      this.mFileName = aFileName;
   }

   @Override
   public String getId() {
      return mId;
   }
   public void setId(@NonNull String aId) {
      mId = aId;
   }

   @Override
   public String getUrl() {
      return mUrl;
   }

   public void setUrl(String aUrl) {
      this.mUrl = aUrl;
   }

   @Override
   public boolean isBookmarked() {
      return mIsBookmarked;
   }

   public void setIsBookmarked(boolean aIsBookmarked) {
      this.mIsBookmarked = aIsBookmarked;
   }

   @Override
   public boolean isDownloaded() {
      return mIsDownloaded;
   }

   public void setIsDownloaded(boolean aIsDownloaded) {
      this.mIsDownloaded = aIsDownloaded;
   }

   public String getPageType() {
      return mPageType;
   }

   public void setPageType(String aPageType) {
      this.mPageType = aPageType;
   }

   @Override
   public String getKey() {
      return mKey;
   }

   public void setKey(String aKey) {
      this.mKey = aKey;
   }

   @Override
   public boolean isFromCache() {
      return mIsFromCache;
   }

   public void setIsFromCache(boolean aIsFromCache) {
      this.mIsFromCache = aIsFromCache;
   }

   @Override
   public boolean isFromZip() {
      return mIsFromZip;
   }

   public void setIsFromZip(boolean aIsFromZip) {
      this.mIsFromZip = aIsFromZip;
   }

   @Override
   public boolean isEncrypted() {
      return mIsEncrypted;
   }

   public void setIsEncrypted(boolean aIsEncrypted) {
      this.mIsEncrypted = aIsEncrypted;
   }

   @Override
   public boolean hasContent() {
      // True only when key, file name and directory are all non-empty, which are the three values
      // addContent fills in.
      return !TextUtils.isEmpty(getKey()) &&
         !TextUtils.isEmpty(getFileName()) &&
         !TextUtils.isEmpty(getContentDir());
   }

   @Override
   public String getFullPath() {
      // Append the file name to the content directory
      Uri fileUri = Uri.parse(mContentDir);
      fileUri = fileUri.buildUpon().appendPath(mFileName).build();
      return fileUri.toString();
   }

   @Override
   public int describeContents() {
      // No file descriptors are written, so no content flags are reported.
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      // Field order here defines the parcel layout read by the Parcel constructor; subclasses
      // append their own fields after this call returns.
      dest.writeString(mId);
      dest.writeString(mDisplayName);
      dest.writeString(mUrl);
      dest.writeString(mFileName);
      dest.writeString(mContentDir);
      dest.writeString(mContentType);
      dest.writeByte((byte) (mIsBookmarked ? 1 : 0));
      dest.writeByte((byte) (mIsDownloaded ? 1 : 0));
      dest.writeString(mPageType);
      dest.writeString(mKey);
      dest.writeByte((byte) (mIsFromCache ? 1 : 0));
      dest.writeByte((byte) (mIsFromZip ? 1 : 0));
      dest.writeByte((byte) (mIsEncrypted ? 1 : 0));
   }

}

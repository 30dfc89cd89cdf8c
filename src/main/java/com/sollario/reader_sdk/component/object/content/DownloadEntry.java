/*
 * A Room row recording the download of one edition, keyed by edition id. It holds the download
 * state, the zip file location, a timestamp and the content options used. Equality and hashing
 * cover all five fields, and clone makes a copy through the copy constructor.
 */
package com.sollario.reader_sdk.component.object.content;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

@Entity
public class DownloadEntry
{
   /**
    * Primary key, so there is at most one download entry per edition.
    */
   @NonNull
   @ColumnInfo(name = "editionGuid")
   @PrimaryKey()
   private String mEditionGuid;

   @ColumnInfo(name = "state")
   private PSEditionManager.PSDownloadState mState;

   @ColumnInfo(name = "zipLocation")
   private String mZipLocation;

   /**
    * Milliseconds since the epoch. The no-argument constructor sets it to the current time; the
    * four-argument constructor leaves it at 0 unless setTimestamp is called.
    */
   @ColumnInfo(name = "timestamp")
   private long mTimestamp;

   @ColumnInfo(name = "options")
   private ContentOptions mContentOptions;

   public DownloadEntry() {
      mTimestamp = System.currentTimeMillis();
   }

   public DownloadEntry(@NonNull String aEditionGuid, PSEditionManager.PSDownloadState aDownloadState, String aZipLocation, ContentOptions aContentOptions) {
      this.mEditionGuid = aEditionGuid;
      this.mState = aDownloadState;
      this.mZipLocation = aZipLocation;
      this.mContentOptions = aContentOptions;
   }

   /**
    * Copies the content options by reference, so the copy and the source share the same options
    * object.
    */
   public DownloadEntry(DownloadEntry entry) {
      this.mTimestamp = entry.mTimestamp;
      this.mEditionGuid = entry.mEditionGuid;
      this.mState = entry.mState;
      this.mZipLocation = entry.mZipLocation;
      this.mContentOptions = entry.mContentOptions;
   }

   @NonNull
   public String getEditionGuid() {
      return mEditionGuid;
   }

   public void setEditionGuid(@NonNull String aId) {
      mEditionGuid = aId;
   }

   public PSEditionManager.PSDownloadState getState() {
      return mState;
   }

   public void setState(PSEditionManager.PSDownloadState aState) {
      mState = aState;
   }

   public long getTimestamp() {
      return mTimestamp;
   }

   public void setTimestamp(long aTimestamp) {
      mTimestamp = aTimestamp;
   }

   public ContentOptions getContentOptions() {
      return mContentOptions;
   }

   public void setContentOptions(ContentOptions aContentOptions) {
      mContentOptions = aContentOptions;
   }

   public String getZipLocation() {
      return mZipLocation;
   }

   public void setZipLocation(String aZipLocation) {
      mZipLocation = aZipLocation;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      DownloadEntry that = (DownloadEntry) o;

      // Includes the timestamp, so two entries for the same edition and state that were created at
      // different times are not equal.
      return new EqualsBuilder()
         .append(mTimestamp, that.mTimestamp)
         .append(mEditionGuid, that.mEditionGuid)
         .append(mState, that.mState)
         .append(mZipLocation, that.mZipLocation)
         .append(mContentOptions, that.mContentOptions)
         .isEquals();
   }

   @Override
   public int hashCode() {
      return new HashCodeBuilder(17, 37)
         .append(mEditionGuid)
         .append(mState)
         .append(mTimestamp)
         .append(mZipLocation)
         .append(mContentOptions)
         .toHashCode();
   }

   /**
    * Returns a copy made by the copy constructor instead of Object.clone, which also means the
    * class does not need to implement Cloneable.
    */
   @SuppressWarnings("MethodDoesntCallSuperMethod")
   @NonNull
   @Override
   public Object clone()  {
      return new DownloadEntry(this);
   }
}

/*
 * Extends the base content entity with page data: edition id, name, page count and number, parent
 * page, a publication id, another page id, and an in-memory page content object. Room links each
 * page row to a PageCollection through the edition id. addContent attaches a SimpleContent as the
 * page content before running the base merge, and hasContent additionally requires that content to
 * be present. The parcel layout is the base fields followed by this class's fields in a fixed
 * order.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Ignore;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Each page row points at a PageCollection row by edition id; deleting that collection row deletes
 * its pages.
 */
@Entity(foreignKeys = @ForeignKey(
   entity = PageCollection.class,
   childColumns = "editionGuid",
   parentColumns = "id",
   onDelete = ForeignKey.CASCADE))
public abstract class BaseReaderPage extends BaseContent {

   /**
    * Not stored in the database and not written to parcels, so pages loaded from Room or
    * unparcelled have no page content and hasContent returns false until addContent sets it.
    */
   @Ignore
   private SimpleContent<?> mPageContent;

   @ColumnInfo(name = "editionGuid")
   private String mEditionGuid;

   @ColumnInfo(name = "name")
   private String mName;

   @ColumnInfo(name = "pageCount")
   private int mPageCount;

   @ColumnInfo(name = "pageNum")
   private int mPageNum;

   @ColumnInfo(name = "parentPage")
   private int mParentPage;

   /**
    * Stored under the column name uniqueId.
    */
   @ColumnInfo(name = "uniqueId")
   private String mPubGuid;

   @ColumnInfo(name = "iosPid")
   private String mIosPid;

   public BaseReaderPage(Parcel aParcel) {
      super(aParcel);

      // Read after the base fields, in the same order writeToParcel writes them.
      mEditionGuid = aParcel.readString();
      mName = aParcel.readString();
      mPageCount = aParcel.readInt();
      mPageNum = aParcel.readInt();
      mParentPage = aParcel.readInt();
      mPubGuid = aParcel.readString();
      mIosPid = aParcel.readString();
   }

   public BaseReaderPage() {

   }

   /**
    * Copies name, page number, page count, edition id and the other page id. Parent page,
    * publication id and page content are not copied.
    */
   public BaseReaderPage(BaseReaderPage aOtherPage) {
      super(aOtherPage);

      mName = aOtherPage.getName();
      mPageNum = aOtherPage.getPageNum();
      mPageCount = aOtherPage.getPageCount();
      mEditionGuid = aOtherPage.getEditionGuid();
      mIosPid = aOtherPage.getIosPid();
   }

   @Override
   public boolean addContent(IContent aContent) {
      // A SimpleContent replaces the page content each time it is passed in, but the return value
      // comes only from the base key, file name and directory checks. Passing in new page content
      // alone therefore returns false.
      if (aContent instanceof  SimpleContent) {
         setPageContent((SimpleContent)aContent);
      }
      return super.addContent(aContent);
   }

   @Override
   public boolean hasContent() {
      // Requires both the in-memory page content and the base location fields.
      return mPageContent != null && super.hasContent();
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      BaseReaderPage that = (BaseReaderPage) o;

      // The base comparison also requires the same runtime class, and page content does not take
      // part in equality or hashing.
      return new EqualsBuilder()
         .appendSuper(super.equals(o))
         .append(mPageCount, that.mPageCount)
         .append(mPageNum, that.mPageNum)
         .append(mParentPage, that.mParentPage)
         .append(mEditionGuid, that.mEditionGuid)
         .append(mName, that.mName)
         .append(mPubGuid, that.mPubGuid)
         .append(mIosPid, that.mIosPid)
         .isEquals();
   }

   @Override
   public int hashCode() {
      return new HashCodeBuilder(17, 37)
         .appendSuper(super.hashCode())
         .append(mEditionGuid)
         .append(mName)
         .append(mPageCount)
         .append(mPageNum)
         .append(mParentPage)
         .append(mPubGuid)
         .append(mIosPid)
         .toHashCode();
   }

   public String getEditionGuid() {
      return mEditionGuid;
   }

   public void setEditionGuid(String aEditionGuid) {
      this.mEditionGuid = aEditionGuid;
   }

   public String getName() {
      return mName;
   }

   public void setName(String aName) {
      mName = aName;
   }

   public int getPageCount() {
      return mPageCount;
   }

   public void setPageCount(int aPageCount) {
      mPageCount = aPageCount;
   }

   /**
    * The same id as getId, exposed under a page-oriented name.
    */
   public String getPageId() {
      return mId;
   }

   public void setPageId(String aPageId) {
      mId = aPageId;
   }

   public int getPageNum() {
      return mPageNum;
   }

   public void setPageNum(int aPageNum) {
      this.mPageNum = aPageNum;
   }

   public int getParentPage() {
      return mParentPage;
   }

   public void setParentPage(int aParentPage) {
      this.mParentPage = aParentPage;
   }

   public String getPubGuid() {
      return mPubGuid;
   }

   public void setPubGuid(String aPubGuid) {
      mPubGuid = aPubGuid;
   }

   public String getIosPid() {
      return mIosPid;
   }

   public void setIosPid(String aIosPid) {
      mIosPid = aIosPid;
   }

   public SimpleContent<?> getPageContent() {
      return mPageContent;
   }

   public void setPageContent(SimpleContent<?> aPageJson) {
      mPageContent = aPageJson;
   }

   @Override
   public String getParentId() {
      return getEditionGuid();
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      // Page fields follow the base fields; the Parcel constructor reads them back in this order.
      dest.writeString(mEditionGuid);
      dest.writeString(mName);
      dest.writeInt(mPageCount);
      dest.writeInt(mPageNum);
      dest.writeInt(mParentPage);
      dest.writeString(mPubGuid);
      dest.writeString(mIosPid);
   }
}

/*
 * An exception for content loading that carries a Reason code, an optional source string and an
 * optional wrapped exception. Most constructors use the reason name as the message unless details
 * are given. One constructor maps a downloader failure to a reason. printStackTrace prints the
 * wrapped exception's trace instead of this one's whenever a wrapped exception is present.
 */
package com.sollario.reader_sdk.component.object.content;

import androidx.annotation.NonNull;

import com.sollario.httputils.DownloaderException;

public class ContentException extends Exception {

   private ContentException.Reason mReason;
   private String mSource;
   private Exception mInternalException;

   public ContentException(@NonNull Reason aReason) {
      // The message is the reason's name, for example "TIMEOUT".
      super(aReason.name());

      mReason = aReason;
   }

   public ContentException(@NonNull Reason aReason,  @NonNull String aSource) {
      super(aReason.name());

      mReason = aReason;
      mSource = aSource;
   }

   public ContentException(@NonNull Reason aReason, String aDetails,  @NonNull String aSource) {
      // The caller's details become the message in place of the reason name.
      super(aDetails);

      mReason = aReason;
      mSource = aSource;
   }

   public ContentException(@NonNull Reason aReason, String aSource, @NonNull Exception aInternalException) {
      // The wrapped exception becomes the standard cause and is also kept in its own field.
      super(aReason.name(), aInternalException);

      mReason = aReason;
      mSource = aSource;
      mInternalException = aInternalException;
   }

   public ContentException(@NonNull Reason aReason, String aDetails, @NonNull String aSource, @NonNull Exception aInternalException) {
      super(aDetails, aInternalException);

      mReason = aReason;
      mSource = aSource;
      mInternalException = aInternalException;
   }

   /**
    * Maps a downloader failure to a reason. An EXCEPTION error with an inner exception gives
    * EXCEPTION and keeps that inner exception. An EXCEPTION error without one gives
    * DOWNLOADER_EXCEPTION. A null argument or any other error gives UNKNOWN.
    */
   public ContentException(String aSource, DownloaderException aDownloadException) {
      // Calls the no-argument super constructor, so the message and cause are null; the inner
      // exception is available only through getInternalException.
      super();

      mSource = aSource;

      ContentException.Reason reason = Reason.UNKNOWN;
      Exception exception = null;

      if (aDownloadException != null && aDownloadException.error() == DownloaderException.ERROR.EXCEPTION) {
         if (aDownloadException.innerException() != null) {
            reason = Reason.EXCEPTION;
            exception = aDownloadException.innerException();
         } else {
            reason = Reason.DOWNLOADER_EXCEPTION;
         }
      }

      mReason = reason;
      mInternalException = exception;
   }

   public Exception getInternalException() {
      return mInternalException;
   }

   public void setInternalException(Exception aInternalException) {
      mInternalException = aInternalException;
   }

   public Reason getReason() {
      return mReason;
   }

   public void setReason(Reason aReason) {
      mReason = aReason;
   }

   public String getSource() {
      return mSource;
   }

   public void setSource(String aSource) {
      mSource = aSource;
   }

   @Override
   public void printStackTrace() {
      // Prints the wrapped exception's trace in place of this exception's trace when one is
      // present.
      if (mInternalException != null) {
         mInternalException.printStackTrace();
      } else {
         super.printStackTrace();
      }
   }

   /**
    * Categories of content failure that callers can branch on through getReason.
    */
   public enum Reason {
      UNKNOWN,
      MISSING_CACHE,
      CACHE_ERROR,
      CONNECTION_ERROR,
      INVALID_URL,
      INVALID_PAGES,
      INVALID_EDITION,
      CANT_RECOVER,
      CONFIG_NOT_READY,
      CONFIG_INCOMPLETE,
      ZIP_ERROR,
      ALREADY_DOWNLOADED,
      DOWNLOADER_EXCEPTION,
      EXCEPTION,
      INVALID_IMAGE,
      PARSE_FAILED,
      INVALID_PUBLICATION,
      CANCELLED,
      TIMEOUT,
      INVALID_ARTICLES,
      FAILED_DUPLICATE_REQUESTS,
      INVALID_REQUEST,
      DECRYPTION_FAILED
   }

}

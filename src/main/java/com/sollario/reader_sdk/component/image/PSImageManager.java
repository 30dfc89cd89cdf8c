/*
 * Fetches image bytes from a local file or over HTTP, decodes them on a PSThreadManager task, and
 * posts the bitmap to the view on the UI thread. The optional listener receives the raw bytes, not
 * the bitmap. getBytes also serves as a blocking helper for the edition download code.
 */
package com.sollario.reader_sdk.component.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.sollario.httputils.DownloaderException;
import com.sollario.httputils.HttpDownloader;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.threading.PSThreadManager;

import java.io.File;
import java.nio.file.Files;

/**
 * Loads images from the server or from storage ("file:" urls) in the background. The bitmap is
 * set only while the view's tag_imageUrl still names the url, so a recycled row keeps its newer
 * image.
 */
public class PSImageManager {

    private static final String TAG = "PS_" + PSImageManager.class.getSimpleName();

    /**
     * Without a listener, failures are only printed.
     */
    public void loadImage(ImageView imageView, String url) {
        loadImage(imageView, url, null);
    }

    public void loadImage(final ImageView imageView, final String url, final IContentManager.IContentListener<ByteContent> listener) {
        PSThreadManager.getInstance().submit(() -> {
            try {
                // An undecodable image gives a null bitmap rather than an exception, so the view
                // is left unchanged but the listener still gets the bytes.
                final byte[] bytes = getBytes(url);
                final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                PSThreadManager.getInstance().submitOnUiThread(() -> {
                    // The tag is read on the UI thread right before setting, so a view rebound to
                    // another url meanwhile keeps its image; an untagged view takes any url.
                    Object tag = imageView.getTag(R.id.tag_imageUrl);
                    if (bitmap != null && (tag == null || url.equals(tag))) {
                        imageView.setImageBitmap(bitmap);
                    }
                });

                // Delivered on the worker thread, possibly before the bitmap is set.
                if (listener != null) {
                    ByteContent content = new ByteContent();
                    content.setUrl(url);
                    content.setContent(bytes);
                    listener.deliverContent(content);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.failed(new ContentException(ContentException.Reason.INVALID_IMAGE, url, e));
                }
            }
        });
    }

    /**
     * Blocking read of an image's bytes.
     */
    public static byte[] getBytes(String url) throws Exception {
        // A file: url is read from its Uri path part; anything else goes over HTTP.
        if (url.startsWith("file:")) {
            return Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath());
        }
        try {
            return HttpDownloader.download(url);
        } catch (DownloaderException e) {
            // The inner exception is thrown when there is one, so callers see the underlying cause
            // instead of the wrapper.
            throw e.innerException() != null ? e.innerException() : e;
        }
    }
}

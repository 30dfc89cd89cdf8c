/*
 * Stateless static helpers for the reader. The debug check takes its context from the
 * ReaderManager singleton, and the toast is posted through PSThreadManager so that callers on any
 * thread can show one.
 */
package com.sollario.reader_sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.widget.Toast;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.threading.PSThreadManager;

public class PSUtils {

    private static final String TAG = "PS_" + PSUtils.class.getSimpleName();

    /**
     * True when the host app is a debuggable build.
     */
    public static boolean isDebug() {
        try {
            Context context = ReaderManager.getInstance().getApplicationContext();
            // Any exception while getting the context or its flags is printed, and the check then
            // answers false.
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shows a short toast from any thread.
     */
    public static void displayToast(final Context context, final String message) {
        // Toast.makeText runs inside the posted task on the UI thread, and a failure there is
        // printed, not passed to the caller.
        PSThreadManager.getInstance().submitOnUiThread(() -> {
            try {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Options for loading a publication's "normal" pages.
     */
    public static ContentOptions createDefaultPublicationContentOptions(String pubGuid) {
        ContentOptions options = new ContentOptions();
        options.uniqueId = pubGuid;
        options.pageType = "normal";
        return options;
    }
}

/*
 * Reports reader-content errors in debug mode and holds the Intent extra keys used when a screen
 * is opened inside FragmentHolderActivity. onContentException builds a message from the
 * exception's source and reason, logs it as a warning, prints any wrapped exception and shows the
 * message as a toast.
 */
package com.vallarel;

import android.util.Log;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.util.PSUtils;

public class UsefulStaticUtils {

    public static void onContentException(String errTag, ContentException exception) {
        Exception internalException = exception.getInternalException();

        try {
            // Outside debug mode nothing is logged or shown. Any failure while reporting is caught
            // below and only printed.
            if (PSUtils.isDebug()) {
                ContentException.Reason reason = exception.getReason();
                String message = null;

                // The wrapped exception's message is used only for the EXCEPTION reason. For any
                // other reason, or when that message is null, the reason's enum name is shown
                // instead.
                if(reason == ContentException.Reason.EXCEPTION) {
                    if(internalException != null) {
                        message = internalException.getMessage();
                    }
                }

                if(message == null) {
                    message = reason.name();
                }

                message = "Source: "+exception.getSource() + System.lineSeparator() + message;

                Log.w(errTag, message);

                if(internalException != null) {
                    internalException.printStackTrace();
                }

                PSUtils.displayToast(ReaderManager.getInstance().getApplicationContext(), message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys for Intent extras shared by the launching activity and FragmentHolderActivity. The
     * inner class is used only for its constants.
     */
    public class FragmentHolder {

        public static final String CLASS = "frag_class";
        public static final String TITLE = "frag_title";
        public static final String PUBLICATIONGUID = "frag_pubguid";
        public static final String EDITIONGUID = "frag_edguid";
        public static final String EDITIONPAGENO = "frag_edpno";
        public static final String REPLACEMENTREQUESTCODE = "frag_replreqcode";
        public static final String ISFROMARTICLES = "frag_isfromarticles";

    }

}

package com.sollario.reader_sdk.component.courier;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands objects too large or too live for a parcel to the screen being started: the object stays
 * in memory under its tag and the intent carries only the tag.
 */
public class PSCourierManager {

    public static final String ARG_COURIER_TAG = "arg_courier_tag";

    private final Map<String, Object> mObjects = new HashMap<>();

    public synchronized void passObjectViaIntent(Intent intent, Object object, String tag) {
        mObjects.put(tag, object);
        intent.putExtra(ARG_COURIER_TAG, tag);
    }

    /**
     * Also works on fragment arguments that hold the starting intent's extras.
     */
    public synchronized Object obtainObjectFromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        String tag = bundle.getString(ARG_COURIER_TAG);
        return tag != null ? mObjects.get(tag) : null;
    }
}

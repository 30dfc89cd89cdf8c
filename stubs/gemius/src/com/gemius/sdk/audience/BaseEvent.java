// Stand-in for the Gemius audience analytics SDK's com.gemius.sdk.audience.BaseEvent (not served by the registry).
// sendEvent calls no service: it logs the hit (tag "GemiusStub") with its type, parameters, host and script id.
package com.gemius.sdk.audience;

import android.content.Context;
import android.util.Log;

import com.gemius.sdk.Config;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseEvent {

    private static final String TAG = "GemiusStub";

    public enum EventType {
        ACTION,
        FULL_PAGEVIEW
    }

    protected final Context mContext;
    private EventType mEventType;
    private final Map<String, String> mExtraParameters = new LinkedHashMap<>();

    protected BaseEvent(Context context) {
        mContext = context;
    }

    public void setEventType(EventType eventType) {
        mEventType = eventType;
    }

    public void addExtraParameter(String key, String value) {
        mExtraParameters.put(key, value);
    }

    public void sendEvent() {
        if (Config.isLoggingEnabled()) {
            AudienceConfig config = AudienceConfig.getSingleton();
            Log.i(TAG, "hit type=" + mEventType + " params=" + mExtraParameters
                    + " host=" + config.getHitCollectorHost() + " script=" + config.getScriptIdentifier());
        }
    }
}

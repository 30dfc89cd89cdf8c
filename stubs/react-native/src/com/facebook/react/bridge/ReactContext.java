// Stand-in for React Native's com.facebook.react.bridge.ReactContext (the host program is not served by the registry).
// No JS runs here: getJSModule(RCTDeviceEventEmitter.class) gives an emitter that logs each event
// (tag "ReactNativeJS") and keeps it in getEmittedEvents().
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {

    private static final String TAG = "ReactNativeJS";

    private final List<EmittedEvent> mEmittedEvents = new CopyOnWriteArrayList<>();

    private final DeviceEventManagerModule.RCTDeviceEventEmitter mDeviceEventEmitter =
            new DeviceEventManagerModule.RCTDeviceEventEmitter() {
                @Override
                public void emit(String eventName, Object data) {
                    EmittedEvent event = new EmittedEvent(eventName, data);
                    Log.i(TAG, "emit " + event);
                    mEmittedEvents.add(event);
                }
            };

    public ReactContext(Context base) {
        super(base);
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(mDeviceEventEmitter);
    }

    /** The events sent to JS so far, oldest first. */
    public List<EmittedEvent> getEmittedEvents() {
        return mEmittedEvents;
    }

    /** One RCTDeviceEventEmitter.emit call. */
    public static class EmittedEvent {

        private final String mEventName;
        private final Object mData;

        EmittedEvent(String eventName, Object data) {
            mEventName = eventName;
            mData = data;
        }

        public String getEventName() {
            return mEventName;
        }

        public Object getData() {
            return mData;
        }

        @Override
        public String toString() {
            return mEventName + " " + mData;
        }
    }
}

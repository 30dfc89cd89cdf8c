// Stand-in for the Gemius audience analytics SDK's com.gemius.sdk.audience.AudienceEvent (not served by the registry).
package com.gemius.sdk.audience;

import android.content.Context;

public class AudienceEvent extends BaseEvent {

    public AudienceEvent(Context context) {
        super(context);
    }
}

// Stand-in for the Gemius audience analytics SDK's com.gemius.sdk.audience.AudienceConfig (not served by the registry).
package com.gemius.sdk.audience;

public class AudienceConfig {

    private static final AudienceConfig sSingleton = new AudienceConfig();

    private String mHitCollectorHost;
    private String mScriptIdentifier;

    public static AudienceConfig getSingleton() {
        return sSingleton;
    }

    public String getHitCollectorHost() {
        return mHitCollectorHost;
    }

    public void setHitCollectorHost(String hitCollectorHost) {
        mHitCollectorHost = hitCollectorHost;
    }

    public String getScriptIdentifier() {
        return mScriptIdentifier;
    }

    public void setScriptIdentifier(String scriptIdentifier) {
        mScriptIdentifier = scriptIdentifier;
    }
}

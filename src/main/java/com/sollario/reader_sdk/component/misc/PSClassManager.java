package com.sollario.reader_sdk.component.misc;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets the host replace the SDK's screens: the popup (article) class and the request codes the
 * classes are started with.
 */
public class PSClassManager {

    private Class<?> mPopupClass;
    private final Map<String, Integer> mRequestCodes = new HashMap<>();

    public Class<?> getPopupClass() {
        return mPopupClass;
    }

    public void setPopupClass(Class<?> popupClass) {
        mPopupClass = popupClass;
    }

    public void setClassRequestCode(String className, int requestCode) {
        mRequestCodes.put(className, requestCode);
    }

    /**
     * @return the request code set for the class, or -1
     */
    public int getClassRequestCode(String className) {
        Integer code = mRequestCodes.get(className);
        return code != null ? code : -1;
    }
}

package com.sollario.reader_sdk.component.action;

import java.util.HashMap;
import java.util.Map;

/**
 * A named event passed between the reader and its hosts through the action manager, with its
 * source and optional parameters.
 */
public class Action {

    public enum ActionName {
        GOTOPAGE,
        OPEN_NEXT_PAGE,
        OPEN_PREVIOUS_PAGE,
        OPEN_FIRST_PAGE,
        OPEN_FINAL_PAGE,
        TOGGLE_FIT_TO_WIDTH,
        UPDATED_FIT_TO_WIDTH,
        DOWNLOAD_PAGE,
        PAGE_SAVED,
        PAGE_DELETED,
        ADD_BOOKMARK,
        BOOKMARK_ADDED,
        BOOKMARK_REMOVED,
        SHARE_EDITION,
        SHARE_PAGE,
        PRINT_PAGE,
        PAGE_CHANGED,
        EDITION_LOADED,
        DOWNLOAD_EDITION_FINISHED,
        DOWNLOAD_EDITION_FAILED,
        DELETED_EDITION
    }

    public enum ActionParam {
        PAGE_NUM,
        PAGE_NUM_LABEL,
        IS_BOOKMARKED,
        IS_DOWNLOADED,
        FIT_TO_WIDTH
    }

    private final ActionName mName;
    private final String mSource;
    private final Map<ActionParam, Object> mParams = new HashMap<>();
    private boolean mForceNotify;

    public Action(ActionName name, String source) {
        mName = name;
        mSource = source;
    }

    public ActionName getName() {
        return mName;
    }

    public String getSource() {
        return mSource;
    }

    public void addParam(ActionParam param, Object value) {
        mParams.put(param, value);
    }

    public Object getParam(ActionParam param) {
        return mParams.get(param);
    }

    /**
     * A forced action also reaches observers that are disabled.
     */
    public void setForceNotify(boolean forceNotify) {
        mForceNotify = forceNotify;
    }

    public boolean isForceNotify() {
        return mForceNotify;
    }
}

package com.sollario.reader_sdk.component.action;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Passes actions to every registered observer, on the notifying thread. A disabled observer stays
 * registered but only gets actions that are forced.
 */
public class PSActionManager {

    private static final String TAG = "PS_" + PSActionManager.class.getSimpleName();

    private final List<IActionListener> mObservers = new ArrayList<>();
    private final Set<IActionListener> mDisabled = new HashSet<>();

    public synchronized void addObserver(IActionListener observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public synchronized void removeObserver(IActionListener observer) {
        mObservers.remove(observer);
        mDisabled.remove(observer);
    }

    public synchronized void enableObserver(IActionListener observer) {
        mDisabled.remove(observer);
    }

    public synchronized void disableObserver(IActionListener observer) {
        if (mObservers.contains(observer)) {
            mDisabled.add(observer);
        }
    }

    /**
     * @return true when at least one observer handled the action
     */
    public boolean notify(Action action) {
        List<IActionListener> targets;
        synchronized (this) {
            targets = new ArrayList<>();
            for (IActionListener observer : mObservers) {
                if (action.isForceNotify() || !mDisabled.contains(observer)) {
                    targets.add(observer);
                }
            }
        }

        boolean handled = false;
        for (IActionListener observer : targets) {
            try {
                handled |= observer.handleAction(action);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return handled;
    }
}

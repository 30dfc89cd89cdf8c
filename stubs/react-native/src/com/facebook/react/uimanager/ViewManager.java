// Stand-in for React Native's com.facebook.react.uimanager.ViewManager (the host program is not served by the registry).
// The app's packages expose no native views, so it is empty.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View, C> {
}

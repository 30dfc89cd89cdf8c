package com.sollario.reader_sdk.component.livedata;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

/**
 * Passes on the values of load() only when they differ from the last one passed on, as told by
 * equals(a, b). The first value is always passed on.
 */
public abstract class DistinctLiveData<T> {

    protected abstract LiveData<T> load();

    protected abstract boolean equals(T a, T b);

    public LiveData<T> asLiveData() {
        final MediatorLiveData<T> distinct = new MediatorLiveData<>();
        distinct.addSource(load(), new Observer<T>() {
            private boolean mInitialized = false;
            private T mLastValue;

            @Override
            public void onChanged(T value) {
                if (!mInitialized || !DistinctLiveData.this.equals(mLastValue, value)) {
                    mInitialized = true;
                    mLastValue = value;
                    distinct.setValue(value);
                }
            }
        });
        return distinct;
    }
}

/*
 * Stand-in for RxLife (not served): as(owner) turns an Observable into an ObservableLife that is
 * disposed when the owner is destroyed.
 */
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.ObservableConverter;

public final class RxLife {
    private RxLife() {
    }

    public static <T> ObservableConverter<T, ObservableLife<T>> as(LifecycleOwner owner) {
        return upstream -> new ObservableLife<>(upstream, owner);
    }
}

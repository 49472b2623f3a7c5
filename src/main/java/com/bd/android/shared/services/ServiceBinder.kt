/*
 * Binder that gives callers a service object, stored by onBind, through a weak reference.
 */
package com.bd.android.shared.services

import android.os.Binder
import java.lang.ref.WeakReference

class ServiceBinder<T> : Binder() {
    private var weakService: WeakReference<T?>? = null

    fun getService(): T? {
        // Null before onBind runs or once the service has been garbage collected.
        return weakService?.get()
    }

    fun onBind(service: T) {
        weakService = WeakReference(service)
    }
}

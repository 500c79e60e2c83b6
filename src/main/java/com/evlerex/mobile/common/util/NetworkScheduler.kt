package com.evlerex.mobile.common.util

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Runs a back-office call on the io threads and hands its result to the main thread.
 */
object NetworkScheduler {
    /**
     * subscribeOn sets the thread the call runs on; observeOn moves everything downstream onto the
     * main thread.
     */
    fun <T> compose(): ObservableTransformer<T, T> = ObservableTransformer { upstream ->
        upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}

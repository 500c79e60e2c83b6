/*
 * Adapts an RxJava Observer for API calls so that subclasses only implement success and failure.
 * Each item from onNext goes straight to success. Any error reaching onError is sorted into an
 * ApiErrorType and passed to failure with that type's code and an ApiErrorModel built from the
 * context. Completion does nothing.
 */
package com.evlerex.mobile.common.api

import android.content.Context
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.UUID

abstract class ApiServiceResponse<T>(private val context: Context) : Observer<T> {
    private var uuid: String = ""
    private val tag = this.javaClass.simpleName
    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
        // A new random id is stored on every subscription, replacing the previous one.
        uuid = UUID.randomUUID().toString()
    }

    override fun onNext(t: T) {
        success(t)
    }

    override fun onError(e: Throwable) {
        // Starts as UNEXPECTED_ERROR so the catch below still has a type to report if the
        // classification throws.
        var apiErrorType = ApiErrorType.UNEXPECTED_ERROR
        try {
            when (e) {
                is HttpException -> {
                    val code = e.code()
                    // Only three HTTP status codes get their own type; any other status is logged
                    // and treated as unexpected.
                    apiErrorType = when {
                        code == ApiErrorType.INTERNAL_SERVER_ERROR.code -> ApiErrorType.INTERNAL_SERVER_ERROR
                        code == ApiErrorType.BAD_GATEWAY.code -> ApiErrorType.BAD_GATEWAY
                        code == ApiErrorType.NOT_FOUND.code -> ApiErrorType.NOT_FOUND
                        else -> {
                            e.printStackTrace()
                            ApiErrorType.UNEXPECTED_ERROR
                        }
                    }
                }
                is UnknownHostException, is ConnectException -> {
                    apiErrorType = ApiErrorType.NETWORK_NOT_CONNECT
                }
                is SocketTimeoutException -> {
                    apiErrorType = ApiErrorType.CONNECTION_TIMEOUT
                }
                else -> {
                    e.printStackTrace()
                    apiErrorType = ApiErrorType.UNEXPECTED_ERROR
                }
            }
            failure(apiErrorType.code, apiErrorType.getApiErrorModel(context))
        } catch (exception: Exception) {
            // Reports again with the type assigned before the throw, so an exception raised inside
            // failure itself leads to a second failure call.
            exception.printStackTrace()
            failure(apiErrorType.code, apiErrorType.getApiErrorModel(context))
        }

    }

    abstract fun success(data: T)
    abstract fun failure(statusCode: Int, apiErrorModel: ApiErrorModel)
}

/*
 * Pairs a status code with a message; errorMsg just returns message.
 */
package com.evlerex.mobile.common.api

data class ApiErrorModel(
        var status: Int,
        var message: String
) {
    val errorMsg get() = message
}

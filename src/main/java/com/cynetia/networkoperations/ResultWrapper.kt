/*
 * Models a network call outcome: Success carries a value, GenericError an optional code and
 * ErrorResponse, and NetworkError carries nothing.
 */
package com.cynetia.networkoperations

import com.cynetia.utils.ErrorResponse

sealed class ResultWrapper<out T> {
    data class Success<out T>(val value: T) : ResultWrapper<T>()
    data class GenericError(val code: Int? = null, val error: ErrorResponse? = null) :
        ResultWrapper<Nothing>()

    object NetworkError : ResultWrapper<Nothing>()
}

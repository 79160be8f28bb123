/*
 * Pairs a load status with an optional message. Because this is a data class, error(null) compares
 * equal to FAILED.
 */
package com.cynetia.utils

data class   NetworkState(
    val status: Status,
    val msg: String? = null
) {
    companion object {
        val LOADED = NetworkState(Status.SUCCESS)
        val LOADING = NetworkState(Status.RUNNING)
        val FAILED = NetworkState(Status.FAILED)
        fun error(msg: String?) = NetworkState(Status.FAILED, msg)
    }
}

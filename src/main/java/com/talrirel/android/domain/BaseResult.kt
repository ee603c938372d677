package com.talrirel.android.domain

/**
 * Nothing here requires exactly one of data or err to be set.
 */
data class BaseResult<out T>(val data: T? = null, val err: Error? = null) {

    /**
     * Sealed, so a when over Error must cover both Mena and Unknown.
     */
    sealed class Error {
        data class Mena(val message: String) : Error()
        data class Unknown(val exception: Exception) : Error()
    }

    /**
     * Runs block with data when there is no error and data is set. Inline, so block may suspend.
     */
    inline fun doOnSuccess(block: (T) -> Unit): BaseResult<T> {
        if (err == null && data != null) block(data)
        return this
    }

    /**
     * Runs block with the error when there is one. Inline, so block may suspend.
     */
    inline fun doOnFailure(block: (Error) -> Unit): BaseResult<T> {
        err?.let(block)
        return this
    }

}

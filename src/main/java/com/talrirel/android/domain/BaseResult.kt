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

}

/*
 * Result holder where success means error is null, whatever data holds.
 */
package com.talrirel.android.viewModel

data class BaseResult<T>(val data: T? = null, val error: BaseError? = null) {

    val isSuccess: Boolean
        get() = error == null
}

/**
 * Copies into BaseResult<T>, keeping only data or only error.
 */
fun <T> BaseResult<out T>.toUi(): BaseResult<T> {
    return when (isSuccess) {
        true -> BaseResult(data = this.data)
        else -> BaseResult(error = this.error)
    }
}

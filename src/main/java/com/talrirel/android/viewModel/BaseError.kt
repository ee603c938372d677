/*
 * Sealed error type for view-model results; Unknown wraps the caught exception.
 */
package com.talrirel.android.viewModel

sealed class BaseError {
    data class Unknown(val exception: Exception) : BaseError()
}

/*
 * Sealed states for an activation-code request: idle, loading, or a finished error or success
 * carrying a message.
 */
package com.talrirel.android.domain.usecase

sealed class ActivationCodeState{
    object Nothing: ActivationCodeState()
    object Loading: ActivationCodeState()
    data class Error(val message:String): ActivationCodeState()
    data class Success(val message:String): ActivationCodeState()
}

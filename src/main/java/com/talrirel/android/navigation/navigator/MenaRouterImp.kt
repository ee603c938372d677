/*
 * Routes goto requests through a shared flow that collector exposes read-only.
 */
package com.talrirel.android.navigation.navigator

import com.talrirel.android.navigation.MenaScreens
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class MenaRouterImp : MenaRouter {
    /**
     * It has no replay or buffer, so emit waits for active collectors, and requests sent while
     * none are collecting are lost.
     */
    private val channel = MutableSharedFlow<MenaScreens>()
    override val collector: SharedFlow<MenaScreens>
        get() = channel.asSharedFlow()

    override suspend fun goto(target: MenaScreens) {
        channel.emit(target)
    }
}

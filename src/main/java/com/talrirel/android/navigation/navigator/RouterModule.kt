/*
 * Koin module binding the MenaRouter interface to MenaRouterImp for injection.
 */
package com.talrirel.android.navigation.navigator

import org.koin.dsl.module

/**
 * Registered as a single instance so every caller emits into the same flow that RouterHandler
 * collects.
 */
val routerModule = module {
    single<MenaRouter> { MenaRouterImp() }
}

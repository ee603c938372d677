/*
 * Registers both use cases with Koin as factories, so each injection creates a new instance.
 */
package com.talrirel.android.domain.usecase

import org.koin.dsl.module

val useCaseModule = module {
    factory { GetIntroMessageUseCase() }
    factory { ActivationCodeUseCase() }
}

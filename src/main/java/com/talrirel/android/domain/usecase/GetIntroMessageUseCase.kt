/*
 * Chooses which intro screen to open from the repository's intro message. It returns that screen
 * and, for a single-page intro, the JSON of its boxes. execute fetches the message and falls back
 * to (MenaScreens.Intro, null) when the data is null or processing yields null.
 * processIntroMessage maps the message type to a screen.
 */
package com.talrirel.android.domain.usecase

import com.talrirel.android.data.remote.MenaApiProvider
import com.talrirel.android.domain.IntroMessageModel
import com.talrirel.android.domain.MenaRepository
import com.talrirel.android.navigation.MenaScreens

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class GetIntroMessageUseCase : KoinComponent {
    private val menaRepo: MenaRepository by inject()
    suspend fun execute(): Pair<MenaScreens, String?> {
        // When the response has no data, the default intro is returned at once; nothing else on
        // the response is inspected.
        val introMessage = menaRepo.getIntroMessage().data ?: return Pair(MenaScreens.Intro, null)
        return processIntroMessage(introMessage) ?: Pair(MenaScreens.Intro, null)
    }

    private suspend fun processIntroMessage(introMessage: IntroMessageModel): Pair<MenaScreens, String?>? {
        return when (introMessage.type) {
            "slide" -> {
                return Pair(MenaScreens.Intro, null)
            }

            "single_page" -> {
                // boxes are passed on to the single intro screen as JSON
                if (introMessage.boxes.isNotEmpty()) {
                    // The encoding runs on the IO dispatcher, and the same string is used both in
                    // the route and as the pair's second value.
                    val json = withContext(Dispatchers.IO) { MenaApiProvider.json.encodeToString(introMessage.boxes) }
                    return Pair(MenaScreens.IntroSingle(json), json)
                } else return Pair(MenaScreens.Intro, null)
            }

            else -> {
                /**
                 * return first page for show!
                 */
                return Pair(MenaScreens.Intro, null)
            }
        }
    }
}

/*
 * Decodes a JSON list of intro message boxes into a state flow once, at construction. Later,
 * gotoApp records the intro visit and then clears the back stack in favor of the paywall screen.
 */
package com.talrirel.android.screens.introSingle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.talrirel.android.data.remote.MenaApiProvider
import com.talrirel.android.domain.IntroMessageBoxModel
import com.talrirel.android.navigation.MenaScreens
import com.talrirel.android.navigation.navigator.MenaRouter
import com.talrirel.android.worker.AnalyticsReporterWorker

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/** ViewModel of IntroSingleScreen. */
class IntroSingleViewModel(
	boxesJson: String = "",
) :
	ViewModel(), KoinComponent {
	private val router by inject<MenaRouter>()

	private val _boxes = MutableStateFlow<List<IntroMessageBoxModel>>(emptyList())
	/**
	 * This is a read-only view of _boxes, which is assigned only in init.
	 */
	val boxes: StateFlow<List<IntroMessageBoxModel>> = _boxes

	init {
		// parse json
		if (boxesJson.isNotEmpty()) {
			// With malformed JSON, the exception is swallowed and boxes stays empty. An empty
			// string skips decoding entirely.
			try {
				_boxes.value = MenaApiProvider.json.decodeFromString(
					ListSerializer(IntroMessageBoxModel.serializer()),
					boxesJson
				)
			} catch (_: Exception) {
			}
		}
	}

	/**
	 * The Job is returned so callers can await or cancel it. The analytics report always runs
	 * before navigation inside the coroutine.
	 */
	fun gotoApp(): Job =
		viewModelScope.launch {

			reportIntroSingleCompleted()

			router.gotoAndClearBackStack(MenaScreens.ClearBackStack(MenaScreens.Paywall("userIgnite")))
		};

	private fun reportIntroSingleCompleted() = AnalyticsReporterWorker.reportIntroPageVisit();
}

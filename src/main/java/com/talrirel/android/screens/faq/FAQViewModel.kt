/*
 * Holds the FAQ entries as view state and changes that state in response to screen intents. At
 * construction the fixed question list is placed into the state. After that, each toggle intent
 * publishes a new list with one entry's visibility flipped, and the back intent asks the router to
 * leave the screen.
 */
package com.talrirel.android.screens.faq

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

import com.talrirel.android.screens.faq.composable.FAQAnimatedVisibilityData
import com.talrirel.android.viewModel.BaseViewModel

/**
 * These are fixed question and answer pairs. Their order is the order shown on screen and sets the
 * indices that toggle intents refer to.
 */
private val faqList = listOf(
    FAQAnimatedVisibilityData(
        "What is TalriRel and how does it work?",
        "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Integer pulvinar lorem eu eros malesuada, ac cursus nisi facilisis. Suspendisse tincidunt risus id nulla commodo, at pellentesque orci laoreet. Donec aliquet, sapien et malesuada consectetur, libero urna varius nunc, eget consequat"
    ),
    FAQAnimatedVisibilityData(
        "Why should I use TalriRel?",
        "Vivamus laoreet arcu id erat luctus, sit amet feugiat eros volutpat. Quisque elementum odio sed risus ultrices, sed consectetur mauris sollicitudin. Aenean sagittis tellus ut tincidunt viverra. Morbi sed eros eget velit dapibus fermentum id ut sapien. Etiam facilisis"
    ),
    FAQAnimatedVisibilityData(
        "Can I use TalriRel on multiple devices?",
        "Curabitur tempus nunc vel felis scelerisque, non vehicula libero aliquet. Suspendisse ac magna in orci ullamcorper vestibulum. Fusce tristique diam at erat dignissim, nec tincidunt est efficitur. Pellentesque accumsan eros ut metus tempus, ut luctus sem condimentum"
    ),
    FAQAnimatedVisibilityData(
        "Is my data safe with TalriRel?",
        "Duis malesuada sapien id tortor malesuada, nec ultricies felis suscipit. In auctor nisl id risus elementum, sit amet vestibulum lacus efficitur. Nulla facilisi. Ut quis dui et velit eleifend auctor. Cras convallis ligula non justo feugiat, ac scelerisque dolor convallis"
    )
)

class FAQViewModel : BaseViewModel<FAQViewState, FAQIntent, FAQAction>() {

    // This is a getter, not a stored value, so it builds a fresh FAQViewState even if it is read
    // before this class's own initializers have run.
    override val initialState: FAQViewState
        get() = FAQViewState()

    init {
        publishViewState(viewState.value.copy(faqItems = faqList))
    }

    override fun onIntent(intent: FAQIntent) {
        when (intent) {
            FAQIntent.OnBackClick -> {
                // popBackStack runs inside viewModelScope.launch, so it is a coroutine tied to
                // this view model's lifetime.
                viewModelScope.launch { router.popBackStack() }
            }

            is FAQIntent.OnFAQVisibilityClick -> {
                // The list is copied so the state being replaced is not changed in place. Only the
                // new list is handed to publishViewState.
                val faqItems = viewState.value.faqItems.toMutableList()
                // Only the entry at the given index changes: isShowItem false becomes true, and
                // true becomes false. An index outside 0 to size minus 1 throws
                // IndexOutOfBoundsException.
                faqItems[intent.index] = faqItems[intent.index].let {
                    it.copy(isShowItem = !it.isShowItem)
                }
                publishViewState(viewState.value.copy(faqItems = faqItems))
            }
        }
    }
}

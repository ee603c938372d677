/*
 * Renders one row of a lazy FAQ list, mapping the lazy slot through items to an index into
 * faqItems. All rows share one MutableState holding the expanded index, so storing a new index
 * opens that row and closes the previous one. The dirty-flag steps decide whether to skip;
 * otherwise a remembered handler toggles the shared state and faqItemRow draws the row.
 */
package com.talrirel.android.screens.support.ticketsList

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.talrirel.android.domain.FaqItemModel

/**
 * FaqItemRow held as a composable lambda (a ComposableLambda once compiled), so invoke below can
 * call it with its own composer.
 */
private val faqItemRow: @Composable (FaqItemModel, Boolean, () -> Unit) -> Unit =
    { item, isExpanded, onClick -> FaqItemRow(item, isExpanded, onClick) }

class FaqViewItemContent(
    private val items: List<Int>,
    private val faqItems: List<FaqItemModel>,
    private val expandedIndexDelegate: MutableState<Int>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    /**
     * Renders one FAQ row for a lazy-list slot: position is the slot, index is the entry in
     * faqItems.
     */
    @OptIn(InternalComposeApi::class)
    override fun invoke(lazyItemScope: LazyItemScope, position: Int, composer: Composer, changedFlags: Int) {
        var dirty: Int
        sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        // When the caller leaves the scope's bits unset, the composer compares it: 4 means
        // changed, 2 means unchanged.
        if ((changedFlags and 6) == 0) {
            dirty = changedFlags or (if (composer.changed(lazyItemScope)) 4 else 2)
        } else {
            dirty = changedFlags
        }
        // The same check for position, using 32 for changed and 16 for unchanged.
        if ((changedFlags and 48) == 0) {
            dirty = dirty or (if (composer.changed(position)) 32 else 16)
        }
        // The row is skipped only when the masked bits equal the unchanged pattern 146 and bit 0
        // does not force a rerun.
        if (!composer.shouldExecute((dirty and 147) != 146, dirty and 1)) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(802480018, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
        }
        // Throws if position is outside items, or later if index is outside faqItems.
        val index = this.items[position]
        // This group must stay paired with endReplaceGroup below.
        composer.startReplaceGroup(1190441352)
        val model = this.faqItems[index]
        val expanded = index == this.expandedIndexDelegate.value
        // Kotlin's or does not short-circuit, so both changed calls always run and the composer's
        // recorded values stay in order.
        val changed = composer.changed(this.expandedIndexDelegate) or composer.changed(index)
        // On first composition this returns Composer.Empty, so the handler is built.
        var onClick = composer.rememberedValue()
        if (changed || onClick == Composer.Empty) {
            val faqViewExpandedIndexDelegate = this.expandedIndexDelegate
            val toggle = object : Function0<Unit> {
                override fun invoke() {
                    val current = faqViewExpandedIndexDelegate.value
                    // Tapping the already expanded item collapses it
                    faqViewExpandedIndexDelegate.value = if (current == index) -1 else index
                }
            }
            // Storing the handler lets later passes reuse it until the state or index changes.
            composer.updateRememberedValue(toggle)
            onClick = toggle
        }
        (faqItemRow as ComposableLambda).invoke(model, expanded, onClick, composer, 0)
        composer.endReplaceGroup()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}

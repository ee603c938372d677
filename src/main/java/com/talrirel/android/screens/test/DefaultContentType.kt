/*
 * Stateless, so one shared instance serves as the default content type function.
 */
package com.talrirel.android.screens.test

/**
 * Returns null for every item, so all items share one content type.
 */
internal object DefaultContentType: (Any?) -> Nothing? {
    override fun invoke(
        item: Any?,
    ): Nothing? = null
}

package com.talrirel.android.screens.test

// Default content type: every item maps to null.
object NoContentType : (Any?) -> Nothing? {
    /**
     * The Nothing? return type makes null the only value this can return.
     */
    override fun invoke(item: Any?): Nothing? = null
}

package com.talrirel.android.screens.test

/**
 * Content type provider that gives every item the same (null) content type.
 */
object ServerListNoContentType : (Any?) -> Nothing? {
  /**
   * Returns null for any argument, so every row shares one content type for reuse.
   */
  override fun invoke(item: Any?): Nothing? = null
}

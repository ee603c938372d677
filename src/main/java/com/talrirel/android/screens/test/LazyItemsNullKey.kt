/*
 * Stateless, so one shared instance can serve as the default key function.
 */
package com.talrirel.android.screens.test

/**
 * Null for every item, so Compose falls back to position as key.
 */
internal object LazyItemsNullKey : (Any?) -> Any? {
  override fun invoke(item: Any?): Any? = null
}

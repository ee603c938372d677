package com.talrirel.android.screens.test

/**
 * Key provider for a lazy list: returns the key of the item at the given index.
 */
class ServerListKey<Item>(
  private val key: (item: Item) -> Any,
  private val items: List<Item>
) : (Int) -> Any {
  /**
   * Throws for an index outside items; the lazy list requires distinct keys.
   */
  override fun invoke(index: Int): Any = key(items[index])
}

package com.talrirel.android.screens.test

/**
 * Content type provider for a lazy list: returns the content type of the item at the given index.
 */
class ServerListContentType<Item>(
  private val contentType: (item: Item) -> Any?,
  private val items: List<Item>
) : (Int) -> Any? {
  /**
   * Throws for an index outside items; rows with equal types share reuse.
   */
  override fun invoke(index: Int) = contentType(items[index])
}

/*
 * Immutable value of seven Int fields, covering paging counters and an unseenCount.
 */
package com.talrirel.android.domain

data class ChatMetaDataModel (
    val currentPage: Int,
    val from: Int,
    val lastPage: Int,
    val perPage: Int,
    val to: Int,
    val total: Int,
    val unseenCount: Int
)

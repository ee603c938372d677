/*
 * Immutable pair of nullable strings, force and optional; either may be null.
 */
package com.talrirel.android.domain

data class AndroidVersionControlModel (
    val force: String?,
    val optional: String?
)

/*
 * Bundles version, body and search-parameter strings; all three must be passed, with no defaults.
 */
package com.talrirel.android.domain

data class OpenVpnConfigModel (
    val version: String,
    val body: String,
    val searchParams: String
)

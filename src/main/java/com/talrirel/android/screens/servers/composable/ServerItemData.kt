/*
 * Describes one server entry as a value type that kotlinx.serialization can encode. Its companion
 * builds a placeholder entry.
 */
package com.talrirel.android.screens.servers.composable

import kotlinx.serialization.Serializable

@Serializable
data class ServerItemData(
    val id : String,
    val title : String,
    val ip : String,
    val image : String,
    val isFavorite : Boolean,
    val isStreamServer : Boolean,
    val searchParams: String
){
    companion object {
        /**
         * Each call returns a new instance with every string blank and both flags false, equal by
         * data-class equality to any other result of empty().
         */
        fun empty() = ServerItemData(
            id = "",
            title = "",
            ip = "",
            image = "",
            isFavorite = false,
            isStreamServer = false,
            searchParams = ""
        )
    }
}

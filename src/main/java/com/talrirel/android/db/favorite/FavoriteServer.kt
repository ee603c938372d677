package com.talrirel.android.db.favorite

import androidx.room.Entity

/**
 * A server the user marked as favorite, kept per protocol: id is the server's id and protocol the
 * ProtocolType's title, so the same server id can be a favorite under several protocols.
 */
@Entity(tableName = "favorite_servers", primaryKeys = ["id", "protocol"])
data class FavoriteServer(
    val id: String,
    val protocol: Int,
)

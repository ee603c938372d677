/*
 * Room database with only the favorite servers table at schema version 1; exportSchema = false
 * means no schema file is written.
 */
package com.talrirel.android.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.talrirel.android.db.favorite.FavoriteServer
import com.talrirel.android.db.favorite.FavoriteServerDao

@Database(entities = [FavoriteServer::class], version = 1, exportSchema = false)
abstract class MenaDatabase : RoomDatabase() {
    abstract fun favoriteServerDao(): FavoriteServerDao
}

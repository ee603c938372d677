/*
 * Room DAO for favorite servers: reads come as a Flow per protocol, and writes are suspend
 * functions run through Room.
 */
package com.talrirel.android.db.favorite

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface FavoriteServerDao {

    /**
     * Emits the protocol's favorites now and again after every change to the table.
     */
    @Query("SELECT * FROM favorite_servers WHERE protocol = :protocol")
    fun getServersByProtocol(protocol: Int): Flow<List<FavoriteServer>>

    /**
     * Adding a favorite twice keeps one row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertServer(server: FavoriteServer)

    /**
     * Rows are matched by the primary key, id and protocol together; deleting a row that isn't
     * stored changes nothing.
     */
    @Delete
    suspend fun deleteServer(server: FavoriteServer)
}

/*
 * Koin module that builds one Room database per container and resolves the DAO from that same
 * instance.
 */
package com.talrirel.android.db

import androidx.room.Room
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

private const val DATABASE_NAME = "mena_database"

val databaseModule = module {
    single { Room.databaseBuilder(androidContext(), MenaDatabase::class.java, DATABASE_NAME).build() }
    single { get<MenaDatabase>().favoriteServerDao() }
}

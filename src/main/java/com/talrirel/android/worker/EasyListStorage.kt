/*
 * Resolves the list's location as filesDir/filters/easylist.txt, the path that both the loader and
 * the update worker use.
 */
package com.talrirel.android.worker

import android.content.Context
import java.io.File

object EasyListStorage {
    private const val DIR_NAME = "filters"
    private const val FILE_NAME = "easylist.txt"

    fun getDir(context: Context): File = File(context.filesDir, DIR_NAME)
    fun getFile(context: Context): File = File(getDir(context), FILE_NAME)

    fun exists(context: Context): Boolean = getFile(context).exists()
    /**
     * java.io.File returns 0 here when the file is missing.
     */
    fun lastUpdated(context: Context): Long = getFile(context).lastModified()
}

package com.elvano.idscan.stickman.utils

import android.content.Context
import android.content.res.AssetManager
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlin.io.copyTo
import strings.Q

/**
 * Handles File management across the app.
 */
object FileManager {

    private val SMART_CAPTURE_FOLDER = Q.a(13451)
    private const val BUFFER_SIZE: Int = 1024

    /**
     * Copies file from asset manager.
     *
     * @param assetManager the assets manager responsible for extracting the files.
     * @param source path of the source file.
     * @param dest path of the dest file.
     */
    fun copyFile(assetManager: AssetManager, source: String, dest: String) {
        // Opens before the output file, so a missing asset throws before anything is created at
        // dest. If open or copy throws, neither stream is closed here.
        val input: InputStream = assetManager.open(source)
        val output = FileOutputStream(dest)
        // Copies in 1024-byte chunks until the asset is exhausted; an empty asset yields an empty
        // file.
        input.copyTo(output, BUFFER_SIZE)
        input.close()
        output.flush()
        output.close()
    }

    /**
     * Get the storage root, inside the external files dir when available, else inside the root dir.
     */
    fun Context.getStorageRoot(): File {
        val path = Q.a(13457)
        // getExternalFilesDir returns null when shared storage is unavailable; the same subpath is
        // then placed under getRootDir instead.
        return getExternalFilesDir(null)?.let { File(it.path, path) }
            ?: File(getRootDir(this), path)
    }


    /**
     * Get the root directory inside the app's internal files dir.
     */
    @JvmStatic
    fun getRootDir(context: Context): File {
        return File(context.filesDir, SMART_CAPTURE_FOLDER)
    }
}

/*
 * Copies the files listed under an APK asset directory into a folder inside the app's internal
 * files directory, then returns that folder's path for later use.
 */
package com.elvano.idscan.stickman.utils

import android.content.Context
import android.util.Log
import com.elvano.idscan.stickman.R
import java.io.File
import strings.Q

/**
 * Internal and static resources setup.
 */
object StaticResourcesHelper {

    private val INTERNAL_RESOURCE_PATH = Q.a(8213)


    /**
     * Copies the static resources bundled in APK and gets their directory
     */
    fun Context.copyAndGetInternalStorageStaticResourceDest(): String {

        val staticResource = getString(R.string.static_resource_directory)
        val assets = assets

        val dest = "${filesDir?.path}$INTERNAL_RESOURCE_PATH"
        val destFolder = File(dest)
        // Skips copying when the folder already holds at least one entry, so assets are copied
        // only while the folder is missing or empty.
        if (destFolder.exists() && destFolder.listFiles()?.isNotEmpty() == true) return dest

        destFolder.mkdirs()

        val logCat = Q.a(8214)
        Log.d(logCat, Q.a(8215))

        assets?.list(staticResource)?.forEach {

            Log.d(logCat, Q.a(8216) + File(it).name)

            // Each asset is written under its bare file name directly in the destination folder.
            FileManager.copyFile(assets, "$staticResource/$it", dest + "/" + File(it).name)

        }

        return dest
    }
}

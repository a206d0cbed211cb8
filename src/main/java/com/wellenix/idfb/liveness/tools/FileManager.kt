/*
 * Resolves directories for liveness files: a root folder under internal app storage, or under
 * external app storage when that is null, and a model folder inside the root. getModelDir builds
 * on getRootDir and passes on its IOException.
 */
package com.wellenix.idfb.liveness.tools

import android.content.Context
import com.wellenix.bento.annotation.Internal
import java.io.File
import java.io.IOException
import strings.Q

@Internal
internal object FileManager {

    init {
        Q.a(FileManager::class.java, 1033)
    }

    @Internal
    @JvmStatic
    @Throws(IOException::class)
    fun getRootDir(context: Context): File {
        val filesDir = context.filesDir ?: context.getExternalFilesDir(null)

        if (filesDir != null) {
            // Only a File path is built here; the folder is not created.
            return File(filesDir, Q.a(3759))
        } else {
            throw IOException(Q.a(3758));
        }
    }

    @Internal
    @JvmStatic
    @Throws(IOException::class)
    fun getModelDir(context: Context) = File(getRootDir(context), Q.a(3756))
}

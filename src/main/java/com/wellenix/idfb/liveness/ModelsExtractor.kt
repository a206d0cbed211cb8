package com.wellenix.idfb.liveness

import android.content.res.AssetManager
import strings.StringDecoder
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipInputStream

/**
 * Extracts liveness models from the zip file in the assets using Java library tools
 */
object ModelsExtractor {
    /**
     * The decoder is set up for this class before the tag and default path below are decoded.
     */
    init {
        // String decoder setup for this class.
        StringDecoder.initClass(ModelsExtractor::class.java, 1444)
    }

    private val tag: String = StringDecoder.decode(32072)

    /**
     * Extracts files to the given destination using [Logger] if anything fails.
     *
     * @param asset How to open assets
     * @param assetPath From where to open the zip file.
     * @param destination Where the files are extracted to.
     *
     * @return The destination directory.
     */
    @JvmOverloads
    fun extract(
            asset: AssetManager,
            assetPath: String = StringDecoder.decode(32075),
            destination: File
    ): File {
        createDirectoryIfNotExist(destination)

        // An asset that cannot be opened is logged and gives null, so the loop never runs and the
        // empty destination is still returned.
        val inputStream = try {
            ZipInputStream(asset.open(assetPath))
        } catch (e: IOException) {
            Logger.logE(tag, StringDecoder.decode(32083) + e.localizedMessage)
            null
        }

        var zipEntry = inputStream?.nextEntry
        while (zipEntry != null) {
            val outputFile = File(destination, zipEntry.name)
            // Entries whose canonical path falls outside destination, such as names with "..", are
            // skipped rather than written.
            if (!isSafeToUnzip(outputFile, destination.absolutePath)) {
                zipEntry = inputStream?.nextEntry
                continue
            }

            if (zipEntry.isDirectory) {
                createDirectoryIfNotExist(outputFile)
                inputStream?.closeEntry()
            } else if (!outputFile.exists()) {
                FileOutputStream(outputFile).use {
                    // Copies only the current entry's bytes, because the zip stream ends each read
                    // at the entry boundary.
                    inputStream?.copyTo(it)
                }
                inputStream?.closeEntry()
            }
            zipEntry = inputStream?.nextEntry
        }
        inputStream?.close()
        return destination
    }

    /**
     * Creates the directory where the unzipped files will go in case it doesn't exist.
     *
     * @param directory The output directory.
     */
    private fun createDirectoryIfNotExist(directory: File) {
        // A failed mkdirs is only logged as a warning; later writes into that directory will then
        // fail.
        if (!directory.exists() && !directory.mkdirs()) {
            Logger.logW(tag, StringDecoder.decode(32074) + directory.name + " ")
        }
    }

    /**
     * Checks where the file is written to.
     *
     * @param outputFile The path of the file.
     * @param destinationDirectory The expected parent path.
     *
     * @return Is the file safe to persist?
     */
    private fun isSafeToUnzip(outputFile: File, destinationDirectory: String): Boolean =
            File(destinationDirectory).canonicalPath.let { destPath ->
                outputFile.canonicalPath.startsWith(destPath)
            }
}

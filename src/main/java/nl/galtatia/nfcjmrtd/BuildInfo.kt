package nl.galtatia.nfcjmrtd

import java.util.Properties

/**
 * Facts about this build. [buildDate] is the day the build was made (yyyy-MM-dd, UTC), which the
 * build writes into build-info.properties beside this class; it is never null.
 */
object BuildInfo {
    /**
     * Read when BuildInfo is first used, with the name taken as relative to this class's package.
     * A missing file makes the !! throw on that first use.
     */
    @JvmStatic
    val buildDate: String = BuildInfo::class.java.getResourceAsStream("build-info.properties")!!
        .use { stream -> Properties().apply { load(stream) } }
        .getProperty("buildDate")
}

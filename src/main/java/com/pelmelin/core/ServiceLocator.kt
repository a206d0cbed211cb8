/*
 * Holds one lazily built set of repositories for the running flow, created by init and dropped by
 * destroy. Every repository getter except fragmentClassRepository goes through requireContainer,
 * so reading one before init or after destroy throws. Init builds one ReadIDDataRepository up
 * front and hands it to the container. The logging, session and failure repositories share that
 * same instance, so they all see the same flow data.
 */
package com.pelmelin.core

import android.content.Context
import com.pelmelin.core.repositories.FailureRepository
import com.pelmelin.core.repositories.FragmentClassRepository
import com.pelmelin.core.repositories.InstructionsRepository
import com.pelmelin.core.repositories.LoggingRepository
import com.pelmelin.core.repositories.NFCInfoRepository
import com.pelmelin.core.repositories.ReadIDDataRepository
import com.pelmelin.core.repositories.ResourcesRepository
import com.pelmelin.core.repositories.SessionRepository
import strings.StringDecoder

internal object ServiceLocator {
    /**
     * Null until init runs and again after destroy; this is the only state the object keeps.
     */
    private var container: ServiceContainer? = null

    internal fun destroy() {
        container = null
    }

    /**
     * Throws instead of returning null, so a caller that reads a repository at the wrong point in
     * the lifecycle fails at once.
     */
    private fun requireContainer() = container
        ?: throw IllegalStateException(StringDecoder.decode(27475).toString())

    internal fun init(application: Context, isInitialSetup: Boolean) {
        // With isInitialSetup true, any existing container is thrown away along with every
        // repository it already built. With false, an existing container is kept, so a recreated
        // activity reuses the same repositories.
        if (isInitialSetup || container == null) {
            // The container stores the application context rather than the context passed in, so
            // it never holds the caller itself.
            val applicationContext = application.applicationContext
            val readIDDataRepository = ReadIDDataRepository()
            container = ServiceContainer(applicationContext, readIDDataRepository)
        }
    }

    /**
     * Each repository below is built on its first access and then reused for the life of this
     * container. readIDDataRepository alone is created eagerly by init.
     */
    private class ServiceContainer(
        val context: Context,
        val readIDDataRepository: ReadIDDataRepository
    ) {
        val instructionsRepository: InstructionsRepository by lazy {
            InstructionsRepository(context)
        }

        val loggingRepository: LoggingRepository by lazy {
            LoggingRepository(
                context,
                readIDDataRepository
            )
        }

        val nfcInfoRepository: NFCInfoRepository by lazy {
            NFCInfoRepository(
                context
            )
        }

        /**
         * Reading sessionRepository first also builds nfcInfoRepository, so the session and the
         * getter share one NFC instance.
         */
        val sessionRepository: SessionRepository by lazy {
            SessionRepository(
                context,
                nfcInfoRepository,
                readIDDataRepository
            )
        }

        val resourcesRepository: ResourcesRepository by lazy {
            ResourcesRepository(
                context
            )
        }

        val failureRepository: FailureRepository by lazy {
            FailureRepository(readIDDataRepository)
        }
    }

    val applicationContext: Context
        get() = requireContainer().context

    val readIDDataRepository: ReadIDDataRepository
        get() = requireContainer().readIDDataRepository

    /**
     * Not cached and not tied to the container: each read constructs a new instance, and it works
     * even before init.
     */
    val fragmentClassRepository: FragmentClassRepository
        get() = FragmentClassRepository()

    val instructionsRepository: InstructionsRepository
        get() = requireContainer().instructionsRepository

    val loggingRepository: LoggingRepository
        get() = requireContainer().loggingRepository

    val nfcInfoRepository: NFCInfoRepository
        get() = requireContainer().nfcInfoRepository

    val sessionRepository: SessionRepository
        get() = requireContainer().sessionRepository

    val resourcesRepository: ResourcesRepository
        get() = requireContainer().resourcesRepository

    val failureRepository: FailureRepository
        get() = requireContainer().failureRepository
}

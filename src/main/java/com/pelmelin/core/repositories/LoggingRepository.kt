/*
 * Sends remote log records for manual MRZ key entry and resets analytics for a new session.
 * logManualKeyUsed builds a RemoteLogger from the stored session, marks the front or back
 * capture's OCR result as manual, and sends it. restartAnalytics first decides whether
 * LoggerConfiguration stays enabled, then creates a logger for the given session.
 */
package com.pelmelin.core.repositories

import android.content.Context

import com.pelmelin.core.utils.LogUtils
import com.pelmelin.core.utils.isClientServerSession

import nl.galtatia.logging.android.LoggerConfiguration
import nl.galtatia.logging.android.RemoteLogger
import nl.galtatia.logging.data.MRZOCR
import nl.galtatia.mrtd.model.ReadIDSession

import strings.StringDecoder

internal class LoggingRepository(private val context: Context, private val readIDDataRepository: ReadIDDataRepository) {

    fun logManualKeyUsed(isFront: Boolean) {
        val logger = RemoteLogger.create(context, readIDDataRepository.readIDSession)
        val vizCaptureResult = if (isFront) logger.initFrontVizCaptureResult else logger.initBackVizCaptureResult
        // Creates and attaches an MRZOCR only when none exists, so earlier OCR data on the capture
        // is kept.
        val ocrResult = vizCaptureResult.ocrResult ?: MRZOCR().also { vizCaptureResult.ocrResult = it }
        ocrResult.setManualkeyUsed(true)
        ocrResult.setOcrUsed(false)
        logger.send()
    }

    fun restartAnalytics(readIDSession: ReadIDSession) {
        // Without a stored flow nothing changes, and no logger is created.
        val flow = readIDDataRepository.flow ?: return

        // Analytics stay enabled only if the required class can be loaded.
        if (LoggerConfiguration.isEnabled && !flow.isClientServerSession()) {
            val tag = StringDecoder.decode(9688)
            LogUtils.d(tag, StringDecoder.decode(9689))
            try {
                Class.forName(StringDecoder.decode(9690))
            } catch (e: ClassNotFoundException) {
                LoggerConfiguration.isEnabled = false
                LogUtils.e(tag, StringDecoder.decode(9691))
            }
        } else {
            LoggerConfiguration.isEnabled = false
        }

        RemoteLogger.create(context, readIDSession)
    }
}

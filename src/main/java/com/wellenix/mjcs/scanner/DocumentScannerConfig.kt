/*
 * Holds the document scanner's settings as a Parcelable object with mutable properties and
 * defaults: a fresh QualityCheckConfig, 15000 for both manual-capture appear times, manual capture
 * not disabled, the toggle enabled and screenshots off. The nested Builder keeps the same six
 * values with the same defaults. Each setter overwrites one value and returns the same builder, so
 * calls chain in any order, and a later call on a field replaces an earlier one. build then passes
 * the current values to the constructor.
 */
package com.wellenix.mjcs.scanner

import android.os.Parcelable
import com.wellenix.mjcs.customerJourney.QualityCheckConfig
import kotlinx.parcelize.Parcelize

/**
 * Configuration of the document scanner.
 */
@Parcelize
class DocumentScannerConfig(
    /**
     * Configures Quality Check parameters
     */
    var qualityCheckConfig: QualityCheckConfig = QualityCheckConfig(),

    /**
     * Configures Manual Capture parameters
     */
    var manualCaptureAppearTime: Long = 15000L,

    /**
     * Configures Manual Capture parameters
     */
    var manualCaptureToggleAppearTime: Long = 15000L,

    /**
     * Configures Manual Capture parameters
     */
    var manualCaptureDisabled: Boolean = false,

    /**
     * Whether the manual capture toggle is enabled
     */
    var manualCaptureToggleEnabled: Boolean = true,

    /**
     * Whether screenshots are enabled
     */
    var enableScreenshots: Boolean = false
) : Parcelable {

    /**
     * Being a data class, two builders compare equal when all six current values match.
     */
    data class Builder(
        private var qualityCheckConfig: QualityCheckConfig = QualityCheckConfig(),
        private var manualCaptureAppearTime: Long = 15000L,
        private var manualCaptureToggleAppearTime: Long = 15000L,
        private var manualCaptureDisabled: Boolean = false,
        private var manualCaptureToggleEnabled: Boolean = true,
        private var enableScreenshots: Boolean = false
    ) {

        fun setQualityCheckConfig(config: QualityCheckConfig): Builder {
            this.qualityCheckConfig = config
            return this
        }

        /**
         * No range check is made, so any Long, including zero or a negative value, reaches the
         * config unchanged.
         */
        fun setManualCaptureAppearTime(appearTime: Long): Builder {
            this.manualCaptureAppearTime = appearTime
            return this
        }

        fun setManualCaptureToggleAppearTime(appearTime: Long): Builder {
            this.manualCaptureToggleAppearTime = appearTime
            return this
        }

        /**
         * This flag is stored apart from manualCaptureToggleEnabled, and build copies both without
         * checking them against each other.
         */
        fun setManualCaptureDisabled(disabled: Boolean): Builder {
            this.manualCaptureDisabled = disabled
            return this
        }

        fun setManualCaptureToggle(enabled: Boolean): Builder {
            this.manualCaptureToggleEnabled = enabled
            return this
        }

        fun setEnableScreenshots(enable: Boolean): Builder {
            this.enableScreenshots = enable
            return this
        }

        fun build(): DocumentScannerConfig {
            // Arguments are positional, so their order must match the constructor's parameter
            // order. Swapping the two Long values or any of the Booleans would still compile but
            // would mix up the settings.
            return DocumentScannerConfig(
                qualityCheckConfig,
                manualCaptureAppearTime,
                manualCaptureToggleAppearTime,
                manualCaptureDisabled,
                manualCaptureToggleEnabled,
                enableScreenshots
            )
        }
    }
}

/*
 * A sealed set of singleton journey steps, each holding a decoded raw action string plus a retry
 * flag and attempt state. Every subtype is an object, so these var fields are shared across the
 * whole process. Changes made during one journey persist until something resets them, and only
 * FrontSide offers a reset here.
 */
package com.renvovo.idscan.bento.enterprice.journey

import com.wellenix.bento.annotation.Internal

import strings.StringDecoder.decode

sealed class Action {
    /**
     * Default for subclasses, though every object shown overrides it with its own decoded string.
     */
    open var rawAction: String = decode(25340)
    var isRetry = false
    var attempt = RequiredActionAttempted.REQUIRED_ACTION_FIRST_ATTEMPT

    object General : Action() {
        override var rawAction: String = decode(1241)
    }

    object Unknown : Action() {
        override var rawAction: String = decode(19260)
    }

    object None : Action() {
        override var rawAction: String = decode(23376)
    }

    object FrontSide : Action() {
        override var rawAction: String = decode(30030)

        @Internal
        fun reset(): Action {
            isRetry = false
            rawAction = decode(30031)
            attempt = RequiredActionAttempted.REQUIRED_ACTION_FIRST_ATTEMPT
            return this
        }
    }

    object BackSide : Action() {
        override var rawAction: String = decode(25550)
    }

    object Selfie : Action() {
        override var rawAction: String = decode(8090)
    }

    object Liveness : Action() {
        override var rawAction: String = decode(16230)
    }

    object AddressDocument : Action() {
        override var rawAction: String = decode(22825)
    }

    object NfcScan : Action() {
        override var rawAction: String = decode(25314)
    }

    object PassiveLiveness : Action() {
        override var rawAction: String = decode(31933)
    }

    object DataChecks : Action() {
        override var rawAction: String = decode(1888)
    }
}

package com.pelmelin.core.flows.base

/**
 * A flow that captures the VIZ before reading the chip.
 */
interface NFCWithVIZFlowInterface {
    /**
     * Whether the session is committed without a chip read.
     */
    fun shouldCommitSessionWithoutNFC(): Boolean
}

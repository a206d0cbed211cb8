package com.pelmelin.core.flows.base

/**
 * Marks a flow that falls back to a VIZ capture when the chip can't be read.
 */
interface NFCWithVIZFallbackFlowInterface

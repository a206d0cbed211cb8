/*
 * Chains processors by folding the input through them in list order. Each stage receives the
 * previous stage's allocation, with its size read from that allocation's type.
 */
package com.wellenix.bento.renderScript

import android.renderscript.Allocation
import android.renderscript.RenderScript

/**
 * Processes an [inAllocation] with a chain of [RSProcessor]s, each one receiving
 * the output of the previous one.
 */
class PipelineRS(renderScript: RenderScript, rsProcessors: List<RSProcessor>) :
        RSProcessor(renderScript) {

    private val rsProcessors = mutableListOf<RSProcessor>()

    constructor(renderScript: RenderScript) : this(renderScript, mutableListOf<RSProcessor>())

    init {
        // Here rsProcessors is the constructor argument, and its elements are copied into the
        // private list.
        rsProcessors.let { this.rsProcessors.addAll(it) }
    }

    override fun process(inAllocation: Allocation, width: Int, height: Int): Allocation {
        // An empty list returns the input itself, and the width and height arguments are never
        // used.
        return rsProcessors.fold(inAllocation) { allocation: Allocation, nextRSProcessor: RSProcessor ->
            nextRSProcessor.process(
                    allocation,
                    allocation.type.x,
                    allocation.type.y
            )
        }
    }
}

package com.wellenix.idfb.liveness.models

import android.os.Parcel
import android.os.Parcelable
import strings.StringDecoder

/**
 * Holds the final result of the system state.
 *
 * @param finalResult The final state of the result.
 * @param message Additional messages
 */
data class AggregatedResult(
        var finalResult: Result = Result.Undefined,
        var message: String = StringDecoder.decode(14162),
        var actionResultState: MutableList<ActionResultState> = ArrayList(),
        var failureReason: FailureReason = FailureReason.NONE,
) : Parcelable {
    /**
     * Saves the state of the object into the non persistent memory.
     *
     * @param parcel Where the data will be stored for later retrieval.
     * @param flags Optional flags to enable behaviour.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // Enums are written by name and read back with valueOf, so renaming a constant breaks
        // reading older parcels.
        writeString(finalResult.name)
        writeString(message)
        // The count goes first so the reader knows how many nested states follow.
        writeInt(actionResultState.size)

        // Each nested state is written inline, not as a Parcelable, so the reader must call the
        // creator directly in the same order.
        actionResultState.forEach {
            it.writeToParcel(parcel, flags)
        }
        writeString(failureReason.name)
    }

    /**
     * Interface method for [Parcelable].
     *
     * @return Always returns "0".
     */
    override fun describeContents() = 0

    /**
     * Reconstructs an [AggregatedResult].
     */
    class Creator : Parcelable.Creator<AggregatedResult> {
        /**
         * Reads must match the write order exactly: result, message, count, states, failure
         * reason.
         */
        override fun createFromParcel(parcel: Parcel): AggregatedResult = AggregatedResult(
                Result.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                MutableList(parcel.readInt()) {
                    // MutableList calls this once per index in order, consuming each inline state
                    // in turn.
                    ActionResultState.CREATOR.createFromParcel(parcel)
                },
                FailureReason.valueOf(parcel.readString()!!)
        )

        override fun newArray(size: Int): Array<AggregatedResult?> = arrayOfNulls(size)
    }

    /**
     * Current state of an [AggregatedResult] plus the instructions to
     * recreate a previously saved object.
     */
    companion object {
        /**
         * Constant Creator factory for [Parcel] persistence.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AggregatedResult> = Creator()
    }
}

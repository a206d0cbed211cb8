package com.wellenix.idfb.liveness.models

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

/**
 * Data class that holds an action result for each action result event
 * the system emits.
 *
 * @param action The action produced.
 * @param resultEvent The result state.
 * @param timeSinceStart The time since the start.
 * @param actionImage The state's image.
 */
data class ActionResultState(
        var action: Action,
        var resultEvent: ActionResult,
        var timeSinceStart: Int,
        var actionImage: Bitmap? = null
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them: action, result, time, image.
     */
    constructor(source: Parcel) : this(
            Action.get(source.readInt()),
            ActionResult.get(source.readInt()),
            source.readInt(),
            source.readParcelable<Bitmap>(Bitmap::class.java.classLoader)
    )

    /**
     * Convert [ActionResultState] to parcel and save the state.
     *
     * @param dest The [Parcel] object that this will be written to.
     * @param flags Optional flags.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Enums are stored as their int values and rebuilt through get, so those values must stay
        // stable across the parcel round trip.
        writeInt(action.value)
        writeInt(resultEvent.value)
        writeInt(timeSinceStart)
        // A null image is written as null and read back as null.
        writeParcelable(actionImage, 0)
    }

    /**
     * Interface method for [Parcelable].
     * Doesn't implement anything to return
     *
     * @return Always returns "0".
     */
    override fun describeContents() = 0


    /**
     * Implement the Parcelable.Creator interface.
     * It simply creates a new [ActionResultState] object from the state saved in the [Parcel].
     */
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android Parcelable mechanism looks
         * up by reflection.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<ActionResultState> {
            override fun createFromParcel(source: Parcel) = ActionResultState(source)
            override fun newArray(size: Int) = arrayOfNulls<ActionResultState>(size)
        }
    }
}

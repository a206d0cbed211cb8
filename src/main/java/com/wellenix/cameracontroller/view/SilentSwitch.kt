/*
 * A SwitchCompat that can change its checked state without calling its change listener, by keeping
 * its own copy of the listener and detaching it around the change.
 */
package com.wellenix.cameracontroller.view

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton

import androidx.appcompat.widget.SwitchCompat

class SilentSwitch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwitchCompat(context, attrs) {
    private var listener: CompoundButton.OnCheckedChangeListener? = null

    /**
     * setChecked restores this copy after a quiet change, so a listener set here survives quiet
     * checks.
     */
    override fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        this.listener = listener
        super.setOnCheckedChangeListener(listener)
    }

    fun setChecked(checked: Boolean, alsoNotify: Boolean = true) {
        if (!alsoNotify) {
            super.setOnCheckedChangeListener(null)
            super.setChecked(checked)
            super.setOnCheckedChangeListener(listener)
        } else {
            super.setChecked(checked)
        }
    }

    fun setQuietCheck(checked: Boolean) {
        setChecked(checked, false)
    }
}

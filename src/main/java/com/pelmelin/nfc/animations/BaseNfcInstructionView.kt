/*
 * Base for NFC instruction views that start hidden and couple animation to visibility, starting on
 * show and stopping on hide, and ignoring calls that would not change that state.
 */
package com.pelmelin.nfc.animations

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.pelmelin.core.animations.InstructionView
import com.pelmelin.core.viewmodels.NFCAnimationViewData

abstract class BaseNfcInstructionView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : InstructionView<NFCAnimationViewData>(context, attrs, defStyleAttr) {

    init {
        visibility = View.INVISIBLE
    }

    fun showAndStart() {
        if (visibility == View.INVISIBLE) {
            start()
            visibility = View.VISIBLE
        }
    }

    fun hideAndStop() {
        // A GONE view also passes this check, so it is stopped and left INVISIBLE.
        if (visibility != View.INVISIBLE) {
            stop()
            visibility = View.INVISIBLE
        }
    }
}

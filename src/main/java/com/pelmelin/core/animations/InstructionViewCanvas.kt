package com.pelmelin.core.animations

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * The area of an instruction (readid_view_instruction, between the top and bottom tips) that holds
 * its animated objects; each object is a RelativeLayout laid out in the centre of this canvas and
 * sized to it.
 */
class InstructionViewCanvas @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr)

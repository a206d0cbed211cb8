/*
 * A dialog that shows either a status state (title, message, image and an optional indeterminate
 * spinner) or a two-button prompt, switching between them through the two updateView overloads.
 * onCreate inflates the layout, caches the views and attaches the click listeners given at
 * construction to the two buttons. The updateView calls reach the views through safe calls, so
 * calling them before the dialog has been created (for example before the first show) updates only
 * the tag. The tag records which state was last requested, so callers can tell what the dialog
 * currently shows.
 */
package com.wellenix.mjcs.ui

import android.app.Dialog
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.wellenix.mjcs.R

class ProgressOverlay(context: Context, private val mPositiveCallback: View.OnClickListener,
                      private val mNegativeCallback: View.OnClickListener) : Dialog(context) {
    private var mMessage: TextView? = null
    private var mNegativeButton: TextView? = null
    private var mPositiveButton: TextView? = null
    private var mTitle: TextView? = null
    private var mImage: AppCompatImageView? = null
    private var mProgress: ProgressBar? = null
    private var mButtonsLayout: LinearLayout? = null

    /**
     * Set only by the updateView overloads; callers read it to tell which status or prompt is on
     * screen, for example inside the shared button callbacks.
     */
    var tag: String? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // A colour int of 0 is fully transparent, so the window's default frame is hidden and
            // only the inflated layout is drawn.
            window?.setBackgroundDrawable(ColorDrawable(0))
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        setContentView(R.layout.popup_layout)

        mTitle = findViewById(R.id.popup_title)
        mMessage = findViewById(R.id.popup_message)
        mButtonsLayout = findViewById(R.id.popup_buttons)

        mPositiveButton = findViewById(R.id.popup_positive_button)
        if (mPositiveButton != null) {
            mPositiveButton!!.setOnClickListener(mPositiveCallback)
        }

        mNegativeButton = findViewById(R.id.popup_negative_button)
        if (mNegativeButton != null) {
            mNegativeButton!!.setOnClickListener(mNegativeCallback)
        }

        mProgress = findViewById(R.id.popup_progress)
        if (mProgress != null) {
            val drawable = mProgress!!.indeterminateDrawable
            // SRC_IN keeps the spinner drawable's alpha and replaces its colour with
            // black_overlay.
            drawable?.setColorFilter(context.resources.getColor(R.color.black_overlay),
                    PorterDuff.Mode.SRC_IN)
        }

        mImage = findViewById(R.id.popup_image)
    }

    /**
     * Status state: the message is shown, the button row is hidden, and the spinner is visible
     * only when isIndeterminate is true, so false gives an image-only status.
     */
    fun updateView(title: String, message: String, drawable: Int, isIndeterminate: Boolean, tag: String) {
        mTitle?.text = title
        mMessage?.text = message
        if (mMessage?.visibility != View.VISIBLE) {
            mMessage?.visibility = View.VISIBLE
        }
        if (mButtonsLayout?.visibility == View.VISIBLE) {
            mButtonsLayout?.visibility = View.GONE
        }
        mImage?.setImageResource(drawable)
        this.tag = tag
        if (isIndeterminate) {
            mProgress?.visibility = View.VISIBLE
        } else {
            mProgress?.visibility = View.GONE
        }
    }

    /**
     * Prompt state: the message and spinner are hidden and the button row is shown with the given
     * labels, which trigger the callbacks passed to the constructor.
     */
    fun updateView(title: String, negativeText: String, positiveText: String, drawable: Int,
                   tag: String) {
        mTitle?.text = title
        mPositiveButton?.text = positiveText
        mNegativeButton?.text = negativeText
        if (mMessage?.visibility == View.VISIBLE) {
            mMessage?.visibility = View.GONE
        }
        if (mButtonsLayout?.visibility != View.VISIBLE) {
            mButtonsLayout?.visibility = View.VISIBLE
        }
        mImage?.setImageResource(drawable)
        this.tag = tag
        mProgress?.visibility = View.GONE
    }
}

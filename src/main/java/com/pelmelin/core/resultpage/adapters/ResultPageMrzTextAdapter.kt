/*
 * Binds a ResultPageMrzText into the shared text layout as one line in the readid_ocr_b font. The
 * delegate only inflates the layout and forwards each item to the view holder. On every bind, the
 * holder sets the text, font, size, colour and top margin, and then calls fitTextSize once the
 * TextView has been laid out.
 */
package com.pelmelin.core.resultpage.adapters

import android.util.TypedValue.COMPLEX_UNIT_PX
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.pelmelin.core.R
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.databinding.ReadidViewResultTextBinding
import com.pelmelin.core.resultpage.model.ResultPageMrzText
import com.pelmelin.core.utils.fitTextSize

internal class ResultPageMrzTextAdapter : ResultPageAdapterDelegate<ResultPageMrzText, ResultPageMrzTextAdapter.MrzTextViewHolder>(ResultPageMrzText::class.java) {

    override fun bind(holder: MrzTextViewHolder, item: ResultPageMrzText) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): MrzTextViewHolder {
        val binding = ReadidViewResultTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MrzTextViewHolder(binding)
    }

    class MrzTextViewHolder(private val binding: ReadidViewResultTextBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ResultPageMrzText) {
            with(binding.tvText) {
                text = item.value
                setLines(1)
                typeface = ResourcesCompat.getFont(context, R.font.readid_ocr_b)
                // The size is reset to readid_text_size on every bind, so each bind starts from
                // the same size whatever the holder showed before.
                setTextSize(COMPLEX_UNIT_PX, resources.getDimension(R.dimen.readid_text_size))
                // fitTextSize runs at once only when the view is laid out and no layout is
                // pending. Otherwise a listener defers it until the next layout pass.
                if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                    fitTextSize()
                } else {
                    addOnLayoutChangeListener(TextLayoutChangeListener(this))
                }
            }

            with(binding.tvText) {
                // The colour falls back to TEXT_COLOR when the item has no textColor.
                setTextColor(item.uiResources.get(context, item.textColor ?: UIResources.ReadIDColor.TEXT_COLOR))
            }
            (binding.tvText.layoutParams as ViewGroup.MarginLayoutParams).topMargin = if (item.addTopMargin) {
                // The margin is written in both branches, so a reused holder never keeps a margin
                // set for an earlier item.
                binding.tvText.context.resources.getDimensionPixelSize(R.dimen.readid_margin_small)
            } else {
                0
            }
        }

        class TextLayoutChangeListener(private val textView: TextView) : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int,
                oldRight: Int, oldBottom: Int
            ) {
                // The listener removes itself first, so each registration fires only once. Every
                // bind that finds the view not yet laid out adds a new one.
                view.removeOnLayoutChangeListener(this)
                textView.fitTextSize()
            }
        }
    }
}

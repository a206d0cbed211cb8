/*
 * Binds an MRZ row in the shared label/value layout. The value is drawn in an OCR-B font on a
 * single line, its size is reset to the default dimension, and it is then passed to fitTextSize
 * once the view has its final size. An optional second label and bitmap appear below. The second
 * value view is always hidden, and the top divider follows the item's flag.
 */
package com.pelmelin.core.resultpage.adapters

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.pelmelin.core.R
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.databinding.ReadidViewResultLabelTextBinding
import com.pelmelin.core.resultpage.model.ResultPageMrzLabelText
import com.pelmelin.core.utils.fitTextSize

internal class MrzLabelTextAdapter :
    ResultPageAdapterDelegate<ResultPageMrzLabelText, MrzLabelTextAdapter.MrzLabelTextViewHolder>(
        ResultPageMrzLabelText::class.java
    ) {

    override fun createViewHolder(parent: ViewGroup): MrzLabelTextViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ReadidViewResultLabelTextBinding.inflate(layoutInflater, parent, false)

        return MrzLabelTextViewHolder(binding)
    }

    override fun bind(holder: MrzLabelTextViewHolder, item: ResultPageMrzLabelText) {
        holder.bind(item)
    }

    internal class MrzLabelTextViewHolder(private val binding: ReadidViewResultLabelTextBinding) :
        RecyclerView.ViewHolder(binding.root) {

        internal fun bind(item: ResultPageMrzLabelText) {
            val uiResources = item.uiResources
            with(binding.tvLabel) {
                setText(item.labelResId)
                setTextColor(uiResources.get(context, UIResources.ReadIDColor.TEXT_COLOR))
            }

            with(binding.tvValue) {
                text = item.value
                // The content description repeats the value, so accessibility services read the
                // same text that is drawn.
                contentDescription = item.value
                typeface = ResourcesCompat.getFont(context, R.font.readid_ocr_b)
                setTextColor(uiResources.get(context, item.textColor ?: UIResources.ReadIDColor.TEXT_COLOR))

                // Setting the size before fitting means each bind starts from the same default
                // size rather than whatever size the previous item on this recycled view left
                // behind.
                maxLines = 1
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.readid_text_size)
                )

                // Fitting needs the view's final size, so wait for a layout pass if there has been none yet
                if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                    fitTextSize()
                } else {
                    // The listener removes itself on the first layout change and then fits the
                    // text against the laid-out size.
                    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(view: View, left: Int, top: Int, right: Int,
                                                    bottom: Int, oldLeft: Int, oldTop: Int,
                                                    oldRight: Int, oldBottom: Int) {
                            view.removeOnLayoutChangeListener(this)
                            // this@with is the value TextView, not the listener object.
                            this@with.fitTextSize()
                        }
                    })
                }
            }

            // This row type never uses the second value.
            binding.tvValue2.visibility = View.GONE

            // The second label and image appear only when there is both a bitmap and a nonzero
            // label2ResId. In every other case both are hidden, which also clears them on a
            // recycled holder.
            if (item.bitmap != null && item.label2ResId != 0) {
                binding.tvLabel2.apply {
                    setText(item.label2ResId)
                    setTextColor(uiResources.get(context, UIResources.ReadIDColor.TEXT_COLOR))
                    visibility = View.VISIBLE
                }

                binding.ivImage.apply {
                    setImageBitmap(item.bitmap)
                    visibility = View.VISIBLE
                }
            } else {
                binding.tvLabel2.visibility = View.GONE
                binding.ivImage.visibility = View.GONE
            }

            binding.separator.visibility = if (item.addTopDivider) View.VISIBLE else View.GONE
        }
    }
}

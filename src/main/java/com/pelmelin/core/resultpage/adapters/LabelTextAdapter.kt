/*
 * Binds a label/value row. The label comes from a string resource and can be formatted with one
 * argument. The row also has a value and an optional second value, each preferring a resource id
 * and falling back to a plain string. The layout is shared with the MRZ row, so this holder always
 * hides that row's second label and image, and shows the top divider only when the item asks for
 * it.
 */
package com.pelmelin.core.resultpage.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.databinding.ReadidViewResultLabelTextBinding
import com.pelmelin.core.resultpage.model.ResultPageLabelText

internal class LabelTextAdapter :
    ResultPageAdapterDelegate<ResultPageLabelText, LabelTextAdapter.LabelTextViewHolder>(
        ResultPageLabelText::class.java
    ) {

    override fun createViewHolder(parent: ViewGroup): LabelTextViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ReadidViewResultLabelTextBinding.inflate(layoutInflater, parent, false)

        return LabelTextViewHolder(binding)
    }

    override fun bind(holder: LabelTextViewHolder, item: ResultPageLabelText) {
        holder.bind(item)
    }

    internal class LabelTextViewHolder(private val binding: ReadidViewResultLabelTextBinding) :
        RecyclerView.ViewHolder(binding.root) {

        internal fun bind(item: ResultPageLabelText) {
            val textColor = item.uiResources.get(binding.root.context, UIResources.ReadIDColor.TEXT_COLOR)
            with(binding.tvLabel) {
                if (item.labelArgument != null)
                    // With an argument, the label resource is used as a format string. For
                    // example, "Page %1$d" with argument 3 gives "Page 3".
                    text = context.getString(item.labelResId, item.labelArgument)
                else
                    setText(item.labelResId)
                setTextColor(textColor)
            }

            with(binding.tvValue) {
                // A resource id of 0 means there is no resource, so the plain value string is
                // shown. Only the main value may override its colour through valueColor.
                if (item.valueResId != 0) setText(item.valueResId) else setText(item.value)
                setTextColor(
                    item.uiResources.get(
                        context,
                        item.valueColor ?: UIResources.ReadIDColor.TEXT_COLOR
                    )
                )
            }

            with (binding.tvValue2) {
                if (item.value2ResId != 0) setText(item.value2ResId) else setText(item.value2)
                setTextColor(textColor)
                // Visibility is decided after the text is set, so a null or empty second value
                // collapses the view. Because this is set on every bind, recycled rows are reset
                // too.
                visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
            }

            binding.tvLabel2.visibility = View.GONE
            binding.ivImage.visibility = View.GONE
            binding.separator.visibility = if (item.addTopDivider) View.VISIBLE else View.GONE
        }
    }
}

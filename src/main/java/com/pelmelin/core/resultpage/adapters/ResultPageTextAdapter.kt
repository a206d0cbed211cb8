/*
 * Renders a ResultPageText in the same layout the MRZ adapter inflates. Only the text and its
 * colour are set here; font, lines, size and margin are left untouched.
 */
package com.pelmelin.core.resultpage.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.databinding.ReadidViewResultTextBinding
import com.pelmelin.core.resultpage.model.ResultPageText

internal class ResultPageTextAdapter : ResultPageAdapterDelegate<ResultPageText, ResultPageTextAdapter.TextViewHolder>(ResultPageText::class.java) {

    override fun bind(holder: TextViewHolder, item: ResultPageText) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): TextViewHolder {
        val binding = ReadidViewResultTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TextViewHolder(binding)
    }

    class TextViewHolder(private val binding: ReadidViewResultTextBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ResultPageText) {
            with(binding.tvText) {
                // valueResId is resolved with getString, so it must be a string resource id.
                text = context.getString(item.valueResId)
                // The colour is always TEXT_COLOR; there is no per-item override here.
                setTextColor(item.uiResources.get(context, UIResources.ReadIDColor.TEXT_COLOR))
            }
        }
    }
}

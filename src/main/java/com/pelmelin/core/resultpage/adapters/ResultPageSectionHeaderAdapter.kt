/*
 * Renders a ResultPageSectionHeader. The delegate inflates the section header layout and forwards
 * binding to its view holder, which colours the title and sets its text from a string resource.
 */
package com.pelmelin.core.resultpage.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.databinding.ReadidViewResultSectionHeaderBinding
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader

internal class ResultPageSectionHeaderAdapter : ResultPageAdapterDelegate<ResultPageSectionHeader, ResultPageSectionHeaderAdapter.SectionHeaderViewHolder>(
    ResultPageSectionHeader::class.java
) {

    override fun createViewHolder(parent: ViewGroup): SectionHeaderViewHolder {
        val binding = ReadidViewResultSectionHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SectionHeaderViewHolder(binding)
    }

    override fun bind(holder: SectionHeaderViewHolder, item: ResultPageSectionHeader) {
        holder.bind(item)
    }

    class SectionHeaderViewHolder(private val binding: ReadidViewResultSectionHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ResultPageSectionHeader) {
            with(binding.tvTitle) {
                // The text colour falls back to SECTION_HEADER_TEXT_COLOR when the item has none.
                // The background colour has no per-item override.
                setTextColor(item.uiResources.get(context, item.textColor ?: UIResources.ReadIDColor.SECTION_HEADER_TEXT_COLOR))
                setBackgroundColor(item.uiResources.get(context, UIResources.ReadIDColor.SECTION_HEADER_BACKGROUND_COLOR))
            }
            // titleResId goes through setText, so it must be a string resource id.
            binding.tvTitle.setText(item.titleResId)
        }
    }
}

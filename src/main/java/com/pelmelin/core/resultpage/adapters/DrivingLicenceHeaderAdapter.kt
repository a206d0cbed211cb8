/*
 * Creates the header row for the driving-licence category list. bind sets no text. It only gives
 * the category, issue and expiry title views the text colour from the header item's uiResources.
 */
package com.pelmelin.core.resultpage.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.databinding.ReadidViewDrivingLicenceHeaderBinding
import com.pelmelin.core.resultpage.model.ResultPageDrivingLicenceHeader

internal class DrivingLicenceHeaderAdapter :
    ResultPageAdapterDelegate<ResultPageDrivingLicenceHeader, DrivingLicenceHeaderAdapter.DrivingLicenceHeaderViewHolder>(
        ResultPageDrivingLicenceHeader::class.java
    ) {

    override fun createViewHolder(parent: ViewGroup): DrivingLicenceHeaderViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ReadidViewDrivingLicenceHeaderBinding.inflate(layoutInflater, parent, false)
        return DrivingLicenceHeaderViewHolder(binding)
    }

    override fun bind(
        holder: DrivingLicenceHeaderViewHolder,
        item: ResultPageDrivingLicenceHeader
    ) {
        holder.bind(item)
    }

    internal class DrivingLicenceHeaderViewHolder(private val binding: ReadidViewDrivingLicenceHeaderBinding)
            : RecyclerView.ViewHolder(binding.root) {

        internal fun bind(item: ResultPageDrivingLicenceHeader) {
            // The colour is read from each item's own uiResources on every bind, so each header
            // shows the configuration that came with its item.
            val textColor = item.uiResources.get(
                binding.root.context,
                UIResources.ReadIDColor.TEXT_COLOR
            )
            binding.tvCategory.setTextColor(textColor)
            binding.tvIssue.setTextColor(textColor)
            binding.tvExpiry.setTextColor(textColor)
        }
    }
}

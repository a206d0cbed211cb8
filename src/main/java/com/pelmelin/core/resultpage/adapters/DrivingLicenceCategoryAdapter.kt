/*
 * Creates and fills the row for one driving-licence category: an icon, the category name, and its
 * issue and expiry dates. createViewHolder inflates the row layout and bind forwards to the
 * holder. The holder sets every field on each bind, so a recycled row never shows values from an
 * earlier item. All three texts use the text colour from the item's uiResources.
 */
package com.pelmelin.core.resultpage.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelmelin.core.R
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.databinding.ReadidViewDrivingLicenceRowBinding
import com.pelmelin.core.resultpage.model.ResultPageDrivingLicenceCategory

internal class DrivingLicenceCategoryAdapter :
    ResultPageAdapterDelegate<ResultPageDrivingLicenceCategory, DrivingLicenceCategoryAdapter.DrivingLicenceCategoryViewHolder>(
        ResultPageDrivingLicenceCategory::class.java
    ) {

    override fun createViewHolder(parent: ViewGroup): DrivingLicenceCategoryViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Passing false for attachToParent leaves attaching to the RecyclerView, which adds the
        // row itself.
        val binding = ReadidViewDrivingLicenceRowBinding.inflate(layoutInflater, parent, false)
        return DrivingLicenceCategoryViewHolder(binding)
    }

    override fun bind(holder: DrivingLicenceCategoryViewHolder, item: ResultPageDrivingLicenceCategory) {
        holder.bind(item)
    }

    internal class DrivingLicenceCategoryViewHolder(private val binding: ReadidViewDrivingLicenceRowBinding)
        : RecyclerView.ViewHolder(binding.root) {

        internal fun bind(item: ResultPageDrivingLicenceCategory) {
            binding.ivCategoryImage.setImageResource(item.imageResId)
            binding.tvCategoryName.text = item.name
            binding.tvCategoryDOI.text = item.dateOfIssuance
            binding.tvCategoryDOE.text = item.dateOfExpiry

            val uiResources = item.uiResources
            val context = binding.root.context
            // The colour is resolved once and applied to the name and both date views.
            val textColor = uiResources.get(context, UIResources.ReadIDColor.TEXT_COLOR)
            binding.tvCategoryName.setTextColor(textColor)
            binding.tvCategoryDOI.setTextColor(textColor)
            binding.tvCategoryDOE.setTextColor(textColor)

            // This cast needs the parent's layout params to support margins, or it throws
            // ClassCastException. Both branches set bottomMargin, so a recycled row that had a
            // margin loses it when it is reused for an item without one.
            val layoutParams = binding.root.layoutParams as ViewGroup.MarginLayoutParams
            if (item.addBottomMargin) {
                layoutParams.bottomMargin = binding.root.context.resources
                    .getDimensionPixelSize(R.dimen.readid_margin_small)
            } else {
                layoutParams.bottomMargin = 0
            }
        }
    }
}

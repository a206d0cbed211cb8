/*
 * Shows a mixed list of result-page items in one RecyclerView by handing each item to a delegate
 * picked by the item's exact runtime class. The view type for a position is the index of the first
 * delegate whose classType equals that class. Because of this, onCreateViewHolder can use the view
 * type directly as an index into adapters, and onBindViewHolder works out the same index again to
 * pass the item to that delegate. Assigning data refreshes the whole list.
 */
package com.pelmelin.core.resultpage

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelmelin.core.fragments.BaseFragment
import com.pelmelin.core.resultpage.adapters.DrivingLicenceCategoryAdapter
import com.pelmelin.core.resultpage.adapters.DrivingLicenceHeaderAdapter
import com.pelmelin.core.resultpage.adapters.LabelTextAdapter
import com.pelmelin.core.resultpage.adapters.MrzLabelTextAdapter
import com.pelmelin.core.resultpage.adapters.ResultImageAdapter
import com.pelmelin.core.resultpage.adapters.ResultPageAdapterDelegate
import com.pelmelin.core.resultpage.adapters.ResultPageMrzTextAdapter
import com.pelmelin.core.resultpage.adapters.ResultPageSectionHeaderAdapter
import com.pelmelin.core.resultpage.adapters.ResultPageTextAdapter
import com.pelmelin.core.resultpage.model.ResultPageItem
import strings.Q

internal class ResultPageAdapter(
    baseFragment: BaseFragment,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The order of this list fixes the view-type numbers. Each item class on the page needs a
     * delegate here, and if two delegates matched the same class only the first would be used.
     * Only the image delegate gets the host fragment, wrapped in an opener.
     */
    private val adapters: List<ResultPageAdapterDelegate<out ResultPageItem, out RecyclerView.ViewHolder>> =
        listOf(
            ResultPageSectionHeaderAdapter(),
            LabelTextAdapter(),
            ResultPageTextAdapter(),
            ResultImageAdapter(
                ResultPageImageOpener(baseFragment)
            ),
            MrzLabelTextAdapter(),
            ResultPageMrzTextAdapter(),
            DrivingLicenceHeaderAdapter(),
            DrivingLicenceCategoryAdapter()
        )

    /**
     * Every assignment redraws all rows through notifyDataSetChanged, with no diffing.
     */
    var data: List<ResultPageItem> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    private fun getAdapterIndex(position: Int): Int {
        // The match uses class equality, so an item whose class is a subclass of a delegate's type
        // finds no delegate. For example, a ResultPageImage item resolves to index 3.
        val type = data[position].javaClass
        val index = adapters.indexOfFirst {
            it.classType == type
        }

        // A class with no delegate cannot be given a view type, so this throws an
        // IllegalStateException that names the type instead of returning a value.
        if (index < 0) {
            throw IllegalStateException(Q.a(20929) + type)
        }

        return index
    }

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int = getAdapterIndex(position)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val adapterIndex = getAdapterIndex(position)
        adapters[adapterIndex].bindItem(holder, data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        adapters[viewType].createViewHolder(parent)
}

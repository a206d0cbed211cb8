package com.pelmelin.core.resultpage.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelmelin.core.resultpage.model.ResultPageItem

// ResultPageAdapterDelegate  allow to define custom adapter delegate for each of result item
internal abstract class ResultPageAdapterDelegate<T : ResultPageItem, VH : RecyclerView.ViewHolder>(val classType: Class<T>) {
    /**
     * Unchecked casts: the caller must pass a holder made by this delegate's createViewHolder and
     * an item of classType, or ClassCastException is thrown.
     */
    fun bindItem(holder: RecyclerView.ViewHolder, item: ResultPageItem) {
        bind(holder as VH, item as T)
    }

    abstract fun bind(holder:  VH, item: T)
    abstract fun createViewHolder(parent: ViewGroup): VH
}

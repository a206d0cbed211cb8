/*
 * Shows a result image whose width and height come from dimension resources, and opens it in a
 * larger view when tapped. Every holder shares the one ResultPageImageOpener passed into the
 * adapter. bind sets the bitmap, the size, an optional content description, the transition name,
 * and a click listener that gives the ImageView and item to the opener. An accessibility delegate
 * adds a click action labelled with the readid_maximise_image string.
 */
package com.pelmelin.core.resultpage.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import androidx.recyclerview.widget.RecyclerView
import com.pelmelin.core.R
import com.pelmelin.core.databinding.ReadidViewResultImageBinding
import com.pelmelin.core.resultpage.ResultPageImageOpener
import com.pelmelin.core.resultpage.model.ResultPageImage

internal class ResultImageAdapter(private val clickListener: ResultPageImageOpener) :
    ResultPageAdapterDelegate<ResultPageImage, ResultImageAdapter.ResultImageViewHolder>(
        ResultPageImage::class.java
    ) {

    override fun createViewHolder(parent: ViewGroup): ResultImageViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ReadidViewResultImageBinding.inflate(layoutInflater, parent, false)
        return ResultImageViewHolder(binding, clickListener)
    }

    override fun bind(holder: ResultImageViewHolder, item: ResultPageImage) {
        holder.bind(item)
    }

    internal class ResultImageViewHolder(
        private val binding: ReadidViewResultImageBinding,
        private val clickListener: ResultPageImageOpener
    ) : RecyclerView.ViewHolder(binding.root) {

        internal fun bind(item: ResultPageImage) {
            val ivImage = binding.ivImage
            ivImage.setImageBitmap(item.bitmap)
            // The existing layout params are changed and then assigned back, because setting
            // layoutParams is what makes the view lay itself out again with the new size.
            val layoutParams = ivImage.layoutParams

            layoutParams.width = resolveDimension(ivImage.context, item.widthResId)
            layoutParams.height = resolveDimension(ivImage.context, item.heightResId)
            ivImage.layoutParams = layoutParams

            // A resource id of 0 means no description is given. In that case the view's current
            // description is left unchanged.
            if (item.contentDescriptionResId != 0) {
                ivImage.contentDescription = ivImage.context.getString(item.contentDescriptionResId)
            }

            // This delegate is replaced on every bind. It clears the node's clickable flag but
            // still adds a click action with the readid_maximise_image string as its label.
            ivImage.accessibilityDelegate = object : View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.apply {
                        isClickable = false
                        if (ivImage.context != null) {
                            addAction(
                                AccessibilityNodeInfo.AccessibilityAction(
                                    AccessibilityNodeInfo.ACTION_CLICK,
                                    ivImage.context.getString(R.string.readid_maximise_image)
                                )
                            )
                        }
                    }
                }
            }

            // This is set on every bind, so a recycled view always carries the transition name of
            // the item it currently shows.
            ivImage.transitionName = item.transitionName

            // Rebinding replaces the listener, so a tap always opens the item that is bound at
            // that moment.
            ivImage.setOnClickListener {
                onImageClicked(this, item, it)
            }
        }

        private fun onImageClicked(holder: ResultImageViewHolder, image: ResultPageImage, view: View) {
            val ivImage = holder.binding.ivImage
            holder.clickListener.openImage(ivImage, image)
        }

        // Positive sizes are used as-is; a size equal to readid_match_parent means MATCH_PARENT, anything else wraps
        private fun resolveDimension(context: Context, resId: Int): Int {
            // A resource id of 0 means no size was given, so the view wraps its content.
            if (resId == 0) {
                return ViewGroup.LayoutParams.WRAP_CONTENT
            }
            val dimension = context.resources.getDimensionPixelSize(resId)
            // For example, a dimension of 120px returns 120. A dimension of 0 returns MATCH_PARENT
            // only if readid_match_parent also resolves to 0, and otherwise WRAP_CONTENT.
            if (dimension > 0) {
                return dimension
            } else if (dimension == context.resources.getDimensionPixelSize(R.dimen.readid_match_parent)) {
                return ViewGroup.LayoutParams.MATCH_PARENT
            }
            return ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }
}

/*
 * Shows NFC reading instructions as swipeable animated pages in a ViewPager2, with previous/next
 * buttons and a row of dot indicators. bind builds an InstructionAdapter from the view data,
 * rebuilds the dots and reselects the stored position, but the pager only gets that adapter once
 * attachAdapter is called. Swipes, button clicks and bind all go through selectPosition.
 * selectPosition wraps the index, stores it in the shared position field, updates the dots and
 * posts a scroll. The scroll tells the adapter which page to highlight, and the adapter plays only
 * that page's animation and hides the rest.
 */
package com.pelmelin.nfc.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.pelmelin.core.configuration.InternalDocumentType
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.results.DocumentNFCLocation
import com.pelmelin.core.utils.ColorUtils
import com.pelmelin.core.viewmodels.NFCAnimationViewData
import com.pelmelin.nfc.R
import com.pelmelin.nfc.animations.BaseNfcInstructionView
import com.pelmelin.nfc.animations.DocumentPhoneAnimation
import com.pelmelin.nfc.animations.PassportLastPageInstruction
import com.pelmelin.nfc.animations.PassportCoverAnimation
import com.pelmelin.nfc.animations.PassportPhotoPageInstruction
import com.pelmelin.nfc.animations.VerticalSwipeAnimation
import com.pelmelin.nfc.databinding.InstructionCarouselBinding

/**
 * The single position field is shared by the page callback, both buttons, the dots and the
 * adapter's highlighted page, so all of them point at the same page.
 */
internal class InstructionCarousel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this view as the parent places the layout's views directly inside the
     * carousel.
     */
    private val binding = InstructionCarouselBinding.inflate(LayoutInflater.from(context), this)
    /**
     * The adapter is null until bind runs and again after a detach; selectPosition and
     * scrollToCurrentPosition do nothing while it is null.
     */
    private var adapter: InstructionAdapter? = null
    /**
     * The position survives a rebind and is wrapped into the new range. For example, position 4 on
     * a five-page passport becomes 0 when bind is called with a two-page identity card.
     */
    private var position = 0

    /**
     * User swipes take the same path as button clicks, so the dots and the playing animation
     * follow the visible page.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            selectPosition(position)
        }
    }

    init {
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)
        binding.previousButton.setOnClickListener(::onPreviousClicked)
        binding.nextButton.setOnClickListener(::onNextClicked)

        // The buttons stay hidden until bind knows whether there is more than one page.
        setButtonsVisible(visible = false)
    }

    /**
     * On the first page this passes -1, which selectPosition wraps to the last page.
     */
    private fun onPreviousClicked(view: View) {
        selectPosition(binding.viewPager.currentItem - 1)
    }

    private fun onNextClicked(view: View) {
        selectPosition(binding.viewPager.currentItem + 1)
    }

    /**
     * Posting defers setCurrentItem until after the current pager callback or bind call has
     * returned.
     */
    private fun scheduleScroll() {
        post { scrollToCurrentPosition() }
    }

    /**
     * The selected state switches each dot's tint through the color state list built in
     * addIndicator.
     */
    private fun updateIndicators() {
        binding.indicatorContainer.children.forEachIndexed { index, child ->
            child.isSelected = index == position
        }
    }

    private fun selectPosition(newPosition: Int) {
        // Clicks or swipes before bind are ignored because there is no adapter yet.
        val adapter = adapter ?: return
        val numItems = adapter.itemCount

        // Wrap around at both ends of the carousel
        val newValidPosition = when {
            // Every instruction list holds at least SIDE_VIEW and SLIDE, so numItems - 1 is a
            // valid page here.
            newPosition < 0 -> numItems - 1
            newPosition >= numItems -> 0
            else -> newPosition
        }

        position = newValidPosition
        scheduleScroll()
        updateIndicators()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered again after a detach; removing first avoids a duplicate on the first attach.
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        // After a detach, bind must run again before attachAdapter has an adapter to set.
        binding.viewPager.adapter = null
        adapter = null
    }

    /**
     * Only the pager loses the adapter here; the field is kept, so attachAdapter can restore the
     * same one.
     */
    fun clearAdapter() {
        binding.viewPager.adapter = null
    }

    fun bind(nfcAnimationViewData: NFCAnimationViewData) {
        applyButtonTint(nfcAnimationViewData.uiResources)
        // Each bind creates a new adapter but does not give it to the pager.
        val adapter = InstructionAdapter(nfcAnimationViewData).also { this.adapter = it }

        val numItems = adapter.itemCount
        // With a single page, neither the buttons nor the dots are shown.
        val shouldShowIndicator = numItems > 1
        setButtonsVisible(shouldShowIndicator)

        // Clearing the dots first keeps a rebind from stacking new dots after the old ones.
        binding.indicatorContainer.removeAllViews()
        if (shouldShowIndicator) {
            val processIndicatorSize = resources.getDimensionPixelSize(R.dimen.readid_carousel_progress_indicator_size)
            val processIndicatorMargin = resources.getDimensionPixelSize(R.dimen.readid_margin)

            for (i in 0 until numItems) {
                addIndicator(nfcAnimationViewData.uiResources, processIndicatorSize, i, processIndicatorMargin)
            }
        }

        selectPosition(position)
    }

    private fun applyButtonTint(uiResources: UIResources) {
        val colorStateList = ColorUtils.getColorStateList(
            context,
            uiResources,
            UIResources.ReadIDColor.ICON_BUTTON_COLOR,
            UIResources.ReadIDColor.ICON_BUTTON_PRESSED_COLOR,
            UIResources.ReadIDColor.ICON_BUTTON_DISABLED_COLOR
        )

        binding.previousButton.imageTintList = colorStateList
        binding.nextButton.imageTintList = colorStateList
    }

    private fun addIndicator(
        uiResources: UIResources,
        processIndicatorSize: Int,
        i: Int,
        processIndicatorMargin: Int
    ) {
        val view = View(context)
        view.setBackgroundResource(R.drawable.readid_instruction_carousel_indicator)
        view.backgroundTintList = ColorUtils.getColorStateList(
            context,
            uiResources,
            UIResources.ReadIDColor.CAROUSEL_INDICATOR_COLOR,
            UIResources.ReadIDColor.CAROUSEL_INDICATOR_SELECTED_COLOR
        )
        view.layoutParams = ViewGroup.MarginLayoutParams(
            processIndicatorSize,
            processIndicatorSize
        )
        binding.indicatorContainer.addView(view)

        // The first dot gets no start margin, so the spacing only appears between dots. The params
        // object is changed in place after addView.
        if (i > 0) {
            (view.layoutParams as ViewGroup.MarginLayoutParams).marginStart = processIndicatorMargin
        }
    }

    private fun setButtonsVisible(visible: Boolean) {
        binding.previousButton.isVisible = visible
        binding.nextButton.isVisible = visible
    }

    fun attachAdapter() {
        // The adapter may be null here if bind has not run since the last detach.
        binding.viewPager.adapter = adapter
    }

    private fun scrollToCurrentPosition() {
        adapter?.apply {
            // This must run before setCurrentItem so the page that comes into view is already
            // marked to play.
            setHighlightedPosition(position)
            binding.viewPager.setCurrentItem(position)
        }
    }

    private class InstructionAdapter(private val nfcAnimationViewData: NFCAnimationViewData) : RecyclerView.Adapter<InstructionAdapter.InstructionViewHolder>() {
        /**
         * Identity cards and driving licences get two pages and other documents up to five. The
         * back-page step is left out when the chip sits in the middle of the inner back cover.
         */
        private val instructionTypes: List<InstructionType> =
            when (nfcAnimationViewData.internalDocumentType) {
                InternalDocumentType.IDENTITY_CARD_TD1,
                InternalDocumentType.IDENTITY_CARD_TD2,
                InternalDocumentType.EU_DRIVING_LICENCE,
                InternalDocumentType.DRIVING_LICENCE -> listOf(InstructionType.SIDE_VIEW, InstructionType.SLIDE)
                else -> listOfNotNull(
                    InstructionType.SIDE_VIEW,
                    InstructionType.SLIDE,
                    InstructionType.REMOVE_COVER,
                    InstructionType.PASSPORT_PHOTO_PAGE,
                    if (nfcAnimationViewData.docNFCLocation != DocumentNFCLocation.PASSPORT_INNER_BACK_MIDDLE) InstructionType.PASSPORT_BACK_PAGE else null
                )
            }
        private var highlightedPosition: Int = 0

        fun setHighlightedPosition(position: Int) {
            highlightedPosition = position
            // The whole set is refreshed because both the old and the new highlighted page change
            // state.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return instructionTypes.size
        }

        override fun getItemViewType(position: Int): Int {
            // The ordinal serves as the view type, so each instruction gets its own view class;
            // onCreateViewHolder maps it back through values()[viewType].
            return instructionTypes[position].ordinal
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InstructionViewHolder {
            val context = parent.context

            val instructionView: BaseNfcInstructionView = when (InstructionType.values()[viewType]) {
                InstructionType.SIDE_VIEW -> DocumentPhoneAnimation(context)
                InstructionType.SLIDE -> VerticalSwipeAnimation(context)
                InstructionType.REMOVE_COVER -> PassportCoverAnimation(context)
                InstructionType.PASSPORT_PHOTO_PAGE -> PassportPhotoPageInstruction(context)
                InstructionType.PASSPORT_BACK_PAGE -> PassportLastPageInstruction(context)
            }.apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // Each view is set up once, when created, with the data the adapter was built
                // from.
                initAnimation(nfcAnimationViewData)
            }

            return InstructionViewHolder(instructionView)
        }

        override fun onBindViewHolder(holder: InstructionViewHolder, position: Int) {
            // Rebinding after setHighlightedPosition starts the highlighted page and stops every
            // other page the pager has bound.
            if (highlightedPosition == position) {
                holder.instructionView.showAndStart()
            } else {
                holder.instructionView.hideAndStop()
            }
        }

        internal class InstructionViewHolder(
            val instructionView: BaseNfcInstructionView
        ) : RecyclerView.ViewHolder(instructionView)
    }

    /**
     * Reordering these entries changes their ordinals and therefore the view types the adapter
     * reports.
     */
    private enum class InstructionType {
        SIDE_VIEW,
        SLIDE,
        REMOVE_COVER,
        PASSPORT_PHOTO_PAGE,
        PASSPORT_BACK_PAGE
    }
}

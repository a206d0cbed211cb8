/*
 * Hosts a ViewPager2 with a tab strip for screens whose subclasses supply pages through setPages,
 * and TabAdapter builds each page's fragment by reflection. The binding exists only between
 * onCreateView and onDestroyView. currentItem and setCurrentItem tolerate a missing view, while
 * setPages and setOffscreenPageLimit require it. onViewCreated colours the tabs from the flow's UI
 * resources, restores the saved pager position, registers the callback that routes page selections
 * to onTabSelected, and postpones the enter transition until the parent's first pre-draw.
 */
package com.pelmelin.core.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.databinding.ReadidFragmentBasePagerBinding
import com.pelmelin.core.utils.ColorUtils
import strings.StringDecoder

abstract class BasePagerFragment : ScreenFragment() {

    private var _binding: ReadidFragmentBasePagerBinding? = null
    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView.
     */
    private val binding: ReadidFragmentBasePagerBinding get() = _binding!!

    /**
     * Reports 0 instead of failing when there is no view.
     */
    protected val currentItem: Int
        get() = if (_binding != null) binding.pager.currentItem else 0

    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Every page selection reaches onTabSelected, which by default tracks a
            // screen-presented event.
            onTabSelected()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ReadidFragmentBasePagerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter and callback are detached before the binding is dropped, so nothing stays
        // attached to a view this fragment no longer owns.
        binding.pager.adapter = null
        binding.pager.unregisterOnPageChangeCallback(onPageChangeCallback)
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The position is saved only while a view exists, so a save after onDestroyView stores
        // nothing and the next restore falls back to page 0.
        if (_binding != null) {
            val currentPosition = binding.pager.currentItem
            outState.putInt(StringDecoder.decode(32927), currentPosition)
        }
    }

    protected open fun onTabSelected() {
        trackScreenPresentedEvent()
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If either flow or context is missing, everything below is skipped: no tab colours, no
        // restored position, no callback and no postponed transition.
        val currFlow = flow ?: return
        val currContext = context ?: return
        val uiResources = currFlow.uiResources
        binding.tabLayout.setSelectedTabIndicatorColor(uiResources[currContext, UIResources.ReadIDColor.TAB_SELECTED_COLOR])
        binding.tabLayout.setTabTextColors(
            ColorUtils.getColorStateList(
                currContext,
                uiResources,
                UIResources.ReadIDColor.TAB_TEXT_COLOR,
                UIResources.ReadIDColor.TAB_SELECTED_TEXT_COLOR
            )
        )
        binding.tabLayout.setBackgroundColor(uiResources[currContext, UIResources.ReadIDColor.TAB_BACKGROUND_COLOR])

        if (savedInstanceState != null) {
            // This runs before the callback is registered, so restoring the position does not
            // reach onTabSelected through it.
            binding.pager.setCurrentItem(savedInstanceState.getInt(StringDecoder.decode(32929), 0))
        }
        binding.pager.registerOnPageChangeCallback(onPageChangeCallback)

        // Postpone the enter transition until the parent is about to draw
        val view = view.parent
        if (view is ViewGroup) {
            // The parent is watched rather than this view, and postponing happens only when the
            // parent is a ViewGroup.
            postponeEnterTransition()
            OneShotPreDrawListener.add(view, PagerPreDrawListener(view, this))
        }
    }

    protected fun setPages(pages: List<Page>) {
        //Hide tab layout if only one page
        binding.tabLayout.visibility = if (pages.size > 1) VISIBLE else GONE
        // The adapter uses the child fragment manager and the view lifecycle, so page fragments
        // belong to this fragment and follow its view.
        binding.pager.adapter = TabAdapter(childFragmentManager, viewLifecycleOwner.lifecycle, pages)
        // attach must come after the adapter is set, because TabLayoutMediator fails to attach to
        // a pager without an adapter.
        TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->
            tab.text = getString(pages[position].titleResId)
        }.attach()
    }

    protected fun setCurrentItem(position: Int) {
        if (_binding != null) {
            binding.pager.currentItem = position
        }
    }

    protected fun setOffscreenPageLimit(itemsBothSides: Int) {
        binding.pager.offscreenPageLimit = itemsBothSides
    }

    /**
     * OneShotPreDrawListener runs this once, on the parent's first pre-draw, to release the
     * postponed transition.
     */
    private class PagerPreDrawListener internal constructor(
        private val view: ViewGroup,
        private val fragment: BasePagerFragment
    ) : Runnable {
        override fun run() {
            fragment.startPostponedEnterTransition()
        }
    }

    private class TabAdapter(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        private val pages: List<Page>
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {

        /**
         * Each page class needs an accessible no-argument constructor, and either reflection
         * failure becomes an IllegalStateException naming the class.
         */
        override fun createFragment(position: Int): Fragment {
            return try {
                pages[position].fragmentClass.newInstance()
            } catch (e: IllegalAccessException) {
                error(StringDecoder.decode(25016) + pages[position].fragmentClass.simpleName)
            } catch (e: InstantiationException) {
                error(StringDecoder.decode(25016) + pages[position].fragmentClass.simpleName)
            }
        }

        override fun getItemCount(): Int {
            return pages.size
        }
    }

    data class Page(
        val titleResId: Int,
        val fragmentClass: Class<out Fragment>,
        val id: Int = 0
    )
}

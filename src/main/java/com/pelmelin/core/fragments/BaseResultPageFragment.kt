/*
 * Shows result items in a RecyclerView through one ResultPageAdapter that lives as long as the
 * fragment, while subclasses supply the items with setResultData. The binding exists only between
 * onCreateView and onDestroyView, and the enter transition waits for the parent's first pre-draw.
 */
package com.pelmelin.core.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OneShotPreDrawListener
import com.pelmelin.core.databinding.ReadidFragmentResultPageBinding
import com.pelmelin.core.resultpage.ResultPageAdapter
import com.pelmelin.core.resultpage.model.ResultPageItem

abstract class BaseResultPageFragment: BaseFragment() {

    private var _binding: ReadidFragmentResultPageBinding? = null
    private val binding get() = _binding!!

    /**
     * The adapter is created once per fragment instance and is reattached to each new view in
     * initViews.
     */
    private val resultPageAdapter = ResultPageAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ReadidFragmentResultPageBinding.inflate(inflater, container, false)

        // initViews runs inside onCreateView, so the list already has its adapter before
        // onViewCreated.
        initViews(binding.root)
        return binding.root
    }

    override fun initViews(rootView: View) {
        super.initViews(rootView)
        binding.recyclerView.adapter = resultPageAdapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Postpone the enter transition until the parent is about to draw
        val view = view.parent
        if (view is ViewGroup) {
            postponeEnterTransition()
            OneShotPreDrawListener.add(view, ResultPagePreDrawListener(view, this))
        }
    }

    protected fun setResultData(resultPageItems: List<ResultPageItem>) {
        // Only the adapter is touched here, not the binding.
        resultPageAdapter.data = resultPageItems
    }

    override fun onDestroyView() {
        // Detaching first stops the recycler from referencing an adapter that outlives the view.
        binding.recyclerView.adapter = null
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // Force a re-layout whenever the screen is resumed
        binding.root.requestLayout()
    }

    private class ResultPagePreDrawListener internal constructor(
        private val view: View,
        private val fragment: BaseResultPageFragment
    ) : Runnable {
        /**
         * Called once by OneShotPreDrawListener to release the transition postponed in
         * onViewCreated.
         */
        override fun run() {
            fragment.startPostponedEnterTransition()
        }
    }
}

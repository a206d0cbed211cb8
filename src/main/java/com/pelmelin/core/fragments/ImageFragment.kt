/*
 * Displays one bitmap full-screen, with state passed through companion fields: show stores the
 * bitmap, screen name and description resource, then navigates here with a shared element, and
 * initViews reads the fields back. If no bitmap is stored when the view is built, the image is
 * hidden and the fragment pops itself. A click, or the accessibility click action, calls close,
 * which clears the fields and pops the back stack. onDestroy also clears them, except while the
 * activity is changing configuration.
 */
package com.pelmelin.core.fragments

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import com.pelmelin.core.R
import com.pelmelin.core.activities.BaseActivity
import com.pelmelin.core.databinding.ReadidFragmentImageBinding
import com.pelmelin.core.utils.LogUtils
import strings.StringDecoder

class ImageFragment : BaseFragment() {

    private var _binding: ReadidFragmentImageBinding? = null
    private val binding: ReadidFragmentImageBinding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ReadidFragmentImageBinding.inflate(inflater, container, false)
        initViews(binding.root)
        return binding.root
    }

    override fun getScreenName(): String {
        // Falls back to a decoded default when show set no name or the fields were already
        // cleared.
        return SCREEN_NAME ?: StringDecoder.decode(25344)
    }

    override fun initViews(rootView: View) {
        super.initViews(rootView)
        // BITMAP is null if show was not called first, or if close or onDestroy has already
        // cleared it.
        if (BITMAP != null) {
            binding.tivImage.transitionName = StringDecoder.decode(25347)
            binding.tivImage.maxZoom = 4f
            binding.tivImage.setImageBitmap(BITMAP)
            // A value of 0 means there is no description, and any other value is used as a string
            // resource id.
            if (CONTENT_DESCRIPTION != 0) {
                binding.tivImage.contentDescription =
                    binding.tivImage.context.getString(CONTENT_DESCRIPTION)
            }
            // The node is marked as not clickable, but it gets a click action labelled with the
            // close-image string, so assistive tools offer closing as the action. The action is
            // added only while the fragment has a context.
            binding.tivImage.accessibilityDelegate = object : View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfo
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.isClickable = false
                    context?.apply {
                        info.addAction(
                            AccessibilityNodeInfo.AccessibilityAction(
                                AccessibilityNodeInfo.ACTION_CLICK,
                                getString(R.string.readid_close_image)
                            )
                        )
                    }
                }
            }
            binding.tivImage.setOnClickListener { close() }
            binding.tivImage.visibility = VISIBLE
        } else {
            binding.tivImage.visibility = GONE
            LogUtils.d(
                getScreenName(),
                StringDecoder.decode(25348)
            )
            // This runs inside onCreateView, and popBackStack only enqueues the pop, so the view
            // is still returned first.
            close()
        }
    }

    private fun close() {
        SCREEN_NAME = null
        BITMAP = null
        CONTENT_DESCRIPTION = 0
        // The static fields are cleared even when the pop is skipped. Popping after the state has
        // been saved would throw.
        if (isAdded && !parentFragmentManager.isDestroyed && !parentFragmentManager.isStateSaved) {
            parentFragmentManager.popBackStack()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the static bitmap so it is not held after the fragment goes away, unless the
        // activity is only being recreated for a configuration change; close does the same.
        if (activity?.isChangingConfigurations != true) {
            SCREEN_NAME = null
            BITMAP = null
            CONTENT_DESCRIPTION = 0
        }
    }

    companion object {

        @JvmField
        val TRANSITION_NAME_IMAGE: String? = null

        /**
         * These fields are shared by every instance, so only one image is held at a time and a
         * second show overwrites the first.
         */
        private var SCREEN_NAME: String? = null
        private var BITMAP: Bitmap? = null
        private var CONTENT_DESCRIPTION: Int = 0

        init {
            // Fills in the static string fields of this class
            StringDecoder.initFields(ImageFragment::class.java, 1458)
        }

        fun show(
            activity: Activity?,
            bitmap: Bitmap?,
            contentDescription: Int,
            sharedElement: View?,
            screenName: String
        ) {
            // Nothing is stored and no navigation happens unless the activity is a BaseActivity
            // and both the bitmap and the shared element are present.
            if (activity is BaseActivity && bitmap != null && sharedElement != null) {
                SCREEN_NAME = screenName
                BITMAP = bitmap
                CONTENT_DESCRIPTION = contentDescription
                activity.nextTo(ImageFragment::class.java, null, sharedElement)
            }
        }
    }
}

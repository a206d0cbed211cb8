/*
 * Handles a tap on a result image. It records a succeeded event on the parent fragment when that
 * parent is a BaseFragment, and otherwise on the current fragment. It then opens ImageFragment
 * from the current fragment's activity, passing the tapped ImageView along with the image's
 * bitmap, description resource and screen name.
 */
package com.pelmelin.core.resultpage

import android.widget.ImageView
import com.pelmelin.core.fragments.BaseFragment
import com.pelmelin.core.fragments.ImageFragment
import com.pelmelin.core.resultpage.model.ResultPageImage

internal class ResultPageImageOpener(
    private val currentFragment: BaseFragment
) {

    fun openImage(imageView: ImageView, image: ResultPageImage) {
        val parentFragment = currentFragment.parentFragment
        if (parentFragment != null && parentFragment is BaseFragment) {
            parentFragment.trackFragmentSucceededEvent()
        } else {
            currentFragment.trackFragmentSucceededEvent()
        }
        ImageFragment.show(
            currentFragment.activity,
            image.bitmap,
            image.contentDescriptionResId,
            imageView,
            image.screenName
        )
    }
}

/*
 * Forwards a VIZ or NFC type to ReflectionUtils to get the BaseFragment subclass for it; the two
 * overloads differ only in parameter type.
 */
package com.pelmelin.core.repositories

import com.pelmelin.core.fragments.BaseFragment
import com.pelmelin.core.utils.ReflectionUtils

internal class FragmentClassRepository {

    fun getFragmentClass(type: ReflectionUtils.VIZ): Class<out BaseFragment> = ReflectionUtils.getFragmentClass(type)

    fun getFragmentClass(type: ReflectionUtils.NFC): Class<out BaseFragment> = ReflectionUtils.getFragmentClass(type)
}

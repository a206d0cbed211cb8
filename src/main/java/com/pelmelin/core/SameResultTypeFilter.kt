/*
 * Matches only results of exactly the stored result's runtime class; setResult uses it to replace
 * earlier results.
 */
package com.pelmelin.core

import com.pelmelin.core.results.BaseResult

internal class SameResultTypeFilter(private val result: BaseResult) : (BaseResult) -> Boolean {
    override fun invoke(it: BaseResult): Boolean {
        return it.javaClass == result.javaClass
    }
}

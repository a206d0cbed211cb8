/*
 * Resolves string resources through the held Context.
 */
package com.pelmelin.core.repositories

import android.content.Context
import androidx.annotation.StringRes

internal class ResourcesRepository(
    private val context: Context
) {
    fun getString(@StringRes stringId: Int): String = context.getString(stringId)
}

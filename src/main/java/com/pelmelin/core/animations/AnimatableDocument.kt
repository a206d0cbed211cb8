/*
 * Abstract layer between AnimatableObject and the document views; it only forwards the three view
 * constructor arguments and adds no members.
 */
package com.pelmelin.core.animations

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.AttrRes
import androidx.annotation.NonNull
import androidx.annotation.Nullable

abstract class AnimatableDocument @JvmOverloads constructor(@NonNull context: Context, @Nullable attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) : AnimatableObject(context, attrs, defStyleAttr)

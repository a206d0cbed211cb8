@file:JvmName("ResourceStrings")

package nl.galtatia.nfclocation

import android.content.Context

import strings.Q

/**
 * Resolves a string resource by its identifier name within the app's own package.
 */
fun Context.getStringResource(): String {
    val string: String
    val resources = this.resources
    val packageName = this.packageName
    // Resolved by name at runtime. An unknown name gives id 0, and getString then throws.
    val id = resources.getIdentifier(Q.a(26293), Q.a(26294), packageName)
    string = getString(id)
    return string
}

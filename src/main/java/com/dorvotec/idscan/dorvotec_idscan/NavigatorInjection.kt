/*
 * Contract telling Navigator which steps and loading screens to customise; it is Serializable.
 */
package com.dorvotec.idscan.dorvotec_idscan

import com.renvovo.idscan.bento.enterprice.journey.Action

import java.io.Serializable

interface NavigatorInjection: Serializable {
    fun shouldInject(action: Action): Boolean
    fun shouldInjectLoading(): Boolean
}

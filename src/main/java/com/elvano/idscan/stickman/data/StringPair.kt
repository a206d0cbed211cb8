package com.elvano.idscan.stickman.data

/**
 * A pair of strings, i.e. key:value.
 *
 * @property key item key.
 * @property value item value.
 */
data class StringPair(val key: String, val value: String)

package com.wellenix.mjcs.customerJourney

/**
 * File-private keys that start as null and are only readable by code in this same file.
 */
private val KEY_BASE_URL: String? = null
private val kEY_CREDENTIALS: String? = null
private val KEY_CERTIFICATES: String? = null
private val KEY_JOURNEY_ID: String? = null
private val KEY_TIME_OUT: String? = null

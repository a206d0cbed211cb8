/*
 * Unit divisors for the processing task's size and time logging.
 */
package com.wellenix.mjcs.performer

internal const val ONE_KB = 1024

internal const val NANO_TO_MILLISECONDS_CONVERSION = 1000000

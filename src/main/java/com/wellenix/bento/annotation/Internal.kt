package com.wellenix.bento.annotation

/**
 * Marks an API meant for the SDK's own use only.
 */
annotation class Internal

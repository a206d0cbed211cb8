package com.wellenix.bento.annotation

/**
 * Marks an API that works but may still change.
 */
@MustBeDocumented
annotation class Beta

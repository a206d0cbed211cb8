package com.wellenix.bento.annotation

/**
 * Marks an API that is public only for the library's own use.
 */
@MustBeDocumented
annotation class Internal

/*
 * Treats a flow as client-server when its session is Committable or it holds credentials.
 */
package com.pelmelin.core.utils

import com.pelmelin.core.flows.base.Flow
import nl.galtatia.iddoc.connector.api.Committable

fun Flow.isClientServerSession(): Boolean {
    return readIDSession is Committable || accessKey != null || oAuthToken != null
}

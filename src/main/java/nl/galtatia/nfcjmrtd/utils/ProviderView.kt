/*
 * A security Provider, version 0.1, that registers one property entry when it is constructed.
 */
package nl.galtatia.nfcjmrtd.utils

import java.security.Provider
import strings.Q

class ProviderView :
    Provider(
        Q.a(26848),
        0.1,
        Q.a(26849),
    ) {
    init {
        put(Q.a(26850), Q.a(26851))
    }

}

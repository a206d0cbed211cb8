/*
 * Stand-in for org.jnbis.WSQDecoder (a static WSQ decoder not served by Maven Central): hands the
 * stream to com.github.mhshams:jnbis's WsqDecoder, which returns an org.jnbis.Bitmap of 8-bit grey samples.
 */
package org.jnbis;

import java.io.IOException;
import java.io.InputStream;

public class WSQDecoder {

	public static Bitmap decode(InputStream in) throws IOException {
		return new WsqDecoder().decode(in);
	}
}

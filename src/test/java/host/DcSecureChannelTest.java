package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorvotec.dorvotec_dc_secure.DorvotecDcSecurePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import strings.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class DcSecureChannelTest {
    /**
     * Every test gets a fresh activity and plugin.
     */
    private Host host() {
        return new Host(Robolectric.buildActivity(Activity.class).setup().get(), new DorvotecDcSecurePlugin());
    }

    @Test
    public void knownMethodTokenReachesThePluginAndItsReflectionErrorPath() throws Exception {
        Host host = host();
        String channel = StringDecoder.decode(13432);
        // The first channel the plugin registered is the one named by the token.
        assertEquals(channel, host.messenger.channels().iterator().next());
        // The plugin accepts the method token, then looks DCSecureApi up by that name and fails there.
        Host.Answer answer = host.call(channel, StringDecoder.decode(13434), "{\"a\":\"1\"}");
        // An error answer carries a code, and its message includes the method token.
        assertEquals("error", answer.kind);
        assertEquals(StringDecoder.decode(13440), answer.code);
        assertTrue(answer.message.contains(StringDecoder.decode(13434)));
    }

    @Test
    public void unknownMethodIsNotImplemented() throws Exception {
        Host host = host();
        assertEquals("not implemented", host.call(StringDecoder.decode(13432), "multiDeviceActivateInstance", "{}").kind);
        // An unregistered channel answers "not implemented" too, the same as an unknown method.
        assertEquals("not implemented", host.call("no.such.channel", "x", null).kind);
    }
}

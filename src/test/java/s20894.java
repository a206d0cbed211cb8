/**
 * Test stand-in for the NFC library class that ReadIDUI.createIntent looks up by a hidden name
 * (StringDecoder.decode(20894)) to see that the library is on the class path. Under the runtime
 * stand-in that name is the token "s20894", so a class of that name answers the look-up, the way
 * the server stand-ins answer to the token names the clients use.
 */
public class s20894 {
}

/**
 * Test stand-in for the document-server connector class that ReadIDUI.createIntent looks up by a
 * hidden name (StringDecoder.decode(20892)) for a client-server flow. Under the runtime stand-in
 * that name is the token "s20892", so a class of that name answers the look-up.
 */
public class s20892 {
}

/*
 * Loads a native library, then passes all arguments to CmdLnDecoder; with no arguments it prints
 * two decoded messages and exits with status 1.
 */
import jj2000.j2k.decoder.CmdLnDecoder;

import strings.StringDecoder;

public class JJ2KDecoder {
  public static void main(String[] args) {
    System.loadLibrary("contoso");
    if (args.length==0)  {
      System.err.println(StringDecoder.decode(8663));
      System.err.println(StringDecoder.decode(8664));
      System.exit(1);
    }
    CmdLnDecoder.main(args);
  }
}

/*
 * Loads a native library, then passes all arguments to CmdLnEncoder; with no arguments it prints
 * two decoded messages and exits with status 1.
 */
import jj2000.j2k.encoder.CmdLnEncoder;

import strings.StringDecoder;

public class JJ2KEncoder {
  public static void main(String[] args) {
    System.loadLibrary("contoso");
    if (args.length==0) {
      System.err.println(StringDecoder.decode(11141));
      System.err.println(StringDecoder.decode(11142));
      System.exit(1);
    }
    CmdLnEncoder.main(args);
  }
}

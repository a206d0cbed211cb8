// Stand-in for the bitcode the RenderScript compiler generates from greyscale.rs (kernel
// grayscale), which can't be built here: the script has no compiled body, so the RenderScript
// runtime can't load it.
package com.telbemex.renderscripting;

public class greyscaleBitCode {
    /**
     * Both getters return this one shared empty array, so 32- and 64-bit always match.
     */
    private static final byte[] BITCODE = new byte[0];

    public static byte[] getBitCode32() {
        return BITCODE;
    }

    public static byte[] getBitCode64() {
        return BITCODE;
    }
}

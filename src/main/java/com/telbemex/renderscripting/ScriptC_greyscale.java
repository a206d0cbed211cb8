/*
 * Runs a RenderScript grayscale kernel that reads four-byte U8_4 cells and writes one-byte U8
 * cells. The constructor loads the 32- and 64-bit bitcode and caches both element types.
 * forEach_grayscale checks the caller's allocations against those types and checks that their
 * shapes match before it launches. Any mismatch throws RSRuntimeException.
 */
package com.telbemex.renderscripting;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;
import android.renderscript.Type;

import strings.StringDecoder;

public class ScriptC_greyscale extends ScriptC {
    private static final String __rs_resource_name = null;

    static {
        StringDecoder.initClass(ScriptC_greyscale.class, 1113);
    }

    // Constructor
    public  ScriptC_greyscale(RenderScript rs) {
        super(rs,
                StringDecoder.decode(18537),
                greyscaleBitCode.getBitCode32(),
                greyscaleBitCode.getBitCode64());
        // These cached elements are the reference for the compatibility checks in
        // forEach_grayscale.
        __U8_4 = Element.U8_4(rs);
        __U8 = Element.U8(rs);
    }

    private Element __U8_4;
    private Element __U8;
    private final static int mExportForEachIdx_grayscale = 0;
    public Script.KernelID getKernelID_grayscale() {
        return createKernelID(1, 59, null, null);
    }

    public void forEach_grayscale(Allocation ain, Allocation aout) {
        // Null launch options let the kernel cover the whole allocation.
        forEach_grayscale(ain, aout, null);
    }

    public void forEach_grayscale(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException(StringDecoder.decode(18540));
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8)) {
            throw new RSRuntimeException(StringDecoder.decode(18539));
        }
        // Verify dimensions
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        // Shapes must agree cell for cell, so a 640x480 input needs a 640x480 output.
        if ((tIn.getCount() != tOut.getCount()) ||
                (tIn.getX() != tOut.getX()) ||
                (tIn.getY() != tOut.getY()) ||
                (tIn.getZ() != tOut.getZ()) ||
                (tIn.hasFaces() != tOut.hasFaces()) ||
                (tIn.hasMipmaps() != tOut.hasMipmaps())) {
            throw new RSRuntimeException(StringDecoder.decode(18538));
        }
        // Launches slot 1 with no user data; sc can limit the range.
        forEach(1, ain, aout, null, sc);
    }

}

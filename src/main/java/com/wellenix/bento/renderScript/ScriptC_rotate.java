/*
 * Java wrapper around a RenderScript script with three globals and one kernel. The constructor
 * loads the script from 32- and 64-bit bitcode and creates the element types used for checks. Each
 * setter pushes inAllocation, width or height into the script and caches the value for its getter.
 * forEach_rotate_90_clockwise validates both allocations before launching the kernel.
 */
package com.wellenix.bento.renderScript;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;
import android.renderscript.Type;

import strings.StringDecoder;

public class ScriptC_rotate extends ScriptC
{
    private static final int mExportVarIdx_inAllocation = 0;
    private static final int mExportVarIdx_width = 0;
    private static final int mExportVarIdx_height = 0;

    private Element __ALLOCATION;
    private Element __I32;
    private Element __U8_4;
    private FieldPacker __rs_fp_ALLOCATION;
    private FieldPacker __rs_fp_I32;

    private Allocation mExportVar_inAllocation;
    private static final int mExportForEachIdx_rotate_90_clockwise = 0;
    private int mExportVar_width;
    private int mExportVar_height;

    // Hands this class to the string decoder when it is loaded
    static {StringDecoder.init(ScriptC_rotate.class,431);}

    private static final String __rs_resource_name = null;

    public ScriptC_rotate(final RenderScript renderScript) {
        // Builds the script from the bitcode supplied by rotateBitCode for 32- and 64-bit devices,
        // under a decoded name.
        super(renderScript, StringDecoder.decode(35932), rotateBitCode.getBitCode32(), rotateBitCode.getBitCode64());
        __ALLOCATION = Element.ALLOCATION(renderScript);
        __I32 = Element.I32(renderScript);
        // __U8_4 is the element later used to check that both allocations hold four unsigned bytes
        // per cell.
        __U8_4 = Element.U8_4(renderScript);
    }

    /**
     * Synchronized so the script write and the cached field change together; the getter returns
     * only this cache and never reads the value back from the script.
     */
    public synchronized void set_inAllocation(final Allocation inAllocation) {
        this.setVar(mExportVarIdx_inAllocation, inAllocation);
        mExportVar_inAllocation = inAllocation;
    }

    public Allocation get_inAllocation() {
        return mExportVar_inAllocation;
    }

    public Script.FieldID getFieldID_inAllocation() {
        return this.createFieldID(mExportVarIdx_inAllocation, null);
    }

    public synchronized void set_width(final int v) {
        // Writes to global slot 1, the same slot getFieldID_width uses; height uses slot 2.
        this.setVar(1, v);
        mExportVar_width = v;
    }

    public int get_width() {
        return mExportVar_width;
    }

    public Script.FieldID getFieldID_width() {
        return this.createFieldID(1, null);
    }

    public synchronized void set_height(final int v) {
        this.setVar(2, v);
        mExportVar_height = v;
    }

    public int get_height() {
        return mExportVar_height;
    }

    public Script.FieldID getFieldID_height() {
        return this.createFieldID(2, null);
    }

    public Script.KernelID getKernelID_rotate_90_clockwise() {
        // Refers to kernel slot 1, the same slot that forEach launches.
        return this.createKernelID(1, 59, null, null);
    }

    public void forEach_rotate_90_clockwise(final Allocation gIn, final Allocation gOut) {
        // Delegates with null launch options, so the kernel runs over the whole allocation.
        forEach_rotate_90_clockwise(gIn, gOut, null);
    }

    public void forEach_rotate_90_clockwise(final Allocation gIn, final Allocation gOut, final Script.LaunchOptions launchOptions) {
        if(!gIn.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException(StringDecoder.decode(35933));
        }

        if(!gOut.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException(StringDecoder.decode(35933));
        }
        // The two allocations must match in count, X, Y, Z, faces and mipmaps; for example, a
        // 640x480 input with a 640x360 output differs in Y and throws.
        if ((gIn.getType().getCount() != gOut.getType().getCount()) ||
                (gIn.getType().getX() != gOut.getType().getX()) ||
                (gIn.getType().getY() != gOut.getType().getY()) ||
                (gIn.getType().getZ() != gOut.getType().getZ()) ||
                (gIn.getType().hasFaces() != gOut.getType().hasFaces()) ||
                (gIn.getType().hasMipmaps() != gOut.getType().hasMipmaps())) {
            throw new RSRuntimeException(StringDecoder.decode(35934));
        }
        forEach(1, gIn, gOut, null, launchOptions);
    }
}

/*
 * A JNA by-reference holder for a native boolean. It is stored as a 4-byte int where 1 means true,
 * and any nonzero value reads back as true.
 */
package com.jalvarel.jna.ptr;

import com.sun.jna.ptr.ByReference;

public final class BooleanByReference extends ByReference {

    public BooleanByReference() {
        this(false);
    }

    public BooleanByReference(boolean value) {
        // 4 bytes of native memory.
        super(Integer.SIZE / Byte.SIZE);
        setValue(value);
    }

    public boolean getValue() {
        return getPointer().getInt(0L) != 0;
    }

    public void setValue(boolean value) {
        getPointer().setInt(0L, value ? 1 : 0);
    }
}

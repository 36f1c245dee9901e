// Stand-in for Minecraft's IntArrayTag: an int array (a UUID is stored as four ints).
package net.minecraft.nbt;

import java.util.Arrays;

public final class IntArrayTag extends Tag {
    private final int[] data;

    /**
     * Copies the array in and out here; Minecraft's tag shares its array.
     */
    public IntArrayTag(int[] data) { this.data = data.clone(); }

    /** getAsIntArray */
    public int[] m_128648_() { return data.clone(); }

    @Override public byte m_7060_() { return TAG_INT_ARRAY; }
    @Override public Tag m_6426_() { return new IntArrayTag(data); }
    @Override public String m_7916_() { return Arrays.toString(data); }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
}

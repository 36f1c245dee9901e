// Stand-in for Minecraft's Tag: a typed NBT value with its type id.
package net.minecraft.nbt;

public abstract class Tag {
    public static final int TAG_BYTE = 1, TAG_INT = 3, TAG_LONG = 4, TAG_DOUBLE = 6, TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10,
            TAG_INT_ARRAY = 11, TAG_ANY_NUMERIC = 99;

    Tag() {}

    /** getId */
    public abstract byte m_7060_();

    /** copy */
    public abstract Tag m_6426_();

    /** getAsString */
    public abstract String m_7916_();

    @Override public String toString() { return m_7916_(); }
}

// Stand-in for Minecraft's StringTag: a string value.
package net.minecraft.nbt;

public final class StringTag extends Tag {
    private final String data;

    /**
     * m_129297_ turns null into an empty string; Minecraft's StringTag throws on null.
     */
    private StringTag(String data) { this.data = data; }

    /** valueOf */
    public static StringTag m_129297_(String data) { return new StringTag(data == null ? "" : data); }

    @Override public byte m_7060_() { return TAG_STRING; }
    @Override public Tag m_6426_() { return this; }
    @Override public String m_7916_() { return data; }
    @Override public boolean equals(Object o) { return o instanceof StringTag t && t.data.equals(data); }
    @Override public int hashCode() { return data.hashCode(); }
}

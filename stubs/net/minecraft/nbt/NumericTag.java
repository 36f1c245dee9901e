// Stand-in for Minecraft's numeric tags (ByteTag, ShortTag, IntTag, LongTag, FloatTag, DoubleTag): a number with its type id.
package net.minecraft.nbt;

final class NumericTag extends Tag {
    final byte id;
    final Number value;

    NumericTag(int id, Number value) {
        this.id = (byte) id;
        this.value = value;
    }

    @Override public byte m_7060_() { return id; }
    @Override public Tag m_6426_() { return this; }
    @Override public String m_7916_() { return String.valueOf(value); }
    @Override public boolean equals(Object o) { return o instanceof NumericTag n && n.id == id && n.value.equals(value); }
    @Override public int hashCode() { return value.hashCode() * 31 + id; }
}

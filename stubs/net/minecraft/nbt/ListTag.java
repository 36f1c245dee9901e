// Stand-in for Minecraft's ListTag: a list of tags of one type; typed getters give 0/""/empty on a mismatch.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public final class ListTag extends Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public ListTag() {}

    public int size() { return list.size(); }

    public boolean isEmpty() { return list.isEmpty(); }

    /** Adds a tag; false when its type differs from the list's. */
    public boolean add(Tag tag) {
        if (type != 0 && tag.m_7060_() != type) return false;
        type = tag.m_7060_();
        return list.add(tag);
    }

    /** getCompound */
    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getString */
    public String m_128778_(int index) {
        if (index < 0 || index >= list.size()) return "";
        return list.get(index) instanceof StringTag s ? s.m_7916_() : "";
    }

    byte elementType() { return type; }

    @Override public byte m_7060_() { return TAG_LIST; }

    @Override public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.m_6426_());
        return copy;
    }

    /**
     * Gives Java's list text here, not Minecraft's SNBT form.
     */
    @Override public String m_7916_() { return list.toString(); }
    @Override public boolean equals(Object o) { return o instanceof ListTag l && l.list.equals(list); }
    @Override public int hashCode() { return list.hashCode(); }
}

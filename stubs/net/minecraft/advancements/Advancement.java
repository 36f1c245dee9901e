// Stand-in for Minecraft's Advancement: an id and the names of its criteria.
package net.minecraft.advancements;

import java.util.Collection;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class Advancement {
    private final ResourceLocation id;
    private final List<String> criteria;

    public Advancement(ResourceLocation id, Collection<String> criteria) {
        this.id = id;
        this.criteria = List.copyOf(criteria);
    }

    /** getId */
    public ResourceLocation m_138327_() { return id; }

    /** The criteria names, in file order. */
    public List<String> getCriteria() { return criteria; }

    @Override public String toString() { return "Advancement[" + id + "]"; }
}

// Stand-in for Minecraft's BlockTags: block tag keys.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    private BlockTags() {}

    /** Forge's create */
    public static TagKey<Block> create(ResourceLocation location) { return TagKey.m_203882_(Registries.BLOCK, location); }
}

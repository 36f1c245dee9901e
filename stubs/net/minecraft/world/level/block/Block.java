// Stand-in for Minecraft's Block: a kind of block with its one state; its id is its key in
// ForgeRegistries.BLOCKS.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class Block {
    private final BlockState defaultState = new BlockState(this);

    public Block() {}

    /** defaultBlockState */
    public final BlockState m_49966_() { return defaultState; }

    @Override public String toString() { ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this); return "Block{" + id + "}"; }
}

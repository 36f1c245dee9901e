// Stand-in for Minecraft's BlockState: the state of a block at a position (one per block here).
package net.minecraft.world.level.block.state;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.Block;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    /** getBlock */
    public Block m_60734_() { return block; }

    /** isAir */
    public boolean m_60795_() { return block instanceof AirBlock; }

    /** is(tag) */
    public boolean m_204336_(TagKey<Block> tag) { return tag.contains(block); }

    @Override public String toString() { return "BlockState" + block; }
}

// Stand-in for Minecraft's BlockEntity: data attached to a block position, with Forge's persistent data.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    private final BlockPos pos;
    private final BlockState state;
    private final CompoundTag persistentData = new CompoundTag();
    private Level level;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.pos = pos.m_7949_();
        this.state = state;
    }

    /** Forge: data kept on the block entity, for mods. */
    public CompoundTag getPersistentData() { return persistentData; }

    /** getBlockPos */
    public BlockPos m_58899_() { return pos; }

    /** getLevel */
    public Level m_58904_() { return level; }

    public void setLevel(Level level) { this.level = level; }

    /** setChanged: marks it for saving; nothing to do here */
    public void m_6596_() {}
}

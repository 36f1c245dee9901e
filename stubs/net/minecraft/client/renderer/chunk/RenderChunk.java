// Stand-in for Minecraft's RenderChunk: the copy of a level's blocks that a chunk is drawn from.
package net.minecraft.client.renderer.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class RenderChunk {
    private final Level level;

    /**
     * Reads the live level here; Minecraft's reads block states copied when it is built.
     */
    public RenderChunk(Level level) { this.level = level; }

    /** getBlockState */
    public BlockState m_8055_(BlockPos pos) { return level.m_8055_(pos); }
}

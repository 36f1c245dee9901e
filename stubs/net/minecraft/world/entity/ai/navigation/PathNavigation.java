// Stand-in for Minecraft's PathNavigation: where a mob is walking to, if anywhere.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;

public class PathNavigation {
    private BlockPos destination;

    public void moveTo(BlockPos destination) { this.destination = destination; }

    public BlockPos getDestination() { return destination; }

    /** isDone */
    public boolean m_26571_() { return destination == null; }

    /** stop */
    public void m_26573_() { destination = null; }
}

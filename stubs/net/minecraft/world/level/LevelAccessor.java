// Stand-in for Minecraft's LevelAccessor: what procedures reach of a level through their world argument.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public interface LevelAccessor extends BlockGetter {
    /** isClientSide */
    boolean m_5776_();

    /** getServer */
    MinecraftServer m_7654_();

    /** setBlock */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    /** getEntitiesOfClass */
    <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter);

    /** getEntitiesOfClass, spectators left out */
    <T extends Entity> List<T> m_45976_(Class<T> type, AABB box);
}

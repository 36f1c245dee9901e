// Stand-in for JujutsuCraft's DomainBlock: the barrier block of a domain, which has a DomainBlockEntity.
package net.mcreator.jujutsucraft.block;

import net.mcreator.jujutsucraft.block.entity.DomainBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class DomainBlock extends Block implements EntityBlock {
    public DomainBlock() {}

    /** newBlockEntity */
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new DomainBlockEntity(pos, state); }
}

// Stand-in for JujutsuCraft's DomainBlockEntity: the block entity of a DomainBlock.
package net.mcreator.jujutsucraft.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class DomainBlockEntity extends BlockEntity {
    public DomainBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }
}

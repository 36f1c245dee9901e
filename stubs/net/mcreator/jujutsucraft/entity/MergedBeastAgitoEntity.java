// Stand-in for JujutsuCraft's MergedBeastAgitoEntity: a plain mob of its own class.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class MergedBeastAgitoEntity extends Mob {
    public MergedBeastAgitoEntity(EntityType<? extends MergedBeastAgitoEntity> type, Level level) { super(type, level); }
}

// Stand-in for JujutsuCraft's DivineDogTotalityEntity: a plain mob of its own class.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class DivineDogTotalityEntity extends Mob {
    public DivineDogTotalityEntity(EntityType<? extends DivineDogTotalityEntity> type, Level level) { super(type, level); }
}

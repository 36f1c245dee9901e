// Stand-in for JujutsuCraft's ItadoriYujiEntity: a plain mob of its own class.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class ItadoriYujiEntity extends Mob {
    public ItadoriYujiEntity(EntityType<? extends ItadoriYujiEntity> type, Level level) { super(type, level); }
}

// Stand-in for JujutsuCraft's ItadoriYujiShibuyaEntity: a plain mob of its own class.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class ItadoriYujiShibuyaEntity extends Mob {
    public ItadoriYujiShibuyaEntity(EntityType<? extends ItadoriYujiShibuyaEntity> type, Level level) { super(type, level); }
}

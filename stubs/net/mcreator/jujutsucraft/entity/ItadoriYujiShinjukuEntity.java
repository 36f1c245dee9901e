// Stand-in for JujutsuCraft's ItadoriYujiShinjukuEntity: a plain mob of its own class.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class ItadoriYujiShinjukuEntity extends Mob {
    public ItadoriYujiShinjukuEntity(EntityType<? extends ItadoriYujiShinjukuEntity> type, Level level) { super(type, level); }
}

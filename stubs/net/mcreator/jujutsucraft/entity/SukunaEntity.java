// Stand-in for JujutsuCraft's SukunaEntity: a plain mob of its own class.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class SukunaEntity extends Mob {
    public SukunaEntity(EntityType<? extends SukunaEntity> type, Level level) { super(type, level); }
}

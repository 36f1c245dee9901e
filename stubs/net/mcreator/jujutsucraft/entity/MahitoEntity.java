// Stand-in for JujutsuCraft's MahitoEntity: a plain mob of its own class.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class MahitoEntity extends Mob {
    public MahitoEntity(EntityType<? extends MahitoEntity> type, Level level) { super(type, level); }
}

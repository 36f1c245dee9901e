// Stand-in for JujutsuCraft's RikaEntity: a plain mob of its own class.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class RikaEntity extends Mob {
    public RikaEntity(EntityType<? extends RikaEntity> type, Level level) { super(type, level); }
}

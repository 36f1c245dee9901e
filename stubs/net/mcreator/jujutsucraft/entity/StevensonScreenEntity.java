// Stand-in for JujutsuCraft's StevensonScreenEntity: a plain mob of its own class.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class StevensonScreenEntity extends Mob {
    public StevensonScreenEntity(EntityType<? extends StevensonScreenEntity> type, Level level) { super(type, level); }
}

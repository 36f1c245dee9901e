// Stand-in for JujutsuCraft's Rika2Entity: a plain mob of its own class.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Rika2Entity extends Mob {
    public Rika2Entity(EntityType<? extends Rika2Entity> type, Level level) { super(type, level); }
}

// Stand-in for JujutsuCraft's RozetsuShikigamiVessel2Entity: a plain mob of its own class.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class RozetsuShikigamiVessel2Entity extends Mob {
    public RozetsuShikigamiVessel2Entity(EntityType<? extends RozetsuShikigamiVessel2Entity> type, Level level) { super(type, level); }
}

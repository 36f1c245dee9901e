// Stand-in for JujutsuCraft's RozetsuShikigamiVesselEntity: a plain mob of its own class.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class RozetsuShikigamiVesselEntity extends Mob {
    public RozetsuShikigamiVesselEntity(EntityType<? extends RozetsuShikigamiVesselEntity> type, Level level) { super(type, level); }
}

// Stand-in for JujutsuCraft's RozetsuShikigamiEntity: a plain mob of its own class.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class RozetsuShikigamiEntity extends Mob {
    public RozetsuShikigamiEntity(EntityType<? extends RozetsuShikigamiEntity> type, Level level) { super(type, level); }
}

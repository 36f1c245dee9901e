// Stand-in for JujutsuCraft's ShikigamiHeterocephalusGlaberEntity: a plain mob of its own class.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class ShikigamiHeterocephalusGlaberEntity extends Mob {
    public ShikigamiHeterocephalusGlaberEntity(EntityType<? extends ShikigamiHeterocephalusGlaberEntity> type, Level level) { super(type, level); }
}

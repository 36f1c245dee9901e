// Stand-in for JujutsuCraft's ShikigamiPterosaurEntity: a plain mob of its own class.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class ShikigamiPterosaurEntity extends Mob {
    public ShikigamiPterosaurEntity(EntityType<? extends ShikigamiPterosaurEntity> type, Level level) { super(type, level); }
}

// Stand-in for JujutsuCraft's DomainExpansionEntityEntity: a plain mob of its own class.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class DomainExpansionEntityEntity extends Mob {
    public DomainExpansionEntityEntity(EntityType<? extends DomainExpansionEntityEntity> type, Level level) { super(type, level); }
}

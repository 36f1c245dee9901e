// Stand-in for JujutsuCraft's RabbitEscapeEntity: a plain mob of its own class.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class RabbitEscapeEntity extends Mob {
    public RabbitEscapeEntity(EntityType<? extends RabbitEscapeEntity> type, Level level) { super(type, level); }
}

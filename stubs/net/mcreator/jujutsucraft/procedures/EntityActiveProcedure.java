// Stand-in for JujutsuCraft's EntityActiveProcedure: the execute signature the mod targets. Its body
// holds only the setHealth call the mod redirects (keeping the entity's health).
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.eventbus.api.Event;

public class EntityActiveProcedure {
    public static void execute(Event event, LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity instanceof LivingEntity _livEnt) _livEnt.m_21153_(_livEnt.m_21223_());
    }
}

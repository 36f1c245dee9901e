// Stand-in for JujutsuCraft's CeremonialSeaofLightActiveProcedure: the execute signature the mod targets. Its body holds
// only the host calls the mod's mixins target (its domain effect lookup and its sure-hit search box); it records
// what they give under stand-in keys ("domain_ticks" and "domain_targets", not the host's) so that it can be seen.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;

public class CeremonialSeaofLightActiveProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (!(entity instanceof LivingEntity living)) return;
        MobEffectInstance domain = living.m_21124_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get());
        if (domain != null) entity.getPersistentData().m_128347_("domain_ticks", domain.m_19557_());
        double radius = JujutsucraftModVariables.MapVariables.get(world).DomainExpansionRadius;
        AABB box = new AABB(x, y, z, x, y, z).m_82400_(radius);
        entity.getPersistentData().m_128405_("domain_targets", world.m_6443_(Entity.class, box, e -> e != entity).size());
    }
}

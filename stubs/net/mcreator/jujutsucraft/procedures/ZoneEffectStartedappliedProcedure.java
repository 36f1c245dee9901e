// Stand-in for JujutsuCraft's ZoneEffectStartedappliedProcedure: the execute signature the mod targets. Its body holds
// only the host calls the mod's mixin targets: the cursed energy gain from the 250.0 base and the 50.0 scale (here per
// ZONE level).
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class ZoneEffectStartedappliedProcedure {
    public static void execute(Entity entity) {
        if (!(entity instanceof LivingEntity living)) return;
        MobEffectInstance zone = living.m_21124_(JujutsucraftModMobEffects.ZONE.get());
        JujutsucraftModVariables.PlayerVariables vars = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(new JujutsucraftModVariables.PlayerVariables());
        vars.PlayerCursePowerChange += 250.0 + 50.0 * (zone == null ? 0 : zone.m_19564_());
    }
}

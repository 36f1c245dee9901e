// Stand-in for JujutsuCraft's DomainAmplificationOnEffectActiveTickProcedure: the execute signature the mod targets. Its
// body holds only the host calls the mod's mixin targets: the 2.0 cursed energy cost and the UNSTABLE it gives.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class DomainAmplificationOnEffectActiveTickProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (!(entity instanceof LivingEntity living)) return;
        JujutsucraftModVariables.PlayerVariables vars = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(new JujutsucraftModVariables.PlayerVariables());
        vars.PlayerCursePowerChange -= 2.0;
        living.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.UNSTABLE.get(), 100, 0, false, false));
    }
}

// Stand-in for JujutsuCraft's DomainExpansionEffectExpiresProcedure: the execute signature the mod targets. Its body holds
// only the host calls the mod's mixin targets: the 600 timer and, in a lambda (run at once here), UNSTABLE given for it.
// It records the timer under the stand-in key "expire_timer" (not the host's) so that it can be seen.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class DomainExpansionEffectExpiresProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (!(entity instanceof LivingEntity living)) return;
        double timer = 600.0;
        entity.getPersistentData().m_128347_("expire_timer", timer);
        Runnable unstable = () -> living.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.UNSTABLE.get(), (int) timer, 0, false, false));
        unstable.run();
    }
}

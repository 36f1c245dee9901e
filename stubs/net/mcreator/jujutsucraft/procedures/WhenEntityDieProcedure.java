// Stand-in for JujutsuCraft's WhenEntityDieProcedure: the execute signature the mod targets. Its body
// holds only the calls the mod redirects: a dying mob that does not hold SUKUNA_EFFECT gives its
// target the kill ("kill_credit") once cnt_target is above 3.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.LevelAccessor;

public class WhenEntityDieProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity instanceof LivingEntity _livEnt && _livEnt.m_21023_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get())) return;
        if (!(entity instanceof Mob _mob)) return;
        LivingEntity target = _mob.m_5448_();
        if (target != null && entity.getPersistentData().m_128459_("cnt_target") > 3) target.getPersistentData().m_128379_("kill_credit", true);
    }
}

// Stand-in for JujutsuCraft's SukunaFingerFoodEatenProcedure: the execute signature the mod targets. Its body holds
// the reads the mod redirects (CursedSpirit, PlayerCurseTechnique, PlayerCurseTechnique2) and the branches they pick:
// a cursed spirit is left alone, Sukuna's vessels (Itadori 21, Sukuna 1, Megumi 6) get SUKUNA_EFFECT, anyone else dies.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class SukunaFingerFoodEatenProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (!(entity instanceof LivingEntity _entity)) return;
        if (entity.getPersistentData().m_128471_("CursedSpirit")) return;
        JujutsucraftModVariables.PlayerVariables vars = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(new JujutsucraftModVariables.PlayerVariables());
        double ct = vars.PlayerCurseTechnique;
        double ct2 = vars.PlayerCurseTechnique2;
        if (ct == 21 || ct2 == 21 || ct == 1 || ct2 == 1 || ct == 6 || ct2 == 6)
            _entity.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.SUKUNA_EFFECT.get(), 6000, 0, false, false));
        else
            _entity.m_6074_();
    }
}

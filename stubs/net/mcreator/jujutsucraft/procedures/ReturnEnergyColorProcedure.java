// Stand-in for JujutsuCraft's ReturnEnergyColorProcedure: the execute signature the mod targets. Its body holds the
// effect check the mod redirects: Jackpot gives the green code 4; otherwise the default code 1 (blue).
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class ReturnEnergyColorProcedure {
    public static double execute(Entity entity) {
        if (entity instanceof LivingEntity _livEnt && _livEnt.m_21023_(JujutsucraftModMobEffects.JACKPOT.get()))
            return 4;
        return 1;
    }
}

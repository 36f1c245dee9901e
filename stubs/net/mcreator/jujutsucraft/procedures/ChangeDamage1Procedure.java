// Stand-in for JujutsuCraft's ChangeDamage1Procedure: the execute signature the mod targets. Its body
// holds only the host's Sukuna-counter check, the two calls the mod redirects: 1 when the target
// counters (it holds SUKUNA_EFFECT or has an item inside), else 0.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;

public class ChangeDamage1Procedure {
    public static double execute(LevelAccessor world, Entity entity, Entity entityiterator) {
        ItemStack inside = ReturnInsideItemProcedure.execute(entityiterator);
        boolean sukuna = entityiterator instanceof LivingEntity _livEnt && _livEnt.m_21023_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get());
        return sukuna || !inside.m_41619_() ? 1 : 0;
    }
}

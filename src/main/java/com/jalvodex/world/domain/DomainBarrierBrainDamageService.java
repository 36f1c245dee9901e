package com.jalvodex.world.domain;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

/** Brain-damage check redirect for domain barriers. */
public final class DomainBarrierBrainDamageService {

    private DomainBarrierBrainDamageService() {
    }

    /**
     * For brain damage this answers "has the effect" only when its amplifier is 4 or more; any
     * other effect gets a plain presence check.
     */
    public static boolean redirectHasBrainDamageForDomain(LivingEntity living, MobEffect effect) {
        try {
            var brain = JujutsucraftModMobEffects.BRAIN_DAMAGE.get();
            if (effect == brain) {
                // Brain damage only counts once its amplifier is above 3
                try {
                    var inst = living.m_21124_(brain);
                    if (inst == null) return false;
                    int amp = inst.m_19564_();
                    // Amplifier 3 (level IV) and below is reported as absent even though the
                    // effect is present.
                    if (amp <= 3) return false;
                    return true;
                } catch (Throwable ignored) {
                    // fall through to normal lookup
                }
            }
        } catch (Throwable ignored) {
            // ignore and fall back to normal lookup
        }

        // Reached for every non-brain effect and whenever the amplifier read threw.
        try {
            var m = net.minecraft.world.entity.LivingEntity.class.getMethod("hasEffect", MobEffect.class);
            m.setAccessible(true);
            return (boolean) m.invoke(living, effect);
        } catch (Exception e) {
            return living.m_21023_(effect);
        }
    }
}

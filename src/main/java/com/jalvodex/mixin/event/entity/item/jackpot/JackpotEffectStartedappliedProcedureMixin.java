/*
 * Recolors the green cursed-energy particles that JackpotEffectStartedappliedProcedure.execute
 * spawns for player entities, using the number ReturnEnergyColorProcedure returns: 1 blue, 2
 * orange, 3 red, 5 purple, anything else green. Two redirects share this mapping. One swaps the
 * particle passed to ServerLevel's spawn call, and the other swaps the registry object read from
 * the green field. Where both apply, a particle already recolored by the field redirect no longer
 * equals green, so the spawn redirect passes it through unchanged.
 */
package com.jalvodex.mixin.event.entity.item.jackpot;

import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.mcreator.jujutsucraft.procedures.JackpotEffectStartedappliedProcedure;
import net.mcreator.jujutsucraft.procedures.ReturnEnergyColorProcedure;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.registries.RegistryObject;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * The jackpot "started" flash uses green cursed-energy particles. Swap the particle color
 * to the player's energy color at the ServerLevel spawn call.
 */
@Mixin(value = JackpotEffectStartedappliedProcedure.class, priority = 1000)
public class JackpotEffectStartedappliedProcedureMixin {

    /**
     * The trailing world and entity parameters are captured from execute's own arguments, which is
     * how the spawn call knows whose energy color to use.
     */
    @Redirect(
        method = "execute",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;m_8767_(Lnet/minecraft/core/particles/ParticleOptions;DDDIDDDD)I"),
        remap = false,
        require = 0
    )
    private static int jjt$replaceGreenCursedEnergyParticles(
        ServerLevel level,
        ParticleOptions particle,
        double x,
        double y,
        double z,
        int count,
        double dx,
        double dy,
        double dz,
        double speed,
        LevelAccessor world,
        Entity entity
    ) {
        ParticleOptions resolvedParticle = particle;
        // Any throwable during the lookup is swallowed, which leaves resolvedParticle as the
        // original, so the spawn still happens.
        try {
            SimpleParticleType green = JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_GREEN.get();
            // Registered particle types are single shared instances, so identity comparison is
            // enough; only green particles on a player are touched, and all other particles keep
            // their type.
            if (particle == green && entity instanceof Player) {
                double power = ReturnEnergyColorProcedure.execute(entity);
                if (power == 1) {
                    resolvedParticle = JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_BLUE.get();
                } else if (power == 2) {
                    resolvedParticle = JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_ORANGE.get();
                } else if (power == 3) {
                    resolvedParticle = JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_RED.get();
                } else if (power == 5) {
                    resolvedParticle = JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_PURPLE.get();
                } else {
                    // Any other value, for example 0 or 4, keeps green.
                    resolvedParticle = JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_GREEN.get();
                }
            }
        } catch (Throwable ignored) {
        }

        // Count, spread and speed are forwarded untouched, so only the color of the burst changes.
        return level.m_8767_(resolvedParticle, x, y, z, count, dx, dy, dz, speed);
    }

    @Redirect(
        method = "execute",
        at = @At(value = "FIELD", target = "Lnet/mcreator/jujutsucraft/init/JujutsucraftModParticleTypes;PARTICLE_CURSE_POWER_GREEN:Lnet/minecraftforge/registries/RegistryObject;"),
        remap = false,
        require = 0
    )
    private static RegistryObject<?> jjt$redirectJackpotCursedEnergyParticle(LevelAccessor level, Entity entity) {
        // Non-players keep the original green field, so mobs under Jackpot still show green.
        if (!(entity instanceof Player)) {
            return JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_GREEN;
        }

        // This uses the same mapping as the spawn redirect, but it returns the RegistryObject
        // itself, so execute's own get() on the field yields the chosen color; for example, power
        // 2 returns the orange object.
        double power = ReturnEnergyColorProcedure.execute(entity);
        if (power == 1) {
            return JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_BLUE;
        }
        if (power == 2) {
            return JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_ORANGE;
        }
        if (power == 3) {
            return JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_RED;
        }
        if (power == 5) {
            return JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_PURPLE;
        }
        // Unmapped values such as 0 or 4 fall through to green.
        return JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_GREEN;
    }
}

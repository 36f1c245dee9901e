/*
 * Keeps Rozetsu shikigami alive under AIShikigamiProcedure while the ROZETSU_SHIKIGAMI_PERSISTENT
 * config is on. A head injection zeroes a positive cnt_life on Shikigami-tagged entities before
 * execute runs. A redirect turns the procedure's "kill @s" command into a no-op returning 0 when
 * the command source entity counts as Rozetsu. Both hooks use jjt$isRozetsuShikigami, which
 * accepts three entity classes directly. Failing that, it accepts a Shikigami-tagged entity whose
 * stored owner passes HostPredicates.isPlayerTechnique with 43. Every hook swallows Throwables, so
 * the original procedure still runs when a check fails.
 */
package com.jalvodex.mixin.event.entity.ai.shikigami;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.util.HostPredicates;

import java.util.UUID;

import net.mcreator.jujutsucraft.entity.RozetsuShikigamiEntity;
import net.mcreator.jujutsucraft.entity.RozetsuShikigamiVessel2Entity;
import net.mcreator.jujutsucraft.entity.RozetsuShikigamiVesselEntity;
import net.mcreator.jujutsucraft.procedures.AIShikigamiProcedure;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Prevents Rozetsu Shikigami from despawning or being killed over time.
 * 
 * <p>The procedure uses the "kill @s" command; we intercept this and skip the kill
 * for persistent Rozetsu shikigami.</p>
 * 
 * <p>Applies to these Rozetsu shikigami types:</p>
 * <ul>
 *   <li>RozetsuShikigamiEntity</li>
 *   <li>RozetsuShikigamiVesselEntity</li>
 *   <li>RozetsuShikigamiVessel2Entity</li>
 * </ul>
 */
@Mixin(value = AIShikigamiProcedure.class, remap = false)
public class AIShikigamiProcedureMixin {

    /**
     * Before the procedure runs, clears a positive cnt_life when persistence is enabled
     * and the entity is a Rozetsu shikigami.
     */
    @Inject(
            method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
            at = @At("HEAD"),
            remap = false
    )
    private static void jjt$resetCntLifeForRozetsuPersistent(LevelAccessor world,
                                                            double x,
                                                            double y,
                                                            double z,
                                                            Entity entity,
                                                            CallbackInfo ci) {
        try {
            // The config is read on every call, so toggling it applies from the next call on.
            if (!JalvoDexConfigs.ROZETSU_SHIKIGAMI_PERSISTENT.get()) return;
            if (entity == null) return;

            if (!jjt$isRozetsuShikigami(entity)) return;

            // Only entities carrying the Shikigami flag are reset, even when they belong to one of
            // the three Rozetsu classes.
            if (!entity.getPersistentData().m_128471_("Shikigami")) return;
            // Zero and negative values are left alone: cnt_life 120 becomes 0, while -5 stays -5.
            if (entity.getPersistentData().m_128459_("cnt_life") > 0) {
                entity.getPersistentData().m_128347_("cnt_life", 0);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Redirects the "kill @s" command to do nothing for persistent Rozetsu shikigami.
     */
    @Redirect(
            method = "execute",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/commands/Commands;m_230957_(Lnet/minecraft/commands/CommandSourceStack;Ljava/lang/String;)I"),
            remap = false,
            require = 0
    )
    private static int jjt$preventRozetsuKill(Commands instance, CommandSourceStack source, String command) {
        try {
            // Only the exact string "kill @s" is intercepted; any other command, or a null source,
            // goes straight to the original call.
            if ("kill @s".equals(command) 
                    && JalvoDexConfigs.ROZETSU_SHIKIGAMI_PERSISTENT.get()
                    && source != null) {
                Entity srcEntity = source.m_81373_();
                if (srcEntity != null && jjt$isRozetsuShikigami(srcEntity)) {
                    // Returns 0 without dispatching the command, so the shikigami is not killed.
                    return 0;
                }
            }
        } catch (Throwable ignored) {
        }
        // Also reached after a swallowed exception, so a failing check still runs the command.
        return instance.m_230957_(source, command);
    }

    private static boolean jjt$isRozetsuShikigami(Entity entity) {
        // Direct entity type checks
        if (entity instanceof RozetsuShikigamiEntity) {
            return true;
        }
        if (entity instanceof RozetsuShikigamiVesselEntity) {
            return true;
        }
        if (entity instanceof RozetsuShikigamiVessel2Entity) {
            return true;
        }
        
        // Fallback: a tagged shikigami whose owner has technique 43
        try {
            // The fallback covers entities of any other class; an entity without the Shikigami
            // flag is rejected before any owner lookup.
            if (!entity.getPersistentData().m_128471_("Shikigami")) {
                return false;
            }
            String ownerRaw = null;
            // OWNER_UUID is read one of two ways: the first branch goes through m_128342_ and
            // toString, the second reads m_128461_ directly. Either way it ends up as a string
            // that is parsed below.
            if (entity.getPersistentData().m_128403_("OWNER_UUID")) {
                ownerRaw = entity.getPersistentData().m_128342_("OWNER_UUID").toString();
            } else if (entity.getPersistentData().m_128441_("OWNER_UUID")) {
                ownerRaw = entity.getPersistentData().m_128461_("OWNER_UUID");
            }
            if (ownerRaw == null || ownerRaw.isEmpty()) {
                return false;
            }
            // The owner lookup needs a ServerLevel; on any other level the fallback answers false.
            if (!(entity.m_9236_() instanceof ServerLevel server)) {
                return false;
            }
            try {
                // A malformed string makes fromString throw, which the inner catch turns into
                // false.
                UUID ownerUuid = UUID.fromString(ownerRaw);
                Entity owner = server.m_8791_(ownerUuid);
                // A null result from m_8791_ yields false before the technique check runs.
                return owner != null && HostPredicates.isPlayerTechnique(owner, 43.0D);
            } catch (Throwable ignored) {
                return false;
            }
        } catch (Throwable ignored) {
            return false;
        }
    }
}

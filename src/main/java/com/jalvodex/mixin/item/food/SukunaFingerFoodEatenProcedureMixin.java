/*
 * Changes how SukunaFingerFoodEatenProcedure.execute behaves for players by wrapping it with head
 * and return hooks and by redirecting its reads of the two technique fields. The head hook records
 * the entity in a thread-local. For a server player flagged CursedSpirit whose either technique
 * slot equals 21, it also clears that flag while the body runs. The return hook writes the flag
 * back and clears every thread-local. In between, the two field redirects use the recorded entity
 * to decide whether the body reads the real technique value or 0.
 */
package com.jalvodex.mixin.item.food;

import com.jalvodex.system.config.JalvoDexConfigs;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.SukunaFingerFoodEatenProcedure;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = SukunaFingerFoodEatenProcedure.class, remap = false, priority = 1100)
public class SukunaFingerFoodEatenProcedureMixin {

    /**
     * Per-thread state that carries the player and the flag value from the head hook to the return
     * hook, keeping executions on different threads apart.
     */
    private static final ThreadLocal<ServerPlayer> RESTORE_PLAYER = new ThreadLocal<>();
    private static final ThreadLocal<Boolean> RESTORE_VALUE = new ThreadLocal<>();
    /**
     * Entity of the current execute call, set before anything else at head so the field redirects,
     * which receive only the vars object, can tell whose values are being read.
     */
    private static final ThreadLocal<Entity> EXEC_ENTITY = new ThreadLocal<>();

    @Inject(
            method = {"execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V"},
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void jjt$temporarilyUnsetCursedSpiritForSpecialBranch(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        EXEC_ENTITY.set(entity);

        if (!(entity instanceof ServerPlayer player)) return;

        // Defaults to true, so a config read that throws still enables the special branch.
        boolean enabled = true;
        try {
            enabled = JalvoDexConfigs.SUKUNA_FINGER_SPECIAL_BRANCH_EVEN_IF_CURSED_SPIRIT.get();
        } catch (Throwable ignored) {
        }
        if (!enabled) return;

        boolean isCursedSpirit = false;
        try {
            // If reading CursedSpirit fails, nothing has been changed yet, so returning leaves the
            // procedure as it is.
            isCursedSpirit = player.getPersistentData().m_128471_("CursedSpirit");
        } catch (Throwable ignored) {
            return;
        }
        if (!isCursedSpirit) return;

        double ct1;
        double ct2;
        try {
            JujutsucraftModVariables.PlayerVariables vars = player
                    .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .orElse(new JujutsucraftModVariables.PlayerVariables());
            ct1 = vars.PlayerCurseTechnique;
            ct2 = vars.PlayerCurseTechnique2;
        } catch (Throwable ignored) {
            return;
        }

        // Either slot counts: for example, ct1 = 3.0 and ct2 = 21.0 still qualifies.
        boolean isSpecial = (Double.compare(ct1, 21.0) == 0) || (Double.compare(ct2, 21.0) == 0);
        if (!isSpecial) return;

        // Recorded before the write so the return hook knows to restore true; the value is always
        // true here because only flagged players reach this point.
        RESTORE_PLAYER.set(player);
        RESTORE_VALUE.set(true);

        try {
            player.getPersistentData().m_128379_("CursedSpirit", false);
        } catch (Throwable ignored) {
            // If clearing the flag fails, the restore state is dropped so the return hook writes
            // nothing.
            RESTORE_PLAYER.remove();
            RESTORE_VALUE.remove();
        }
    }

    @Inject(
            method = {"execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V"},
            at = @At("RETURN"),
            remap = false
    )
    private static void jjt$restoreCursedSpiritFlag(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        // Every thread-local is read and removed before any early return, so no state carries into
        // the next execute on this thread, whether or not the head hook changed anything.
        ServerPlayer player = RESTORE_PLAYER.get();
        Boolean value = RESTORE_VALUE.get();
        RESTORE_PLAYER.remove();
        RESTORE_VALUE.remove();
        EXEC_ENTITY.remove();

        // Both values are set only when the head hook cleared the flag; otherwise the player's
        // data is left untouched.
        if (player == null || value == null) return;
        try {
            player.getPersistentData().m_128379_("CursedSpirit", value);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Opcode 180 is GETFIELD, so each read of PlayerCurseTechnique inside execute is replaced by
     * this method's return value; writes to the field are not affected.
     */
    @Redirect(
            method = {"execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V"},
            at = @At(
                    value = "FIELD",
                    target = "Lnet/mcreator/jujutsucraft/network/JujutsucraftModVariables$PlayerVariables;PlayerCurseTechnique:D",
                    opcode = 180
            ),
            remap = false
    )
    private static double jjt$disableSukunaSuccessBranch(JujutsucraftModVariables.PlayerVariables vars) {
        double value = vars.PlayerCurseTechnique;

        Entity entity = EXEC_ENTITY.get();
        // Non-player entities, and calls where EXEC_ENTITY holds nothing, see the real value.
        if (!(entity instanceof Player player)) {
            return value;
        }
        // Players for whom the f_35937_ flag on m_150110_ is set also see the real value.
        if (player.m_150110_().f_35937_) {
            return value;
        }

        boolean itadoriOnly = true;
        try {
            // Unlike the head hook, a failing config read here returns the real value instead of
            // assuming the default.
            itadoriOnly = JalvoDexConfigs.SUKUNA_FINGER_ITADORI_ONLY.get();
        } catch (Throwable ignored) {
            return value;
        }
        if (!itadoriOnly) {
            return value;
        }

        // Only 1.0 and 6.0 are masked. For example, with itadoriOnly on, 6.0 reads as 0.0, while
        // 21.0 passes through unchanged.
        if (Double.compare(value, 1.0) != 0 && Double.compare(value, 6.0) != 0) {
            return value;
        }

        return 0.0;
    }

    @Redirect(
            method = {"execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V"},
            at = @At(
                    value = "FIELD",
                    target = "Lnet/mcreator/jujutsucraft/network/JujutsucraftModVariables$PlayerVariables;PlayerCurseTechnique2:D",
                    opcode = 180
            ),
            remap = false
    )
    private static double jjt$disableMegumiSuccessBranch(JujutsucraftModVariables.PlayerVariables vars) {
        // Same rules as the first redirect, applied to reads of PlayerCurseTechnique2, so a match
        // in either slot is masked independently.
        double value = vars.PlayerCurseTechnique2;

        Entity entity = EXEC_ENTITY.get();
        if (!(entity instanceof Player player)) {
            return value;
        }
        if (player.m_150110_().f_35937_) {
            return value;
        }

        boolean itadoriOnly = true;
        try {
            itadoriOnly = JalvoDexConfigs.SUKUNA_FINGER_ITADORI_ONLY.get();
        } catch (Throwable ignored) {
            return value;
        }
        if (!itadoriOnly) {
            return value;
        }

        if (Double.compare(value, 1.0) != 0 && Double.compare(value, 6.0) != 0) {
            return value;
        }

        return 0.0;
    }
}

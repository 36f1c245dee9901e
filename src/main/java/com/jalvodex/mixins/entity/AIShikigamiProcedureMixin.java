/*
 * Changes how AIShikigamiProcedure treats Rozetsu shikigami when
 * JalvoDexConfigs.ROZETSU_SHIKIGAMI_PERSISTENT is on. At the start of each execute run a positive
 * cnt_life is set back to 0, and any 'kill @s' the procedure issues is skipped when its source
 * entity qualifies. Both hooks share jjt$isRozetsuShikigami, which accepts the three Rozetsu
 * entity classes or a Shikigami-flagged entity whose owner, found in the same level, passes
 * HostPredicates.isPlayerTechnique with 43.0.
 */
package com.jalvodex.mixins.entity;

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

@Mixin(value = AIShikigamiProcedure.class, remap = false)
public class AIShikigamiProcedureMixin {
    /**
     * 在 Rozetsu 系列式神的 AI过程开始时，将其 persistent NBT 中大于0的 cnt_life 重置为0。
     */
    @Inject(method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V", at = @At("HEAD"), remap = false)
    private static void jjt$resetCntLifeForRozetsuPersistent(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        try {
            if (!JalvoDexConfigs.ROZETSU_SHIKIGAMI_PERSISTENT.get()) return;
            // The Shikigami flag is checked again here because the class test returns true without
            // reading the entity's data.
            if (entity == null) return;
            if (!jjt$isRozetsuShikigami(entity)) return;
            if (!entity.getPersistentData().m_128471_("Shikigami")) return;

            // 将 cnt_life重置为 0
            if (entity.getPersistentData().m_128459_("cnt_life") > 0) {
                entity.getPersistentData().m_128347_("cnt_life", 0);
            }
        } catch (Throwable ignored) {
            // Silently fail - 不影响游戏
        }
    }

    /**
     * 拦截 Rozetsu 系列实体对 kill 指令的调用，把 'kill @s' 替换为 no-op；
     * 以 RedirectMethod 的方式拦截 Commands.m_230957_，传入的第二个参数为执行的命令字符串
     */
    @Redirect(
        method = "execute",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/commands/Commands;m_230957_(Lnet/minecraft/commands/CommandSourceStack;Ljava/lang/String;)I"
        ),
        remap = false,
        require = 0
    )
    private static int jjt$preventRozetsuKill(Commands instance, CommandSourceStack source, String command) {
        // require = 0 leaves this redirect unapplied, instead of failing, when execute has no such
        // command call.
        try {
            // Only the exact string 'kill @s' is matched; other commands, or a kill from a source
            // that does not qualify, run normally.
            if ("kill @s".equals(command) && JalvoDexConfigs.ROZETSU_SHIKIGAMI_PERSISTENT.get() && source != null) {
                Entity srcEntity = source.m_81373_();
                // Returning 0 skips running the command.
                if (srcEntity != null && jjt$isRozetsuShikigami(srcEntity)) {
                    // 阻止击杀；返回 0 表示未执行
                    return 0;
                }
            }
        } catch (Throwable ignored) {
            // Silently fail
        }
        // 默认调用原始行为
        return instance.m_230957_(source, command);
    }

    /**
     * 查询该实体是否为 Rozetsu 系列式神，或者是召唤者术式为 43 的玩家的式神
     */
    private static boolean jjt$isRozetsuShikigami(Entity srcEntity) {
        // 对类型进行快速判断，避免 persistent data & owner 查询
        if (srcEntity instanceof RozetsuShikigamiEntity
                || srcEntity instanceof RozetsuShikigamiVesselEntity
                || srcEntity instanceof RozetsuShikigamiVessel2Entity) {
            return true;
        }

        try {
            if (!srcEntity.getPersistentData().m_128471_("Shikigami")) return false;

            // OWNER_UUID is accepted in UUID or string form and turned into a string before
            // parsing.
            String ownerRaw = null;
            if (srcEntity.getPersistentData().m_128403_("OWNER_UUID")) {
                ownerRaw = srcEntity.getPersistentData().m_128342_("OWNER_UUID").toString();
            } else if (srcEntity.getPersistentData().m_128441_("OWNER_UUID")) {
                ownerRaw = srcEntity.getPersistentData().m_128461_("OWNER_UUID");
            }
            if (ownerRaw == null || ownerRaw.isEmpty()) return false;

            // The owner must be found in the same server level; if it is not there, this returns
            // false.
            if (!(srcEntity.m_9236_() instanceof ServerLevel server)) return false;
            try {
                // A malformed string makes fromString throw, which is caught and treated as not
                // Rozetsu, so the kill goes ahead.
                UUID ownerUuid = UUID.fromString(ownerRaw);
                Entity owner = server.m_8791_(ownerUuid);
                return owner != null && HostPredicates.isPlayerTechnique(owner, 43.0);
            } catch (Throwable ignored) {
                return false; // 异常情况下默认不阻止其被移除
            }
        } catch (Throwable ignored) {
            return false;
        }
    }
}

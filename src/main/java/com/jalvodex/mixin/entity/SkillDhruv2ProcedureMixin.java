/*
 * Removes Dhruv barriers tied to shikigami UUIDs during SkillDhruv2Procedure.execute. This happens
 * when a stored UUID under any key starting with SHIKIGAMI_DHRUV2_ is read, and just before an
 * entity goes through the redirected m_146870_ call. The procedure's own values and calls are left
 * intact.
 */
package com.jalvodex.mixin.entity;

import com.jalvodex.world.domain.DhruvBarrierLifecycleService;

import net.mcreator.jujutsucraft.procedures.SkillDhruv2Procedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Clean up Dhruv barriers in SkillDhruv2Procedure using the shikigami UUID stored in the host's data,
 * and before a shikigami is discarded.
 */
@Mixin(value = SkillDhruv2Procedure.class, remap = false)
public class SkillDhruv2ProcedureMixin {
    /**
     * Matching is by prefix, so a key like SHIKIGAMI_DHRUV2_1 triggers cleanup while
     * SHIKIGAMI_DHRUV2 alone does not; the null check guards startsWith. Execute's world and
     * entity arguments are captured, cleanup needs a ServerLevel, and the tag value is returned as
     * read in every branch.
     */
    @Redirect(method = "execute", at = @At(value = "INVOKE", target = "Lnet/minecraft/nbt/CompoundTag;m_128461_(Ljava/lang/String;)Ljava/lang/String;"), remap = false)
    private static String jjt$cleanupDhruvBarriersByHostTrackedUuid(CompoundTag tag, String key, LevelAccessor world, Entity entity) {
        String raw = tag.m_128461_(key);
        if (key != null && key.startsWith("SHIKIGAMI_DHRUV2_") && world instanceof ServerLevel level) {
            java.util.UUID previousShikigamiUuid = jjt$parseUuid(raw);
            if (previousShikigamiUuid != null) {
                // Use previously stored shikigami UUID to clean up the barriers it placed.
                DhruvBarrierLifecycleService.removeAllPlacedBy(level, previousShikigamiUuid);
            }
            return raw;
        }
        return raw;
    }

    /**
     * Cleanup by m_20148_ happens first and then the original m_146870_ runs; both are skipped for
     * a null entity.
     */
    @Redirect(method = "execute", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;m_146870_()V"), remap = false)
    private static void jjt$cleanupDhruvBarriersBeforeDiscard(Entity entity) {
        if (entity != null && entity.m_9236_() instanceof ServerLevel level) {
            DhruvBarrierLifecycleService.removeAllPlacedBy(level, entity.m_20148_());
        }
        if (entity != null) {
            entity.m_146870_();
        }
    }

    /**
     * Returns null for null, empty or unparseable text, so a bad stored value causes no cleanup
     * rather than an exception inside execute.
     */
    private static java.util.UUID jjt$parseUuid(String raw) {
        if (raw == null || raw.isEmpty()) {
            return null;
        }
        try {
            return java.util.UUID.fromString(raw);
        } catch (Throwable ignored) {
            return null;
        }
    }
}

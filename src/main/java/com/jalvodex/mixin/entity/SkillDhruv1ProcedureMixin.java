/*
 * Removes the Dhruv barriers tied to a shikigami UUID during SkillDhruv1Procedure.execute. This
 * happens once when the host's stored UUID under SHIKIGAMI_DHRUV1 is read, and again just before
 * an entity goes through the redirected m_146870_ call. Both redirects leave the procedure's own
 * values and calls intact.
 */
package com.jalvodex.mixin.entity;

import com.jalvodex.world.domain.DhruvBarrierLifecycleService;

import net.mcreator.jujutsucraft.procedures.SkillDhruv1Procedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Clean up Dhruv barriers in SkillDhruv1Procedure using the shikigami UUID stored in the host's data,
 * and before a shikigami is discarded.
 */
@Mixin(value = SkillDhruv1Procedure.class, remap = false)
public class SkillDhruv1ProcedureMixin {
    /**
     * The extra world and entity parameters capture execute's arguments. The tag value is read
     * first and returned unchanged whatever the key, so only the side effect differs. Cleanup runs
     * only for the exact key on a ServerLevel, and is skipped when the value does not parse.
     */
    @Redirect(method = "execute", at = @At(value = "INVOKE", target = "Lnet/minecraft/nbt/CompoundTag;m_128461_(Ljava/lang/String;)Ljava/lang/String;"), remap = false)
    private static String jjt$cleanupDhruvBarriersByHostTrackedUuid(CompoundTag tag, String key, LevelAccessor world, Entity entity) {
        String raw = tag.m_128461_(key);
        if ("SHIKIGAMI_DHRUV1".equals(key) && world instanceof ServerLevel level) {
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
     * Barrier removal by the entity's m_20148_ value must run before m_146870_ is called; a null
     * entity skips both steps.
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
     * Null, empty or malformed text such as "abc" yields null, the last because UUID.fromString
     * throws. A bad stored value therefore causes no cleanup rather than an exception in execute.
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

/*
 * Removes barriers left by Dhruv shikigami while the first Dhruv skill procedure runs. Every
 * string that execute reads from an NBT tag passes through the first redirect. On a server level,
 * it clears barriers placed under the UUID stored at SHIKIGAMI_DHRUV1 and then hands back the
 * stored string unchanged. Every discard call in execute passes through the second redirect, which
 * clears the entity's own barriers first. Both redirects use
 * DhruvBarrierLifecycleService.removeAllPlacedBy and share no state.
 */
package com.jalvodex.mixin.event.entity.skill.dhruv_1;

import com.jalvodex.world.domain.DhruvBarrierLifecycleService;

import java.util.UUID;

import net.mcreator.jujutsucraft.procedures.SkillDhruv1Procedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = SkillDhruv1Procedure.class, remap = false)
public class SkillDhruv1ProcedureMixin {

    // Stage 1: on re-cast, clean up barriers placed by the previous shikigami.
    // NBT key "SHIKIGAMI_DHRUV1" stores the previous shikigami UUID string.
    @Redirect(
            method = "execute",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/nbt/CompoundTag;m_128461_(Ljava/lang/String;)Ljava/lang/String;"
            ),
            remap = false
    )
    private static String jjt$cleanupDhruvBarriersByHostTrackedUuid(CompoundTag tag, String key, LevelAccessor world, Entity entity) {
        // Reads first, so the procedure gets the tag's real value for every key; the cleanup below
        // adds only side effects.
        String raw = tag.m_128461_(key);
        if (!"SHIKIGAMI_DHRUV1".equals(key)) return raw;
        // Other LevelAccessor types, such as a client level, skip the cleanup.
        if (!(world instanceof ServerLevel level)) return raw;

        // An absent key gives an empty string, which parses to null, so nothing is removed.
        UUID previousShikigamiUuid = jjt$parseUuid(raw);
        if (previousShikigamiUuid != null) {
            DhruvBarrierLifecycleService.removeAllPlacedBy(level, previousShikigamiUuid);
        }
        return raw;
    }

    // Stage 2: before the entity is discarded, remove the barriers it placed.
    @Redirect(
            method = "execute",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/Entity;m_146870_()V"
            ),
            remap = false
    )
    private static void jjt$cleanupDhruvBarriersBeforeDiscard(Entity entity) {
        // Barriers are removed while the entity still exists in its level, before the discard
        // below, using its own UUID as the placer.
        if (entity != null && entity.m_9236_() instanceof ServerLevel level) {
            DhruvBarrierLifecycleService.removeAllPlacedBy(level, entity.m_20148_());
        }
        // A null entity is skipped rather than dereferenced, so execute continues past this call.
        if (entity != null) {
            entity.m_146870_();
        }
    }

    /**
     * Returns null for null, empty or unparsable input; a malformed string makes UUID.fromString
     * throw, and that is caught here.
     */
    private static UUID jjt$parseUuid(String raw) {
        if (raw == null || raw.isEmpty()) return null;
        try {
            return UUID.fromString(raw);
        } catch (Throwable ignored) {
            return null;
        }
    }
}

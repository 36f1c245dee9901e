/*
 * Removes barriers left by Dhruv shikigami while the second Dhruv skill procedure runs. Every
 * string that execute reads from an NBT tag passes through the first redirect. On a server level,
 * when the key starts with SHIKIGAMI_DHRUV2_, it clears barriers placed under the stored UUID and
 * returns the string unchanged. Each such key read in one call triggers its own cleanup. The
 * second redirect clears an entity's barriers just before each discard in execute.
 */
package com.jalvodex.mixin.event.entity.skill.dhruv_2;

import com.jalvodex.world.domain.DhruvBarrierLifecycleService;

import java.util.UUID;

import net.mcreator.jujutsucraft.procedures.SkillDhruv2Procedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = SkillDhruv2Procedure.class, remap = false)
public class SkillDhruv2ProcedureMixin {

    // Stage 1: on re-cast, clean up barriers placed by the previous shikigami.
    // NBT keys starting with "SHIKIGAMI_DHRUV2_" store the previous shikigami UUID string.
    @Redirect(
            method = "execute",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/nbt/CompoundTag;m_128461_(Ljava/lang/String;)Ljava/lang/String;"
            ),
            remap = false
    )
    private static String jjt$cleanupDhruvBarriersByHostTrackedUuid(CompoundTag tag, String key, LevelAccessor world, Entity entity) {
        // Reads first, so the procedure gets the tag's real value for every key.
        String raw = tag.m_128461_(key);
        // The null check comes first because startsWith on a null key would throw. Any key with
        // this prefix matches, whatever follows it.
        if (key == null || !key.startsWith("SHIKIGAMI_DHRUV2_")) return raw;
        if (!(world instanceof ServerLevel level)) return raw;

        // An empty or malformed stored string parses to null and removes nothing.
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
        // Cleanup runs before the discard, using the entity's own UUID as the placer of the
        // barriers.
        if (entity != null && entity.m_9236_() instanceof ServerLevel level) {
            DhruvBarrierLifecycleService.removeAllPlacedBy(level, entity.m_20148_());
        }
        // A null entity is skipped, so execute continues without a discard.
        if (entity != null) {
            entity.m_146870_();
        }
    }

    /**
     * Returns null for null, empty or unparsable input, because the exception from UUID.fromString
     * is caught.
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

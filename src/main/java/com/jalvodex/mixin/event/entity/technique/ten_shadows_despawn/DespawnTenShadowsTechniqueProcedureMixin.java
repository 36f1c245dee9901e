/*
 * Takes over DespawnTenShadowsTechniqueProcedure.execute for a player whose "skill" value rounds
 * to 604 and whose "friend_num" is nonzero. It gathers the Ambush-flagged ten_shadows_technique
 * entities near (x, y, z) that share that friend_num. The list is sorted by lifetime, and only the
 * first entity is handled. That entity is first passed to TenShadowsTechniqueProcedure.execute
 * while the owner's m_20260_ flag is forced true. If m_6084_ is still true afterwards, the entity
 * gets "flag_despawn". In both cases "cnt4" is reset to 0 and the original procedure is cancelled.
 * Other entities and skills run the original unchanged.
 */
package com.jalvodex.mixin.event.entity.technique.ten_shadows_despawn;

import java.util.Comparator;
import java.util.List;

import net.mcreator.jujutsucraft.procedures.DespawnTenShadowsTechniqueProcedure;
import net.mcreator.jujutsucraft.procedures.TenShadowsTechniqueProcedure;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = DespawnTenShadowsTechniqueProcedure.class, remap = false)
public class DespawnTenShadowsTechniqueProcedureMixin {

    @Unique
    private static final int JJT_CANCEL_SKILL_ID = 604;

    @Unique
    private static final double JJT_SEARCH_RADIUS = 128.0D;

    @Inject(
            method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
            at = @At("HEAD"),
            remap = false,
            cancellable = true
    )
    private static void jjt$cancelCollectNewestFirst(
            LevelAccessor world,
            double x,
            double y,
            double z,
            Entity entity,
            CallbackInfo ci
    ) {
        if (jjt$handleCancelCollect(world, x, y, z, entity)) {
            ci.cancel();
        }
    }

    @Unique
    private static boolean jjt$handleCancelCollect(
            LevelAccessor world,
            double x,
            double y,
            double z,
            Entity entity
    ) {
        if (!(entity instanceof Player owner)) {
            return false;
        }

        // Rounding lets near values match: a value of 604.4 rounds to 604 and is handled, while
        // 604.6 rounds to 605 and falls through to the original procedure.
        if (Math.round(owner.getPersistentData().m_128459_("skill")) != JJT_CANCEL_SKILL_ID) {
            return false;
        }

        double friendNum = owner.getPersistentData().m_128459_("friend_num");

        // A friend_num of zero leaves the original procedure to run, because no candidate is
        // matched against it.
        if (friendNum == 0.0D) {
            return false;
        }

        List<Entity> candidates = jjt$collectCandidates(world, x, y, z, owner, friendNum);

        // The original procedure is still cancelled even when nothing matches, with cnt4 reset.
        if (candidates.isEmpty()) {
            owner.getPersistentData().m_128347_("cnt4", 0.0D);
            return true;
        }

        // Each call handles at most one entity, the first in the sort order; later candidates wait
        // for later calls.
        Entity candidate = candidates.get(0);

        boolean oldSneak = owner.m_6144_();
        // The earlier m_6144_ value is restored in the finally block, even when the reclaim call
        // throws. If it throws, the exception still propagates and cnt4 is not reset.
        owner.m_20260_(true);

        try {
            if (!jjt$tryHostShiftReclaim(world, owner, candidate)) {
                candidate.getPersistentData().m_128379_("flag_despawn", true);
            }
        } finally {
            owner.m_20260_(oldSneak);
        }

        owner.getPersistentData().m_128347_("cnt4", 0.0D);
        return true;
    }

    @Unique
    private static List<Entity> jjt$collectCandidates(
            LevelAccessor world,
            double x,
            double y,
            double z,
            Player owner,
            double friendNum
    ) {
        // A non-Level accessor yields no candidates, which the caller treats as the empty case
        // above.
        if (!(world instanceof Level level)) {
            return List.of();
        }

        Vec3 center = new Vec3(x, y, z);

        // The tag key is rebuilt on every call from the jujutsucraft namespace in the entity type
        // registry.
        TagKey<EntityType<?>> tenShadowsTag = TagKey.m_203882_(
                Registries.f_256939_,
                ResourceLocation.fromNamespaceAndPath("jujutsucraft", "ten_shadows_technique")
        );

        // The search box is built from JJT_SEARCH_RADIUS around the given coordinates, not around
        // the owner. Every entity in it is fetched, then filtered with the ownership test.
        return level.m_6443_(
                        Entity.class,
                        new AABB(center, center).m_82400_(JJT_SEARCH_RADIUS),
                        e -> true
                )
                .stream()
                .filter(candidate -> jjt$isOwnedAmbushTenShadows(candidate, owner, friendNum, tenShadowsTag))
                .sorted(
                        Comparator
                                .comparingDouble(DespawnTenShadowsTechniqueProcedureMixin::jjt$lifetimeTicks)
                                .thenComparing(
                                        Comparator.comparingInt(Entity::m_19879_).reversed()
                                )
                )
                .toList();
    }

    @Unique
    private static boolean jjt$isOwnedAmbushTenShadows(
            Entity candidate,
            Player owner,
            double friendNum,
            TagKey<EntityType<?>> tenShadowsTag
    ) {
        // The owner is excluded even if it carries the tag.
        if (candidate == null || candidate == owner) {
            return false;
        }

        if (!candidate.m_6095_().m_204039_(tenShadowsTag)) {
            return false;
        }

        // Domain entities are skipped even when they are tagged and flagged Ambush.
        if (candidate.getPersistentData().m_128471_("domain_entity")) {
            return false;
        }

        if (!candidate.getPersistentData().m_128471_("Ambush")) {
            return false;
        }

        // This is exact double equality, so a friend_num of 3.0 matches only 3.0.
        return candidate.getPersistentData().m_128459_("friend_num") == friendNum;
    }

    @Unique
    private static double jjt$lifetimeTicks(Entity entity) {
        try {
            // A positive cnt_life is used as the lifetime. A value of zero or below, or any read
            // failure, falls back to the entity's f_19797_ field.
            double cntLife = entity.getPersistentData().m_128459_("cnt_life");
            if (cntLife > 0.0D) {
                return cntLife;
            }
        } catch (Throwable ignored) {
        }

        return entity.f_19797_;
    }

    @Unique
    private static boolean jjt$tryHostShiftReclaim(
            LevelAccessor world,
            Player owner,
            Entity candidate
    ) {
        if (world == null || owner == null || candidate == null) {
            return false;
        }

        // When m_6084_ is already false, true is returned so the caller sets no flag_despawn.
        if (!candidate.m_6084_()) {
            return true;
        }

        TenShadowsTechniqueProcedure.execute(
                world,
                candidate.m_20185_(),
                candidate.m_20186_(),
                candidate.m_20189_(),
                candidate,
                owner
        );

        // The result is true only if the procedure call turned m_6084_ false. Otherwise the caller
        // marks the candidate with flag_despawn.
        return !candidate.m_6084_();
    }
}

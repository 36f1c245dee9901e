/*
 * Lets a sneaking player take back their own Ten Shadows shikigami that were placed as an ambush.
 * A target qualifies only if its type is in the ten_shadows_technique entity tag, its data has
 * Ambush set and domain_entity unset, its owner UUID matches the player, and its friend_num equals
 * the player's. Each reclaim first restores the owner's technique flag for that shikigami, then
 * refunds part of its base curse power scaled by remaining health, and finally discards the entity
 * on the server. Escape rabbits are reclaimed as a group rather than one by one.
 */
package com.jalvodex.system.util;

import java.util.List;

import net.mcreator.jujutsucraft.entity.DivineDogTotalityEntity;
import net.mcreator.jujutsucraft.entity.MergedBeastAgitoEntity;
import net.mcreator.jujutsucraft.entity.RabbitEscapeEntity;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.ReturnTenShadowsNumProcedure;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class TenShadowsReclaimService {
    private static final TagKey<EntityType<?>> TEN_SHADOWS_TAG = TagKey.m_203882_(
            Registries.f_256939_,
            ResourceLocation.fromNamespaceAndPath("jujutsucraft", "ten_shadows_technique")
    );

    private TenShadowsReclaimService() {
    }

    /**
     * Returns true once the sneak and ownership checks pass, whatever count the rabbit group
     * reclaim yields, including 0 when the world is not a Level.
     */
    public static boolean tryReclaimOnShift(LevelAccessor world, double x, double y, double z, Entity target, Entity source) {
        if (!(source instanceof Player owner)) {
            return false;
        }

        if (!owner.m_6144_()) {
            return false;
        }

        if (!isOwnedTenShadowsAmbush(target, owner)) {
            return false;
        }

        if (target instanceof RabbitEscapeEntity rabbit) {
            reclaimRabbitGroup(world, owner, rabbit);
            return true;
        }

        reclaimSingle(owner, target);
        return true;
    }

    /**
     * Public entry point, so it repeats the ownership check itself and refunds at half rate.
     */
    public static boolean reclaimSingle(Player owner, Entity target) {
        if (owner == null || target == null || !isOwnedTenShadowsAmbush(target, owner)) {
            return false;
        }

        applyOwnerTechniqueRestore(owner, target);
        addReclaimCursePower(owner, target, 0.5D);
        discardEntity(target);
        return true;
    }

    /**
     * Returns how many rabbits were removed, and 0 when any argument is null or the world is not a
     * Level.
     */
    public static int reclaimRabbitGroup(LevelAccessor world, Player owner, RabbitEscapeEntity seed) {
        if (world == null || owner == null || seed == null || !(world instanceof Level level)) {
            return 0;
        }

        double friend = seed.getPersistentData().m_128459_("friend_num");
        Vec3 center = seed.m_20182_();
        // A zero-size box at the seed's position inflated by 64 on every side gives a cube 128
        // blocks wide centred on the seed.
        List<RabbitEscapeEntity> rabbits = level.m_45976_(
                RabbitEscapeEntity.class,
                new AABB(center, center).m_82400_(64.0D)
        );

        int reclaimed = 0;
        for (RabbitEscapeEntity rabbit : rabbits) {
            if (rabbit == null || !isOwnedTenShadowsAmbush(rabbit, owner)) {
                continue;
            }
            // Only rabbits whose friend_num exactly matches the seed's are taken, so other groups
            // nearby stay.
            if (Double.compare(rabbit.getPersistentData().m_128459_("friend_num"), friend) != 0) {
                continue;
            }

            applyOwnerTechniqueRestore(owner, rabbit);
            addReclaimCursePower(owner, rabbit, 0.5D);
            discardEntity(rabbit);
            reclaimed++;
        }

        return reclaimed;
    }

    private static boolean isOwnedTenShadowsAmbush(Entity target, Player owner) {
        if (target == null || owner == null) {
            return false;
        }

        if (!target.m_6095_().m_204039_(TEN_SHADOWS_TAG)) {
            return false;
        }

        var tag = target.getPersistentData();
        if (!tag.m_128471_("Ambush")) {
            return false;
        }
        if (tag.m_128471_("domain_entity")) {
            return false;
        }

        if (!ownerMatches(tag, owner)) {
            return false;
        }

        // CompoundTag returns 0 for a missing double, so a shikigami and an owner that both lack
        // friend_num still match.
        return Double.compare(tag.m_128459_("friend_num"), owner.getPersistentData().m_128459_("friend_num")) == 0;
    }

    private static boolean ownerMatches(CompoundTag tag, Player owner) {
        if (tag == null || owner == null) {
            return false;
        }

        // Prefer the binary UUID form, then fall back to a string UUID
        try {
            // The binary UUID form is checked first, and a read failure falls through to the
            // string form.
            if (tag.m_128403_("OWNER_UUID")) {
                return owner.m_20148_().equals(tag.m_128342_("OWNER_UUID"));
            }
        } catch (Throwable ignored) {
        }

        try {
            // With no OWNER_UUID key, or an empty string, the target counts as not owned.
            if (!tag.m_128441_("OWNER_UUID")) {
                return false;
            }
            String raw = tag.m_128461_("OWNER_UUID");
            if (raw == null || raw.isEmpty()) {
                return false;
            }
            return owner.m_20149_().equals(raw);
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static void applyOwnerTechniqueRestore(Player owner, Entity shikigami) {
        // The procedure's number is rounded into the key, so a result of 3.0 sets
        // TenShadowsTechnique3 to 1.
        double num = ReturnTenShadowsNumProcedure.execute(shikigami);
        owner.getPersistentData().m_128347_("TenShadowsTechnique" + Math.round(num), 1.0D);

        if (shikigami instanceof DivineDogTotalityEntity) {
            // A Divine Dog Totality also restores technique slots 1 and 2, but only where the
            // stored value is above -2; values at -2 or below are left as they are.
            if (owner.getPersistentData().m_128459_("TenShadowsTechnique1") > -2.0D) {
                owner.getPersistentData().m_128347_("TenShadowsTechnique1", 1.0D);
            }
            if (owner.getPersistentData().m_128459_("TenShadowsTechnique2") > -2.0D) {
                owner.getPersistentData().m_128347_("TenShadowsTechnique2", 1.0D);
            }
        }

        // A Merged Beast Agito likewise restores slot 4 under the same above -2 rule.
        if (shikigami instanceof MergedBeastAgitoEntity && owner.getPersistentData().m_128459_("TenShadowsTechnique4") > -2.0D) {
            owner.getPersistentData().m_128347_("TenShadowsTechnique4", 1.0D);
        }
    }

    private static void addReclaimCursePower(Player owner, Entity shikigami, double rate) {
        double base = shikigami.getPersistentData().m_128459_("BaseCursePower");
        double maxHealth = 1.0D;
        double health = 1.0D;
        if (shikigami instanceof LivingEntity living) {
            maxHealth = Math.max(living.m_21233_(), 1.0D);
            health = Math.max(living.m_21223_(), 0.0D);
        }
        // maxHealth is floored at 1 to avoid dividing by zero. Example: base 100 at rate 0.5 with
        // 10 of 20 health refunds 100 × 0.5 × 0.5 = 25, and a non-living shikigami keeps the ratio
        // at 1, giving 50.
        double refund = base * rate * (health / maxHealth);

        // The refund is added to PlayerCursePowerChange and synced; if the owner lacks the
        // capability, nothing is refunded.
        owner.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(cap -> {
            cap.PlayerCursePowerChange += refund;
            cap.syncPlayerVariables(owner);
        });
    }

    private static void discardEntity(Entity entity) {
        if (entity == null) {
            return;
        }

        // Only the server side removes the entity. On the client the technique flag and refund are
        // still applied, but the entity stays.
        if (!entity.m_9236_().m_5776_()) {
            entity.m_146870_();
        }
    }
}

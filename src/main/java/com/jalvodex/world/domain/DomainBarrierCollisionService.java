/*
 * Decides when an entity holding PHYSICAL_GIFTED_EFFECT at amplifier 4 or higher may pass through
 * barrier-tagged blocks in the upper shell of the nearest live domain entity, and when it ignores
 * battle pushback. Both public checks build a DomainContext through resolveDomainContext. That
 * method finds the closest DomainExpansionEntityEntity near a block position, takes the larger of
 * the configured and world-stored radius, and derives a floor and block-centred centre. The
 * service keeps no state between calls, and each check returns false whenever a step finds
 * nothing.
 */
package com.jalvodex.world.domain;

import com.jalvodex.system.config.JalvoDexConfigs;

import java.util.List;

import net.mcreator.jujutsucraft.entity.DomainExpansionEntityEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Lets fully physical-gifted entities ignore collision with the upper shell of
 * an active domain barrier and its battle pushback.
 */
public final class DomainBarrierCollisionService {

    /**
     * A block must carry this tag before any distance is measured.
     */
    private static final ResourceLocation BARRIER_TAG = ResourceLocation.fromNamespaceAndPath(
            "jujutsucraft",
            "barrier"
    );
    /**
     * Inclusive threshold: amplifier 4 and above counts, 3 does not.
     */
    private static final int FULL_PHYSICAL_GIFTED_AMPLIFIER = 4;
    /**
     * Sets how far inside the radius the shell starts. For example, radius 16 gives an inner edge
     * of 13.5.
     */
    private static final double INNER_SHELL_THICKNESS = 2.5D;
    /**
     * Outer slack shared by the shell band and the pushback check. Radius 16 gives an outer edge
     * of 16.75.
     */
    private static final double SHELL_EDGE_TOLERANCE = 0.75D;

    private DomainBarrierCollisionService() {
    }

    /**
     * Non-living entities and living ones without full gifting always collide normally. Otherwise
     * the block's position relative to the domain decides.
     */
    public static boolean shouldIgnoreCollision(BlockState state, BlockGetter level, BlockPos pos, Entity entity) {
        if (entity instanceof LivingEntity living) {
            if (!isFullPhysicalGifted(living)) {
                return false;
            }

            return isUpperHemisphereDomainShell(state, level, pos);
        }

        return false;
    }

    /**
     * Unlike the block check, this accepts any point above the floor within radius + 0.75 of the
     * centre, not just the shell band. For example, with centre (0.5, 64.5, 0.5) and radius 16, an
     * entity at (10.5, 70, 0.5) is about 11.41 away, so it returns true.
     */
    public static boolean shouldIgnoreBattlePushback(Entity entity) {
        if (entity instanceof LivingEntity living) {
            if (!isFullPhysicalGifted(living)) {
                return false;
            }

            Level world = living.m_9236_();
            // The domain is searched around the block containing the entity's position.
            DomainContext context = resolveDomainContext(world, BlockPos.m_274446_(living.m_20182_()));
            if (context == null) {
                return false;
            }
            // At or below the floor, the entity is never exempt.
            if (living.m_20186_() <= context.floorY) {
                return false;
            }

            // Uses the entity's raw coordinates, not a block centre.
            double dx = living.m_20185_() - context.centerX;
            double dy = living.m_20186_() - context.centerY;
            double dz = living.m_20189_() - context.centerZ;
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);

            return distance <= context.radius + SHELL_EDGE_TOLERANCE;
        }

        return false;
    }

    /**
     * Any exception during the effect lookup yields false, so collision and pushback stay normal.
     */
    private static boolean isFullPhysicalGifted(LivingEntity living) {
        try {
            MobEffect effect = JujutsucraftModMobEffects.PHYSICAL_GIFTED_EFFECT.get();
            if (effect == null) {
                return false;
            }

            MobEffectInstance instance = living.m_21124_(effect);
            return instance != null && instance.m_19564_() >= FULL_PHYSICAL_GIFTED_AMPLIFIER;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Returns true only for a barrier-tagged block, in a Level, strictly above the domain floor,
     * whose centre lies inside the shell band.
     */
    private static boolean isUpperHemisphereDomainShell(BlockState state, BlockGetter level, BlockPos pos) {
        if (state == null || level == null || pos == null) return false;
        // A tag key is created from BARRIER_TAG on each call.
        if (!state.m_204336_(net.minecraft.tags.BlockTags.create(BARRIER_TAG))) return false;
        // The entity search needs a Level, so any other BlockGetter is rejected.
        if (!(level instanceof Level world)) return false;

        DomainContext context = resolveDomainContext(world, pos);
        if (context == null) {
            return false;
        }

        double blockY = pos.m_123342_();
        // Blocks in the floor row or below are excluded, so only the upper hemisphere is passable.
        if (blockY <= context.floorY) {
            return false;
        }

        double blockCenterX = pos.m_123341_() + 0.5D;
        // Barrier surfaces are laid out relative to the domain's block grid, so
        // their collision checks must use the block's actual center coordinates.
        double blockCenterY = pos.m_123342_() + 0.5D;
        double blockCenterZ = pos.m_123343_() + 0.5D;

        // Example: centre (0.5, 64.5, 0.5), radius 16, block (0, 79, 5). The block centre is (0.5,
        // 79.5, 5.5), the distance is √250 ≈ 15.81, and 13.5 ≤ 15.81 ≤ 16.75 returns true.
        double dx = blockCenterX - context.centerX;
        double dy = blockCenterY - context.centerY;
        double dz = blockCenterZ - context.centerZ;
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);

        return isWithinShellBand(distance, context.radius);
    }

    /**
     * Both ends are inclusive. With a small radius the lower edge clamps at 0, so radius 2 accepts
     * the whole ball up to 2.75.
     */
    private static boolean isWithinShellBand(double distance, double radius) {
        // Accept a band from slightly inside the radius to slightly beyond it.
        double shellMin = Math.max(0.0D, radius - INNER_SHELL_THICKNESS);
        double shellMax = radius + SHELL_EDGE_TOLERANCE;
        return distance >= shellMin && distance <= shellMax;
    }

    private static DomainBarrierCollisionService.DomainContext resolveDomainContext(Level world, BlockPos pos) {
        // Null means no live domain is close enough, and callers then return false.
        DomainExpansionEntityEntity closest = findClosestDomain(world, pos);

        if (closest == null) return null;

        // This looks the radius up again, after findClosestDomain has already done so for its
        // search box.
        double radius = getDomainRadius(world);
        // Centers are snapped to the center of the block holding the domain, so they match the
        // block-center distances measured against them.
        double centerX = Math.floor(closest.m_20185_()) + 0.5D;
        double centerZ = Math.floor(closest.m_20189_()) + 0.5D;
        // A floor of 64 puts centreY at 64.5, the middle of the floor block row.
        double floorY = resolveFloorY(closest);
        double centerY = floorY + 0.5D;
        return new DomainBarrierCollisionService.DomainContext(radius, centerX, centerY, centerZ, floorY);
    }

    private static DomainExpansionEntityEntity findClosestDomain(Level world, BlockPos pos) {
        double radius = getDomainRadius(world);
        // The box reaches at least 8 blocks from the unit block on every side, and radius + 4 when
        // larger. Radius 16 gives 20.
        double searchRadius = Math.max(radius + 4.0D, 8.0D);
        AABB searchBox = new AABB(pos).m_82400_(searchRadius);
        // Only non-null domain entities for which m_6084_ returns true are kept.
        List<DomainExpansionEntityEntity> domains = world.m_6443_(
                DomainExpansionEntityEntity.class,
                searchBox,
                entity -> entity != null && entity.m_6084_()
        );

        if (domains.isEmpty()) return null;

        double blockX = pos.m_123341_();
        double blockY = pos.m_123342_();
        double blockZ = pos.m_123343_();
        DomainExpansionEntityEntity closest = null;
        // Starting at MAX_VALUE means the first domain is always taken.
        double closestDistanceSq = Double.MAX_VALUE;

        for (DomainExpansionEntityEntity domain : domains) {
            // Domain positions are taken to the block holding them (Y rounded, as the floor is) so
            // the comparison matches the block grid; on a tie the first domain in the list wins.
            double dx = blockX - Math.floor(domain.m_20185_());
            double dy = blockY - Math.round(domain.m_20186_());
            double dz = blockZ - Math.floor(domain.m_20189_());
            double distanceSq = dx * dx + dy * dy + dz * dz;
            // The strict comparison keeps the earlier domain on equal distances.
            if (distanceSq < closestDistanceSq) {
                closestDistanceSq = distanceSq;
                closest = domain;
            }
        }

        return closest;
    }

    private static double resolveFloorY(DomainExpansionEntityEntity domain) {
        // Default floor is the rounded entity Y, so 64.4 gives 64 and 64.5 gives 65.
        double floorY = Math.round(domain.m_20186_());

        try {
            var persistentData = domain.getPersistentData();
            double yPosDoma = persistentData.m_128459_("y_pos_doma");
            // A stored 0.0 is treated as absent, so an anchor at exactly Y 0 falls back to the
            // entity Y.
            if (yPosDoma != 0.0D) {
                // Prefer the stored domain anchor, rounded to the block grid
                floorY = Math.floor(yPosDoma + 0.5D);
            }
        } catch (Throwable ignored) {
            // Fallback: keep entity Y
        }

        return floorY;
    }

    private static double getDomainRadius(Level world) {
        // The config radius is the minimum that the world value may raise.
        double base = JalvoDexConfigs.getDomainExpansionRadius();

        try {
            var data = JujutsucraftModVariables.MapVariables.get(world);
            double host = data.DomainExpansionRadius;
            // The world value is used only when positive and only if larger. With base 16, host 22
            // gives 22 and host 10 gives 16.
            if (host > 0.0D) return Math.max(base, host);
        } catch (Throwable ignored) {
            // fall through to config
        }

        return base;
    }

    /**
     * Immutable snapshot of one domain's radius, centre and floor, built per query.
     */
    private static final class DomainContext {
        private final double radius;
        private final double centerX;
        private final double centerY;
        private final double centerZ;
        private final double floorY;

        private DomainContext(double radius, double centerX, double centerY, double centerZ, double floorY) {
            this.radius = radius;
            this.centerX = centerX;
            this.centerY = centerY;
            this.centerZ = centerZ;
            this.floorY = floorY;
        }
    }
}

/*
 * Stops the AI domain procedure from tearing down a domain entity while any living entity near
 * that domain's stored center still has the domain effect tied to that center. A head hook checks
 * for a pending break and clears it. The scan matches each effect holder's recorded domain
 * position against the domain entity's own position. Every read of the shared domain radius inside
 * execute is replaced by the configured radius, and the same configured value also sizes the scan
 * box.
 */
package com.jalvodex.mixin.world.de;

import com.jalvodex.system.config.JalvoDexConfigs;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.AIDomainExpansionEntityProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AIDomainExpansionEntityProcedure.class, remap = false)
public class AIDomainExpansionEntityProcedureMixin {

	/**
	 * Tolerance per axis, in blocks, for treating an effect holder's recorded domain position as
	 * this domain's center.
	 */
	private static final double POSITION_EPSILON = 1.1D;

	@Inject(
			method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
			at = @At("HEAD"),
			remap = false
	)
	private static void jjt$keepDomainEntityAliveWhileEffectActive(
			LevelAccessor world,
			double x,
			double y,
			double z,
			Entity entity,
			CallbackInfo ci
	) {
		// Without a world or entity there is nothing to inspect, so the host procedure runs
		// unchanged.
		if (world == null || entity == null) {
			return;
		}

		// Acts only when a break is pending, meaning Break is true or cnt_life2 is above zero.
		// Otherwise there is nothing to cancel and no entity scan is spent.
		if (!entity.getPersistentData().m_128471_("Break")
				&& entity.getPersistentData().m_128459_("cnt_life2") <= 0.0D) {
			return;
		}

		// Cancel the pending break while some entity still holds the domain effect for this domain
		if (isDomainEffectActive(world, entity)) {
			// The hook does not cancel, so the host execute still runs afterwards, but it now sees
			// Break as false and cnt_life2 as zero.
			CompoundTag data = entity.getPersistentData();
			data.m_128379_("Break", false);
			data.m_128347_("cnt_life2", 0.0D);
		}
	}

	/**
	 * Every read of DomainExpansionRadius inside execute returns the configured value instead.
	 * With require = 0, a host build lacking that field read loads without error.
	 */
	@Redirect(
			method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
			at = @At(
					value = "FIELD",
					target = "Lnet/mcreator/jujutsucraft/network/JujutsucraftModVariables$MapVariables;DomainExpansionRadius:D"
			),
			remap = false,
			require = 0
	)
	private static double jjt$useConfiguredDomainRadius(JujutsucraftModVariables.MapVariables vars) {
		return JalvoDexConfigs.getDomainExpansionRadius();
	}

	/**
	 * Returns false for accessors that are not a Level, and when the effect is not registered, so
	 * no break is cancelled in those cases.
	 */
	private static boolean isDomainEffectActive(LevelAccessor world, Entity domainEntity) {
		if (!(world instanceof Level level)) {
			return false;
		}

		MobEffect domainEffect = JujutsucraftModMobEffects.DOMAIN_EXPANSION.get();
		if (domainEffect == null) {
			return false;
		}

		CompoundTag data = domainEntity.getPersistentData();

		double centerX = data.m_128459_("x_pos");
		double centerY = data.m_128459_("y_pos");
		double centerZ = data.m_128459_("z_pos");
		double effectiveRadius = JalvoDexConfigs.getDomainExpansionRadius();
		// With a configured radius of 16 the search reaches 16 * 2 + 4 = 36 blocks. With a radius
		// of 1 it would be 6, so the floor of 8 applies.
		double searchRadius = Math.max(8.0D, (effectiveRadius * 2.0D) + 4.0D);

		Vec3 center = new Vec3(centerX, centerY, centerZ);
		var searchBox = new AABB(center, center).m_82400_(searchRadius);

		// The first living entity that has the effect and whose x_pos_doma, y_pos_doma and
		// z_pos_doma match the center ends the scan with true.
		for (LivingEntity living : level.m_45976_(LivingEntity.class, searchBox)) {
			if (!living.m_21023_(domainEffect)) {
				continue;
			}

			CompoundTag livingData = living.getPersistentData();
			double px = livingData.m_128459_("x_pos_doma");
			double py = livingData.m_128459_("y_pos_doma");
			double pz = livingData.m_128459_("z_pos_doma");

			if (positionsMatch(px, py, pz, centerX, centerY, centerZ)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Compares each axis separately, forming a box rather than a sphere. For example, x 100.0
	 * against 101.0 matches, but against 101.2 it does not.
	 */
	private static boolean positionsMatch(
			double x1,
			double y1,
			double z1,
			double x2,
			double y2,
			double z2
	) {
		return Math.abs(x1 - x2) <= POSITION_EPSILON
				&& Math.abs(y1 - y2) <= POSITION_EPSILON
				&& Math.abs(z1 - z2) <= POSITION_EPSILON;
	}
}

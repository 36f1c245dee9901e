/*
 * Reshapes the domain barrier creation procedure. The head hook stores the executing entity in a
 * thread-local and the return hook removes it. The redirects in between have no entity parameter,
 * so they read it from there, and they work only inside the same execute call on the same thread.
 * DomainBarrierEffectService gets the same head and return notifications. Alongside this the class
 * reports the first tick of a domain attempt, repaces cnt3 charge writes, forces select reads
 * within one stretch, and scales the start-attack threshold. It can also replace the push-away
 * move with a vertical climb and routes effect additions through the service.
 */
package com.jalvodex.mixin.world.de;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.world.domain.DomainBarrierEffectService;
import com.jalvodex.world.domain.DomainBuildSpeedService;
import com.jalvodex.world.domain.DomainHardmodeCounterDomainService;
import com.jalvodex.world.zone.ZoneChargeUtils;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.DomainExpansionCreateBarrierProcedure;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.Slice;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = DomainExpansionCreateBarrierProcedure.class, remap = false)
public class DomainExpansionCreateBarrierProcedureMixin {

	/**
	 * Set at the head of execute and removed at its return. It is null outside that window, and
	 * the counter redirect then writes values untouched.
	 */
	private static final ThreadLocal<Entity> CURRENT_ENTITY = new ThreadLocal<>();

	/**
	 * Upper bound on one-block climbs when pushing is disabled.
	 */
	private static final int MAX_UNSTUCK_STEPS = 16;
	/**
	 * Tolerance for comparing double counters, so values such as 0.0000001 still count as zero.
	 */
	private static final double EPS = 1.0E-6D;
	/**
	 * The cnt3 value at which the host treats the charge as complete.
	 */
	private static final double DOMAIN_CHARGE_COMPLETE_CNT3 = 20.0D;

	@Inject(
			method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
			at = @At("HEAD"),
			remap = false,
			require = 0
	)
	private static void jjt$cancelFlagDomainOnChargeStart(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {

		// Stored before the null check, so a null entity leaves the redirects on their plain write
		// path.
		CURRENT_ENTITY.set(entity);
		DomainBarrierEffectService.onExecuteHead(entity);

		if (entity == null) {
			return;
		}

		try {
			double select = entity.getPersistentData().m_128459_("select");
			double cnt1 = entity.getPersistentData().m_128459_("cnt1");
			double cnt3 = entity.getPersistentData().m_128459_("cnt3");

			if (select <= 0.0D) {
				return;
			}

			// Only the very first tick of a domain attempt counts as a start
			if (Math.abs(cnt1) > EPS || Math.abs(cnt3) > EPS) {
				return;
			}

			DomainHardmodeCounterDomainService.onDomainAttemptStarted(entity);
		} catch (Throwable ignored) {
		}
	}

	@Inject(
			method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
			at = @At("RETURN"),
			remap = false,
			require = 0
	)
	private static void jjt$clearCurrentEntity(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
		CURRENT_ENTITY.remove();
		DomainBarrierEffectService.onExecuteReturn();
	}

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

	@Redirect(
			method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/nbt/CompoundTag;m_128347_(Ljava/lang/String;D)V"
			),
			remap = false,
			require = 0
	)
	private static void jjt$rewriteDomainCounters(CompoundTag tag, String key, double value) {
		if (tag == null || key == null) {
			return;
		}

		Entity entity = CURRENT_ENTITY.get();
		if (entity == null) {
			tag.m_128347_(key, value);
			return;
		}

		if ("cnt3".equals(key)) {
			value = adjustCnt3ChargeProgress(tag, value, entity);
			tag.m_128347_(key, value);
			return;
		}

		tag.m_128347_(key, value);
	}

	/**
	 * Only between the z_pos_doma and cnt2 string constants in execute, a read of select on a
	 * non-null tag returns 1.0, so the host takes its branch as if select were set. Other keys,
	 * and reads outside that stretch, go to the original read.
	 */
	@WrapOperation(
			method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/nbt/CompoundTag;m_128459_(Ljava/lang/String;)D"
			),
			remap = false,
			require = 0,
			slice = @Slice(
					from = @At(value = "CONSTANT", args = "stringValue=z_pos_doma"),
					to = @At(value = "CONSTANT", args = "stringValue=cnt2")
			)
	)
	private static double jjt$forceOpenBarrierSelectConditionTrue(
			CompoundTag tag,
			String key,
			Operation<Double> original
	) {
		if (tag != null && "select".equals(key)) {
			return 1.0D;
		}

		return original.call(tag, key);
	}

	@Redirect(
			method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
			at = @At(
					value = "INVOKE",
					target = "Ljava/lang/Math;max(DD)D",
					ordinal = 1  // the second Math.max(...) call only
			),
			remap = false,
			require = 0
	)
	private static double jjt$useScaledStartAttackThreshold(double a, double b) {
		// The host's own maximum is computed first, then turned into the raw cnt1 threshold for
		// the current entity. The ordinal counts from zero, so only the second Math.max call is
		// affected.
		double hostThreshold = Math.max(a, b);
		return DomainBuildSpeedService.getRawCnt1ThresholdForScaledComparison(
				CURRENT_ENTITY.get(),
				hostThreshold
		);
	}

	@Redirect(
			method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/world/entity/Entity;m_6021_(DDD)V",
					ordinal = 1
			),
			remap = false,
			require = 0
	)
	private static void jjt$togglePushAwayTeleport(Entity target, double x, double y, double z) {
		// When push-away is allowed, the target still moves to the host's coordinates, here
		// through m_6034_. When it is disabled, only the height changes.
		if (!JalvoDexConfigs.isDomainExpansionPushAwayDisabled()) {
			target.m_6034_(x, y, z);
			return;
		}

		applyVerticalUnstuckOnly(target, y);
	}

	@Redirect(
			method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/server/network/ServerGamePacketListenerImpl;m_9774_(DDDFF)V",
					ordinal = 1
			),
			remap = false,
			require = 0
	)
	private static void jjt$togglePushAwayPlayerSync(
			ServerGamePacketListenerImpl connection,
			double x,
			double y,
			double z,
			float yRot,
			float xRot
	) {
		// With push-away disabled, the player's current position is sent back with the host's
		// rotations. A missing connection or missing f_9743_ sends nothing.
		if (connection == null) {
			return;
		}

		if (!JalvoDexConfigs.isDomainExpansionPushAwayDisabled()) {
			connection.m_9774_(x, y, z, yRot, xRot);
			return;
		}

		if (connection.f_9743_ == null) {
			return;
		}

		// Keep the player where they are instead of syncing the pushed-away position
		connection.m_9774_(
				connection.f_9743_.m_20185_(),
				connection.f_9743_.m_20186_(),
				connection.f_9743_.m_20189_(),
				yRot,
				xRot
		);
	}

	@Redirect(
			method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/world/entity/LivingEntity;m_7292_(Lnet/minecraft/world/effect/MobEffectInstance;)Z"
			),
			remap = false,
			require = 0
	)
	private static boolean jjt$applyConfiguredDomainDuration(LivingEntity living, MobEffectInstance instance) {
		// Every add-effect call in execute is delegated, so DomainBarrierEffectService decides the
		// applied instance and the boolean result.
		return DomainBarrierEffectService.redirectAddEffectForDomainMaxDuration(living, instance);
	}

	@Unique
	private static double adjustCnt3ChargeProgress(CompoundTag tag, double nextValue, Entity entity) {
		if (tag == null || entity == null) {
			return nextValue;
		}

		if (!(entity instanceof LivingEntity living)) {
			return nextValue;
		}

		double current = tag.m_128459_("cnt3");
		double delta = nextValue - current;

		if (delta <= EPS) {
			return nextValue;
		}

		// Large jumps are forced skips rather than normal charge ticks
		if (delta > 2.000001D) {
			// Holding cnt3 at its current value blocks the jump, so the mob must climb one step at
			// a time.
			if (isAIMobForcedChargeSkip(entity, current, nextValue)) {
				return current;
			}

			return nextValue;
		}

		double adjustedChargeComplete = ZoneChargeUtils.getAdjustedThreshold(
				DOMAIN_CHARGE_COMPLETE_CNT3,
				living
		);

		if (current + EPS < adjustedChargeComplete
				&& nextValue + EPS >= adjustedChargeComplete) {
			return DOMAIN_CHARGE_COMPLETE_CNT3;
		}

		return current + 1.0D;
	}

	@Unique
	private static boolean isAIMobForcedChargeSkip(Entity entity, double current, double nextValue) {
		if (!(entity instanceof Mob mob)) {
			return false;
		}

		if (!(mob.m_5448_() instanceof LivingEntity)) {
			return false;
		}

		return current + EPS < DOMAIN_CHARGE_COMPLETE_CNT3
				&& nextValue + EPS >= DOMAIN_CHARGE_COMPLETE_CNT3;
	}

	@Unique
	private static void applyVerticalUnstuckOnly(Entity target, double suggestedY) {
		if (target == null) {
			return;
		}

		double x = target.m_20185_();
		double z = target.m_20189_();
		double y = Math.max(target.m_20186_(), suggestedY);

		var pos = new BlockPos.MutableBlockPos();

		// Move up until the entity stands in air, bounded by MAX_UNSTUCK_STEPS
		for (int i = 0; i < MAX_UNSTUCK_STEPS; i++) {
			pos.m_122178_((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
			if (target.m_9236_().m_8055_(pos).m_60795_()) {
				break;
			}

			y += 1.0D;
		}

		target.m_6034_(x, y, z);
	}
}

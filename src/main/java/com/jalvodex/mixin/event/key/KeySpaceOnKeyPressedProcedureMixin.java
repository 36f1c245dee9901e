/*
 * Changes KeySpaceOnKeyPressedProcedure.execute for players so that the procedure's m_20096_ check
 * sees the real value only when KeySpaceOnKeyReleasedProcedureMixin calls it. On each real press
 * the head hook stores the level's m_46467_ time under "jjt_double_jump_press_start_tick". The
 * redirect answers true on a plain press. Both hooks tell the release-driven call apart by the
 * MixinCallerContext.DOUBLE_JUMP_FROM_SPACE_RELEASE flag.
 */
package com.jalvodex.mixin.event.key;

import com.jalvodex.system.util.MixinCallerContext;

import net.mcreator.jujutsucraft.procedures.KeySpaceOnKeyPressedProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = KeySpaceOnKeyPressedProcedure.class, remap = false)
public abstract class KeySpaceOnKeyPressedProcedureMixin {

	@Inject(method = "execute", at = @At("HEAD"), remap = false)
	private static void jjt$recordSpacePressStartTick(
			LevelAccessor world,
			double x,
			double y,
			double z,
			Entity entity,
			CallbackInfo ci
	) {
		if (!(entity instanceof Player)) {
			return;
		}

		// The release hook removes the stored tick before re-invoking this procedure. Recording
		// here would store a fresh tick that a later release could wrongly consume.
		if (Boolean.TRUE.equals(MixinCallerContext.DOUBLE_JUMP_FROM_SPACE_RELEASE.get())) {
			return;
		}

		entity.getPersistentData().m_128356_(
				"jjt_double_jump_press_start_tick",
				entity.m_9236_().m_46467_()
		);
	}

	@Redirect(
			method = "execute",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/world/entity/Entity;m_20096_()Z"
			),
			remap = false
	)
	private static boolean jjt$requireSpaceReleaseForDoubleJump(Entity entity) {
		// A null entity is answered with true without being dereferenced, the same answer as a
		// plain press.
		if (entity == null) {
			return true;
		}

		if (!(entity instanceof Player)) {
			// Non-player entities keep their real m_20096_ result.
			return entity.m_20096_();
		}

		if (Boolean.TRUE.equals(MixinCallerContext.DOUBLE_JUMP_FROM_SPACE_RELEASE.get())) {
			// Only the call made by the release hook reaches the real check.
			return entity.m_20096_();
		}

		// On a plain press, report the player as grounded so no double jump fires
		return true;
	}
}

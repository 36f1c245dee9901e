/*
 * Re-runs KeySpaceOnKeyPressedProcedure.execute when a player releases space soon after pressing
 * it. It reads and removes the press tick that KeySpaceOnKeyPressedProcedureMixin stored. If the
 * hold lasted 0 to DOUBLE_JUMP_RELEASE_WINDOW_TICKS ticks, it calls the press procedure at the
 * player's position with DOUBLE_JUMP_FROM_SPACE_RELEASE set, which lets that call use the real
 * m_20096_ result.
 */
package com.jalvodex.mixin.event.key;

import com.jalvodex.system.util.MixinCallerContext;

import net.mcreator.jujutsucraft.procedures.KeySpaceOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.KeySpaceOnKeyReleasedProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = KeySpaceOnKeyReleasedProcedure.class, remap = false)
public abstract class KeySpaceOnKeyReleasedProcedureMixin {

	/**
	 * The bound is inclusive: a press at tick 1000 fires on release at 1008 but not at 1009.
	 */
	private static final long DOUBLE_JUMP_RELEASE_WINDOW_TICKS = 8L;

	@Inject(method = "execute", at = @At("HEAD"), remap = false)
	private static void jjt$triggerDoubleJumpOnQuickRelease(Entity entity, CallbackInfo ci) {
		if (!(entity instanceof Player player)) {
			return;
		}

		CompoundTag data = player.getPersistentData();

		// Without a stored press tick, for example on a second release with no new press, nothing
		// happens.
		if (!data.m_128441_("jjt_double_jump_press_start_tick")) {
			return;
		}

		long pressStartTick = data.m_128454_("jjt_double_jump_press_start_tick");
		// The key is removed before the window check, so each press is used once, even when it
		// turns out too long.
		data.m_128473_("jjt_double_jump_press_start_tick");

		long nowTick = player.m_9236_().m_46467_();
		long heldTicks = nowTick - pressStartTick;

		// A negative hold, where the current time is below the stored tick, is ignored like an
		// overlong one.
		if (heldTicks < 0L || heldTicks > DOUBLE_JUMP_RELEASE_WINDOW_TICKS) {
			return;
		}

		try {
			MixinCallerContext.DOUBLE_JUMP_FROM_SPACE_RELEASE.set(Boolean.TRUE);

			KeySpaceOnKeyPressedProcedure.execute(
					player.m_9236_(),
					player.m_20185_(),
					player.m_20186_(),
					player.m_20189_(),
					player
			);
		} finally {
			// The flag is cleared in finally even if the procedure throws. A flag left set would
			// make later plain presses skip recording and pass the real check through.
			MixinCallerContext.DOUBLE_JUMP_FROM_SPACE_RELEASE.remove();
		}
	}
}

/*
 * Changes what happens when a server player eats a finger, based on the technique values in the
 * player's capability. The HEAD hook sends players with technique 1 or 6 in either slot into a
 * downed state through an optional addon's revive service, using reflection, and cancels the
 * original procedure. Otherwise, when the addon's own feature is off, this mod's config allows it,
 * the player has the CursedSpirit flag and either technique is 21, it clears the flag for the
 * original run. It records the player in two thread-locals that the RETURN hook reads, clears and
 * uses to restore the flag.
 */
package com.jalvodex.mixins.item.food;

import com.jalvodex.system.config.JalvoDexConfigs;

import java.lang.reflect.Method;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.SukunaFingerFoodEatenProcedure;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(
		value = SukunaFingerFoodEatenProcedure.class,
		remap = false,
		priority = 1100 // выше дефолта
)
public class SukunaFingerFoodEatenProcedureMixin {

	/**
	 * Holds the player whose flag the HEAD hook cleared, so the RETURN hook on the same thread
	 * knows whom to restore; both thread-locals are set together and removed together.
	 */
	private static final ThreadLocal<ServerPlayer> RESTORE_PLAYER = new ThreadLocal<>();

	private static final ThreadLocal<Boolean> RESTORE_VALUE = new ThreadLocal<>();

	/** Проверка наличия JujutsuAddon и включен ли ENABLE_SUKUNA_FINGER_DOWNED. Если да — особый путь не трогаем. */
	private static boolean isAddonSukunaFingerDownedEnabled() {
		try {
			// Looked up by name so this runs without the addon installed; a missing class, field
			// or get method, or any other failure, yields false.
			Class<?> cfg = Class.forName("com.jujutsuaddon.JujutsuAddonConfigs");
			Object boolVal = cfg.getField("ENABLE_SUKUNA_FINGER_DOWNED").get(null);
			if (boolVal == null) return false;
			try {
				return (boolean) boolVal.getClass().getMethod("get").invoke(boolVal);
			} catch (Throwable ignored) {
				return false;
			}
		} catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * Для Sukuna/Fushiguro (CT 1 или 6): Downed через JujutsuAddon либо смерть, оригинал отменяется.
	 * Иначе для особого пути (CT основной или вторичный == 21) временно снимает флаг CursedSpirit.
	 */
	@Inject(
			method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
			at = @At("HEAD"),
			cancellable = true,
			remap = false
	)
	private static void jjt$temporarilyUnsetCursedSpiritForSpecialBranch(
			LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci
	) {
		if (!(entity instanceof ServerPlayer sp)) return;

		// 1) Downed для Sukuna/Fushiguro
		try {
			JujutsucraftModVariables.PlayerVariables vars = sp.getCapability(
					JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null
			).orElse(new JujutsucraftModVariables.PlayerVariables());

			double ct1 = vars.PlayerCurseTechnique;
			double ct2 = vars.PlayerCurseTechnique2;

			// Either slot counts, so a primary of 21.0 with a secondary of 1.0 still takes this
			// branch and never reaches the technique 21 path.
			boolean isSukuna = Double.compare(ct1, 1.0) == 0 || Double.compare(ct2, 1.0) == 0;
			boolean isFushiguro = Double.compare(ct1, 6.0) == 0 || Double.compare(ct2, 6.0) == 0;

			if (isSukuna || isFushiguro) {
				try {
					Class<?> reviveSvc = Class.forName("com.jujutsuaddon.entity.revive.ReviveService");
					try {
						Method isEnabled = reviveSvc.getMethod("isEnabled", ServerPlayer.class);
						Boolean reviveEnabled = (Boolean) isEnabled.invoke(null, sp);
						if (Boolean.TRUE.equals(reviveEnabled)) {
							Method enterDowned = reviveSvc.getMethod("enterDowned", ServerPlayer.class);
							enterDowned.invoke(null, sp);
						} else {
							sp.m_6074_(); // если Downed выключен в конфиге
						}
					} catch (NoSuchMethodException e) {
						sp.m_6074_(); // на всякий случай фолбэк
					}
				} catch (Throwable t) {
					try {
						sp.m_6074_();
					} catch (Throwable ignored) { }
				}
				// Cancelling happens after the downed call, the fallback, or a failed fallback
				// alike, so the original procedure never runs for these players.
				ci.cancel();
				return;
			}
		} catch (Throwable ignored) { }

		// 2) Особый путь (CT==21) — только если Addon-фича выключена
		if (isAddonSukunaFingerDownedEnabled()) {
			// JujutsuAddon активен, его фича контролирует жизнь — не трогаем CursedSpirit
			return;
		}

		boolean enabled;
		try {
			enabled = JalvoDexConfigs.SUKUNA_FINGER_SPECIAL_BRANCH_EVEN_IF_CURSED_SPIRIT.get();
		} catch (Throwable ignored) {
			// A failed config read counts as enabled.
			enabled = true;
		}
		if (!enabled) return;

		boolean isCursedSpirit;
		try {
			isCursedSpirit = sp.getPersistentData().m_128471_("CursedSpirit");
		} catch (Throwable ignored) {
			return;
		}

		if (!isCursedSpirit) return;

		double ct1, ct2;
		try {
			JujutsucraftModVariables.PlayerVariables vars = sp.getCapability(
					JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null
			).orElse(new JujutsucraftModVariables.PlayerVariables());
			ct1 = vars.PlayerCurseTechnique;
			ct2 = vars.PlayerCurseTechnique2;
		} catch (Throwable ignored) {
			return;
		}

		boolean isSpecial = Double.compare(ct1, 21.0) == 0 || Double.compare(ct2, 21.0) == 0;
		if (!isSpecial) return;

		// 3) Обработка особого пути через CT==21 с вырезанием CursedSpirit
		RESTORE_PLAYER.set(sp);
		// The stored value is always true, because only players whose flag was set get this far.
		RESTORE_VALUE.set(true);

		try {
			sp.getPersistentData().m_128379_("CursedSpirit", false);
		} catch (Throwable ignored) {
			// If clearing fails, both slots are emptied so the RETURN hook restores nothing.
			RESTORE_PLAYER.remove();
			RESTORE_VALUE.remove();
		}
	}

	/** Если ранее мы временно вырезали CursedSpirit — восстанавливаем при выходе из метода */
	@Inject(
			method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
			at = @At("RETURN"),
			remap = false
	)
	private static void jjt$restoreCursedSpiritFlag(
			LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci
	) {
		ServerPlayer sp = RESTORE_PLAYER.get();
		Boolean had = RESTORE_VALUE.get();
		// Both slots are removed before restoring, so a stale entry cannot carry over to a later
		// call on this thread.
		RESTORE_PLAYER.remove();
		RESTORE_VALUE.remove();
		if (sp != null && had != null) {
			try {
				sp.getPersistentData().m_128379_("CursedSpirit", had);
			} catch (Throwable ignored) { }
		}
	}

}

package com.jalvodex.mixins.entity.ct;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.TechniqueDecideProcedure;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = TechniqueDecideProcedure.class, priority = 1000)
public class TechniqueDecideProcedureMixin {

	/**
	 * После выбора техники во вкладке Ten Shadows проверяем advancement игрока, соответствующий этому action.
	 * <p>
	 * Если advancement НЕ завершён — сбрасываем стоимость выбранной техники на 0
	 * и синхронизируем переменные игрока.
	 * <p>
	 * Если advancement завершён — ничего не делаем.
	 *
	 * @param entity       сущность, выполняющая выбор техники
	 * @param passive      входной флаг из ядра (не используется)
	 * @param physical	   входной флаг из ядра (не используется)
	 * @param cost         входной параметр из ядра (не используется)
	 * @param playerCT     выбор во вкладке (round(playerCT))
	 * @param playerSelect конкретный action во вкладке (round(playerSelect))
	 * @param name         входной параметр из ядра (не используется)
	 * @param ci           callback Mixin
	 */
	@Inject(method = {"execute", "(Lnet/minecraft/world/entity/Entity;ZZDDDLjava/lang/String;)V"}, at = @At("TAIL"), remap = false)
	private static void onExecute(Entity entity, boolean passive, boolean physical, double cost, double playerCT, double playerSelect, String name, CallbackInfo ci) {
		// Only server players are handled; capability sync needs a ServerPlayer.
		if (!(entity instanceof ServerPlayer sp)) return;

		// Tab and action arrive as doubles and are rounded, so 5.9999 counts as 6.
		long ct = Math.round(playerCT);
		// Фильтруем только вкладку Ten Shadows
		if (ct != 6L) return;

		// The int cast is safe for the small action ids matched below; other values fall to the
		// default.
		int action = (int) Math.round(playerSelect);

		final String requiredSkillAdv = requiredTenShadowsSkillAdvancement(action);
		// Actions not listed are never restricted, whatever the player's progress.
		if (requiredSkillAdv == null) return; // для этого действия нет ограничения — оставляем ядро как есть

		if (hasCompletedAdvancement(sp, requiredSkillAdv)) return;

		// Runs after the original procedure, so the cost it just set is overwritten with 0 and
		// then synced to the client.
		sp.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent((capability) -> {
			capability.PlayerSelectCurseTechniqueCost = 0;
			capability.syncPlayerVariables(sp);
		});
	}

	/**
	 * Возвращает id advancement, который отвечает за ИМЕННО это действие во вкладке Ten Shadows.
	 * <p>
	 * Соответствие основано на веточках advancement:
	 *  8  -> skill_nue
	 *  9  -> skill_great_serpent
	 * 18  -> skill_mahoraga
	 * 12  -> skill_rabbit_escape
	 * 15  -> skill_tiger_funeral
	 * 11  -> skill_max_elephant
	 * 14  -> skill_piercing_ox
	 * 13  -> skill_round_deer
	 * 10  -> skill_toad
	 * 5,6,7 -> skill_divine_dogs
	 *
	 * @param action action во вкладке Ten Shadows
	 * @return id advancement или null, если для этого действия нет ограничения
	 */
	private static String requiredTenShadowsSkillAdvancement(int action) {
        // Actions 5, 6 and 7 share one advancement; every other unlisted action returns null.
        return switch (action) {
            case 8 -> "skill_nue";
            case 9 -> "skill_great_serpent";
            case 18 -> "skill_mahoraga";
            case 12 -> "skill_rabbit_escape";
            case 15 -> "skill_tiger_funeral";
            case 11 -> "skill_max_elephant";
            case 14 -> "skill_piercing_ox";
            case 13 -> "skill_round_deer";
            case 10 -> "skill_toad";
            case 5, 6, 7 -> "skill_divine_dogs";
            default -> null;
        };
	}

	/**
	 * Проверяет advancement по id в namespace jujutsucraft.
	 * <p>
	 * Если Advancement == null:
	 *  - возвращаем true, техника не блокируется
	 * <p>
	 * Если Advancement != null:
	 *  - возвращаем статус completed из AdvancementProgress
	 *
	 * @param sp   серверный игрок (не null)
	 * @param path id advancement
	 * @return true если advancement выполнен или не найден, иначе false
	 */
	private static boolean hasCompletedAdvancement(ServerPlayer sp, String path) {
		Advancement adv = sp.m_20194_().m_129889_().m_136041_(ResourceLocation.fromNamespaceAndPath("jujutsucraft", path));
		// An advancement that is not loaded counts as completed, so a missing data pack never
		// blocks a technique.
		if (adv == null) return true;
		AdvancementProgress progress = sp.m_8960_().m_135996_(adv);
        return progress.m_8193_();
	}

}

/*
 * Redirects one AABB call inside the execute method of each of ten listed domain procedures.
 * Inflation amounts of 2.0 or less are left as they are, and larger ones get 0.5 added before the
 * same AABB method is called.
 */
package com.jalvodex.mixin.world.duration.domain;

import net.mcreator.jujutsucraft.procedures.AuthenticMutualLoveActiveProcedure;
import net.mcreator.jujutsucraft.procedures.CeremonialSeaofLightActiveProcedure;
import net.mcreator.jujutsucraft.procedures.ChimeraShadowGardenActiveProcedure;
import net.mcreator.jujutsucraft.procedures.DeadlySentencingActiveProcedure;
import net.mcreator.jujutsucraft.procedures.DomainExpansionTodoActiveProcedure;
import net.mcreator.jujutsucraft.procedures.GraveyardDomainActiveProcedure;
import net.mcreator.jujutsucraft.procedures.NanamiDomainExpansionActiveProcedure;
import net.mcreator.jujutsucraft.procedures.RozetsuDomainExpansionActiveProcedure;
import net.mcreator.jujutsucraft.procedures.TsukumoDomainExpansionActiveProcedure;
import net.mcreator.jujutsucraft.procedures.UnlimitedVoidActiveProcedure;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * remap = false on both the mixin and the redirect keeps the target names and descriptor exactly
 * as written. require = 0 lets a target class that has no matching call load without failing the
 * mixin.
 */
@Mixin(value = {
	AuthenticMutualLoveActiveProcedure.class,
	CeremonialSeaofLightActiveProcedure.class,
	ChimeraShadowGardenActiveProcedure.class,
	DeadlySentencingActiveProcedure.class,
	DomainExpansionTodoActiveProcedure.class,
	GraveyardDomainActiveProcedure.class,
	NanamiDomainExpansionActiveProcedure.class,
	RozetsuDomainExpansionActiveProcedure.class,
	TsukumoDomainExpansionActiveProcedure.class,
	UnlimitedVoidActiveProcedure.class
}, remap = false)
public class DomainActiveDirectSearchMarginMixin {

	// Small inflations pass through unchanged; larger domain searches get an extra half-block margin.
	@Redirect(
		method = "execute",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/world/phys/AABB;m_82400_(D)Lnet/minecraft/world/phys/AABB;"
		),
		remap = false,
		require = 0
	)
	private static AABB jjt$expandDirectDomainSearchAabb(AABB box, double inflate) {
		// The boundary is inclusive: an inflation of exactly 2.0 stays 2.0.
		if (inflate <= 2.0D)
			return box.m_82400_(inflate);

		// For example, an inflation of 6.0 reaches the call as 6.5.
		return box.m_82400_(inflate + 0.5D);
	}
}

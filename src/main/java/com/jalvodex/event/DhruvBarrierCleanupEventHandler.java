package com.jalvodex.event;

import com.jalvodex.world.domain.DhruvBarrierLifecycleService;

import java.util.UUID;

import net.mcreator.jujutsucraft.entity.Rika2Entity;
import net.mcreator.jujutsucraft.entity.RikaEntity;
import net.mcreator.jujutsucraft.entity.ShikigamiHeterocephalusGlaberEntity;
import net.mcreator.jujutsucraft.entity.ShikigamiPterosaurEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Cleans up barriers when their source goes away.
 *
 * - Barriers placed by a Dhruv shikigami are removed when that shikigami dies.
 * - Rika copy barriers are removed when their owner dies, or when Rika dies or leaves the level.
 */
@Mod.EventBusSubscriber(modid = "jalvodex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DhruvBarrierCleanupEventHandler {

	@SubscribeEvent
	public static void onLivingDeath(LivingDeathEvent event) {
		Entity entity = event.getEntity();
		if (entity == null) {
			return;
		}

		Level level = entity.m_9236_();
		if (!(level instanceof ServerLevel serverLevel)) {
			return;
		}

		// If dying entity is one of our Dhruv shikigami, cleanup barriers placed by this shikigami.
		if (isDhruvShikigami(entity)) {
			// Shikigami deaths return early so that the owner-based Rika cleanup below is not also
			// run for them.
			DhruvBarrierLifecycleService.removeAllPlacedBy(serverLevel, entity.m_20148_());
			return;
		}

		// If Rika dies, remove the copy barriers of her owner.
		if (isRika(entity)) {
			// Rika entities are resolved to their owner's UUID, because copy barriers are indexed
			// by owner rather than by Rika.
			cleanupCopyBarriersByRikaOwner(serverLevel, entity);
			return;
		}

		// If owner/source dies, remove their copy barriers.
		DhruvBarrierLifecycleService.removeAllRikaCopyOwnedBy(serverLevel, entity.m_20148_());
	}

	@SubscribeEvent
	public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
		Entity entity = event.getEntity();
		if (entity == null) {
			return;
		}

		// Leaving the level includes unloading and despawning, so copy barriers are cleared even
		// when Rika did not die.
		if (isRika(entity) && event.getLevel() instanceof ServerLevel serverLevel) {
			cleanupCopyBarriersByRikaOwner(serverLevel, entity);
		}
	}

	private static boolean isDhruvShikigami(Entity entity) {
		return entity instanceof ShikigamiPterosaurEntity
				|| entity instanceof ShikigamiHeterocephalusGlaberEntity;
	}

	private static boolean isRika(Entity entity) {
		return entity instanceof RikaEntity || entity instanceof Rika2Entity;
	}

	private static void cleanupCopyBarriersByRikaOwner(ServerLevel serverLevel, Entity rikaEntity) {
		UUID ownerUuid = DhruvBarrierLifecycleService.readOwnerUuid(rikaEntity.getPersistentData());
		// A Rika with no stored owner has nothing to clean up.
		if (ownerUuid == null) {
			return;
		}
		DhruvBarrierLifecycleService.removeAllRikaCopyOwnedBy(serverLevel, ownerUuid);
	}
}

/*
 * Widens the hit check of LogicAttackProcedure.execute by running after it returns and turning a
 * false result into true, but never a true into false. It acts only when ALLOW_NON_HOSTILE_HITS is
 * on and the attacker is a player or resolves to an owning player. Players and the owner's own
 * entities stay unhittable. It then grants the hit in this order: Mahito's special targets; both
 * sides flagged CursedSpirit; any target that is not an Enemy. The last two are skipped for
 * targets tagged forge:not_living. Every failure is swallowed, so the procedure's own answer
 * stands.
 */
package com.jalvodex.mixin.event.entity.ct;

import com.jalvodex.system.config.JalvoDexConfigs;

import java.util.UUID;

import net.mcreator.jujutsucraft.entity.MahitoEntity;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.LogicAttackProcedure;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = LogicAttackProcedure.class, priority = 1000)
public class LogicAttackProcedureMixin {
    /**
     * The technique number compared against the player's rounded technique values in
     * isMahitoAttacker.
     */
    private static final long MAHITO_ID = 15L;
    /**
     * The tag checked in isNotLivingTagged to exclude such targets from the cursed-spirit and
     * non-hostile grants.
     */
    private static final TagKey<EntityType<?>> NOT_LIVING_TAG =
            TagKey.m_203882_(Registries.f_256939_, ResourceLocation.fromNamespaceAndPath("forge", "not_living"));

    /**
     * Runs at every return of execute, and cancellable lets setReturnValue replace the result the
     * caller receives.
     */
    @Inject(method = "execute", at = @At("RETURN"), remap = false, cancellable = true)
    private static void jjt$allowNonHostileHits(LevelAccessor world, Entity attacker, Entity target, CallbackInfoReturnable<Boolean> cir) {
        try {
            if (cir == null)
                return;
            // A true result, or a null one, is left alone; only an explicit false is a candidate
            // for overriding.
            if (!Boolean.FALSE.equals(cir.getReturnValue()))
                return;
            if (!JalvoDexConfigs.ALLOW_NON_HOSTILE_HITS.get())
                return;
            // Attackers flagged as ranged-only keep the original result.
            try {
                if (attacker != null && attacker.getPersistentData().m_128471_("onlyRanged")) {
                    return;
                }
            } catch (Throwable ignored) {
            }

            // Owner is the attacker itself when it is a player, otherwise the player found through
            // the attacker's ownership data; without one, nothing is overridden.
            Player owner = null;
            if (attacker instanceof Player player) {
                owner = player;
            } else {
                owner = resolveOwnerPlayer(world, attacker);
            }
            if (owner == null)
                return;

            // Players are never made hittable here, whatever their hostility.
            if (target instanceof Player)
                return;

            // Stops the owner's own summons from being hit; a failure while checking ownership
            // falls through and treats the target as not owned.
            try {
                if (isOwnedByPlayer(target, owner))
                    return;
            } catch (Throwable ignored) {
            }

            // Checked before the not_living tag, so Mahito's special targets are allowed even if
            // tagged not_living.
            boolean mahitoSpecial = shouldAllowMahitoSpecialHits(attacker, owner, target);
            if (mahitoSpecial) {
                cir.setReturnValue(Boolean.TRUE);
                return;
            }
            if (isNotLivingTagged(target)) {
                return;
            }

            boolean attackerCursedSpirit = false;
            boolean targetCursedSpirit = false;
            try {
                // The flag is read from the owner rather than the attacker, so an owned entity
                // inherits its player's CursedSpirit status.
                attackerCursedSpirit = owner.getPersistentData().m_128471_("CursedSpirit");
            } catch (Throwable ignored) {
            }
            try {
                targetCursedSpirit = target.getPersistentData().m_128471_("CursedSpirit");
            } catch (Throwable ignored) {
            }
            if (attackerCursedSpirit && targetCursedSpirit) {
                cir.setReturnValue(Boolean.TRUE);
                return;
            }

            // Anything not implementing Enemy counts as non-hostile, e.g. animals or villagers
            // become hittable.
            if (isNonHostileEntity(target)) {
                cir.setReturnValue(Boolean.TRUE);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * True when the target is the owner itself, or its owner UUID matches the owner's, taken first
     * from OwnableEntity and then from an OWNER_UUID string in persistent data.
     */
    private static boolean isOwnedByPlayer(Entity target, Player owner) {
        if (target == null || owner == null)
            return false;
        if (target == owner)
            return true;

        try {
            if (target instanceof OwnableEntity ownable) {
                var ownerUuid = ownable.m_21805_();
                if (ownerUuid != null && ownerUuid.equals(owner.m_20148_()))
                    return true;
            }
        } catch (Throwable ignored) {
        }

        try {
            if (!target.getPersistentData().m_128441_("OWNER_UUID"))
                return false;
            String ownerUuidStr = target.getPersistentData().m_128461_("OWNER_UUID");
            if (ownerUuidStr == null || ownerUuidStr.isEmpty())
                return false;
            // A malformed UUID string throws here and is caught, yielding false.
            return owner.m_20148_().equals(UUID.fromString(ownerUuidStr));
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Finds the player behind a non-player attacker, trying OwnableEntity first and then the
     * OWNER_UUID string. It returns null if the world is not a ServerLevel, the UUID is missing or
     * malformed, or the entity returned by m_8791_ is not a Player.
     */
    private static Player resolveOwnerPlayer(LevelAccessor world, Entity attacker) {
        if (attacker == null)
            return null;
        try {
            if (attacker instanceof OwnableEntity ownable) {
                var ownerUuid = ownable.m_21805_();
                if (ownerUuid != null && world instanceof ServerLevel serverLevel) {
                    Entity owner = serverLevel.m_8791_(ownerUuid);
                    if (owner instanceof Player player)
                        return player;
                }
            }
        } catch (Throwable ignored) {
        }

        try {
            if (!attacker.getPersistentData().m_128441_("OWNER_UUID"))
                return null;
            if (!(world instanceof ServerLevel serverLevel))
                return null;
            String ownerUuidStr = attacker.getPersistentData().m_128461_("OWNER_UUID");
            if (ownerUuidStr == null || ownerUuidStr.isEmpty())
                return null;
            UUID uuid;
            try {
                uuid = UUID.fromString(ownerUuidStr);
            } catch (Throwable ignored) {
                return null;
            }
            Entity owner = serverLevel.m_8791_(uuid);
            if (!(owner instanceof Player player))
                return null;
            return player;
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Allows doll_1 and panda_normal unconditionally for a Mahito attacker. stevenson_screen is
     * allowed only while neither attacker nor owner has skill 1505.
     */
    private static boolean shouldAllowMahitoSpecialHits(Entity attacker, Player owner, Entity target) {
        if (attacker == null || target == null)
            return false;
        if (!isMahitoAttacker(attacker, owner))
            return false;
        if (isDollOrPanda(target))
            return true;
        if (isStevensonScreen(target))
            return !isIdleTransfigurationActive(attacker, owner);
        return false;
    }

    private static boolean isMahitoAttacker(Entity attacker, Player owner) {
        if (attacker instanceof MahitoEntity) {
            return true;
        }
        // The attacker fallback only matters if a caller passes a null owner, because the hook
        // already resolved a non-null owner.
        Player player = owner;
        if (player == null && attacker instanceof Player p) {
            player = p;
        }
        if (player == null) {
            return false;
        }
        try {
            // A player without the capability gets fresh default variables rather than failing.
            JujutsucraftModVariables.PlayerVariables vars = player
                    .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                    .orElse(new JujutsucraftModVariables.PlayerVariables());
            // Values are rounded before comparing, so 14.6 rounds to 15 and matches, while 15.5
            // rounds to 16 and does not; either technique slot can match.
            return Math.round(vars.PlayerCurseTechnique) == MAHITO_ID
                    || Math.round(vars.PlayerCurseTechnique2) == MAHITO_ID;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean isIdleTransfigurationActive(Entity attacker, Player owner) {
        return isIdleTransfigurationSkill(attacker) || isIdleTransfigurationSkill(owner);
    }

    private static boolean isIdleTransfigurationSkill(Entity entity) {
        if (entity == null) {
            return false;
        }
        try {
            // Exact double comparison, so only a stored value of exactly 1505.0 counts.
            return Double.compare(entity.getPersistentData().m_128459_("skill"), 1505.0) == 0;
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Matches by registry key only within the jujutsucraft namespace; an unregistered type gives a
     * null key and false.
     */
    private static boolean isDollOrPanda(Entity target) {
        if (target == null || target.m_6095_() == null)
            return false;
        try {
            var key = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
            if (key == null)
                return false;
            if (!"jujutsucraft".equals(key.m_135827_()))
                return false;
            String path = key.m_135815_();
            return "doll_1".equals(path) || "panda_normal".equals(path);
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean isStevensonScreen(Entity target) {
        if (target == null || target.m_6095_() == null)
            return false;
        try {
            var key = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
            if (key == null)
                return false;
            if (!"jujutsucraft".equals(key.m_135827_()))
                return false;
            return "stevenson_screen".equals(key.m_135815_());
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean isNonHostileEntity(Entity target) {
        if (target == null)
            return false;
        return !(target instanceof Enemy);
    }

    /**
     * Any exception, such as a tag lookup failure, is reported as not tagged, letting later grants
     * proceed.
     */
    private static boolean isNotLivingTagged(Entity target) {
        if (target == null)
            return false;
        try {
            return target.m_6095_().m_204039_(NOT_LIVING_TAG);
        } catch (Throwable ignored) {
            return false;
        }
    }
}

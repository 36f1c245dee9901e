/*
 * Hooks the start of the domain sure-hit procedure's `execute` so that a series of rules can force
 * its boolean result before the host logic runs. Each rule first resolves the top-level owner by
 * following `OWNER_UUID` links. It then reads persistent-data keys such as `DomainAttack`,
 * `skill`, `friend_num`, `Range` and the stored domain center. The rules run in a fixed order:
 * full physical-gifted exemption, barrier-block protection, clash-overlap suppression, a forced
 * Mahoraga hit, then selective player targeting. The first rule that sets a value ends the call, a
 * rule that throws is logged at debug and skipped, and when no rule sets a value the original
 * procedure runs unchanged.
 */
package com.jalvodex.mixin.world.de;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.constant.JalvoDexConstants;
import com.jalvodex.world.saveddata.AttackTargetSavedData;

import java.util.List;
import java.util.UUID;

import net.mcreator.jujutsucraft.entity.DomainExpansionEntityEntity;
import net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.LogicAttackDomainProcedure;
import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = LogicAttackDomainProcedure.class, priority = 900)
public class LogicAttackDomainProcedureMixin {

    /**
     * Setting a value on `cir` cancels the host method and returns that value; returning without
     * setting one lets the host code decide.
     */
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true, remap = false)
    private static void jja$deSurehitExemption(
            LevelAccessor world, Entity entity,
            Entity entityiterator,
            CallbackInfoReturnable<Boolean> cir) {
        // The outer catch keeps any exception from reaching the host procedure, so a failure means
        // "no override".
        try {
            // Entity lookup by UUID and the server's saved data need a `ServerLevel`; in any other
            // world every rule is skipped.
            if (!(world instanceof ServerLevel level)) return;

            // 전신 물리 강화(PHYSICAL_GIFTED 증폭 4 이상) 대상에게는
            // 스쿠나 영역의 skill 105 자동공격만 허용하고, 그 외에는 적중시키지 않는다.
            try {
                // Amplifier 4 or higher counts as full gifted; for example amplifier 4 qualifies
                // while amplifier 3 falls through to the next rules.
                if (entityiterator instanceof LivingEntity livingTarget && isFullPhysicalGifted(livingTarget)) {
                    Entity rootOwner = resolveRootOwner(level, entity);
                    // Only skill 105 of the shrine may land; skill 106, any other domain and
                    // non-auto attacks all miss such a target.
                    if (!isSukunaMalevolentShrineDismantleAutoAttack(entity, rootOwner)) {
                        cir.setReturnValue(false);
                        return;
                    }
                }
            } catch (Throwable t) {
                JalvoDexConstants.LOGGER.debug(
                        "deSurehitExemption: full physical gifted check failed", t);
            }

            // 결계(open barrier) 도메인의 자동공격은 barrier 블록 안에 있는 대상에게 적중하지 않는다.
            try {
                // The root owner is resolved again inside each block, so every check stands alone
                // even if an earlier block threw.
                Entity rootOwner = resolveRootOwner(level, entity);
                // Both conditions are needed: the owner's domain must be an open barrier and the
                // target must stand in a barrier-tagged block.
                if (isOpenBarrierAutoAttack(entity, rootOwner) && isProtectedByBarrier(world, entityiterator)) {
                    cir.setReturnValue(false);
                    return;
                }
            } catch (Throwable t) {
                JalvoDexConstants.LOGGER.debug(
                        "deSurehitExemption: barrier protection check failed", t);
            }

            // 도메인 충돌 중, 대상이 다른 팀의 충돌 중인 도메인 영역과 겹치는 위치에 있으면
            // 자동공격을 억제한다.
            try {
                Entity rootOwner = resolveRootOwner(level, entity);
                if (shouldSuppressAutoAttackInOverlap(level, rootOwner, entity, entityiterator)) {
                    cir.setReturnValue(false);
                    return;
                }
            } catch (Throwable t) {
                JalvoDexConstants.LOGGER.debug(
                        "deSurehitExemption: overlap suppression check failed", t);
            }

            // 마허라가가 도메인 엔티티를 공격할 때, 둘의 friend_num이 같지 않으면
            // (어느 한쪽이 0인 경우 포함) 적중시킨다.
            try {
                if (entity instanceof EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity
                        && entityiterator instanceof DomainExpansionEntityEntity) {
                    // A missing `friend_num` reads as 0, which counts as "different team". For
                    // example 3 vs 3 falls through to the host, while 3 vs 5 or 0 vs 3 forces a
                    // hit.
                    double attackerFriend = safeGetDouble(entity, "friend_num", 0.0D);
                    double targetFriend = safeGetDouble(entityiterator, "friend_num", 0.0D);
                    boolean isOtherVdcAutoAttack = attackerFriend == 0.0D
                            || targetFriend == 0.0D
                            || Double.compare(attackerFriend, targetFriend) != 0;
                    if (isOtherVdcAutoAttack) {
                        cir.setReturnValue(true);
                        return;
                    }
                }
            } catch (Throwable t) {
                JalvoDexConstants.LOGGER.debug(
                        "deSurehitExemption: mahoraga check failed", t);
            }
            // 선택형 필중 발전과제를 가진 플레이어 소유 도메인의 자동공격은
            // 그 플레이어가 지정한 플레이어 대상에게만 적중한다.

            try {
                // The cheap `instanceof` and flag checks come before the advancement lookup, which
                // walks the server's advancement data.
                Entity rootOwner = resolveRootOwner(level, entity);
                if (rootOwner instanceof ServerPlayer ownerPlayer
                        && entityiterator instanceof Player targetPlayer
                        && isDomainAutoAttack(entity, rootOwner)
                        && hasSelectiveSurehitAdvancement(ownerPlayer)) {
                    MinecraftServer server = level.m_7654_();
                    // The saved data is fetched through the server rather than from `level`, so
                    // the lookup does not depend on the level the domain sits in.
                    var savedData = AttackTargetSavedData.get(server.m_129783_());
                    boolean targeted = savedData.isTargetedBy(ownerPlayer.m_20148_(), targetPlayer.m_20148_());
                    // An untargeted player is forced to miss. A targeted player is not forced to
                    // hit; the host procedure still decides.
                    if (!targeted) {
                        cir.setReturnValue(false);
                        return;
                    }
                }
            } catch (Throwable t) {
                JalvoDexConstants.LOGGER.debug(
                        "deSurehitExemption: selective sure-hit player filter failed", t);
            }
        } catch (Throwable t) {
            JalvoDexConstants.LOGGER.debug(
                    "deSurehitExemption: fallback to host behavior", t);
        }
    }

    /**
     * 전신 물리 강화를 받은 대상인지.
     * - PHYSICAL_GIFTED_EFFECT의 증폭(amplifier)이 4 이상이면 전신 물리 강화로 본다.
     */
    private static boolean isFullPhysicalGifted(LivingEntity living) {
        return LogicAttackDomainProcedureHookService.isFullPhysicalGifted(living);
    }

    /**
     * All three `safeGet` wrappers return `def` only for a null entity or a failed read; see the
     * helper for how missing keys behave.
     */
    private static double safeGetDouble(Entity e, String key, double def) {
        return LogicAttackDomainProcedureHookService.safeGetDouble(e, key, def);
    }

    private static boolean safeGetBoolean(Entity e, String key, boolean def) {
        return LogicAttackDomainProcedureHookService.safeGetBoolean(e, key, def);
    }

    private static String safeGetString(Entity e, String key, String def) {
        return LogicAttackDomainProcedureHookService.safeGetString(e, key, def);
    }

    /**
     * 공격자의 도메인 번호를 읽는다.
     * - persistentData "skill_domain"이 0보다 크면 그 값, 아니면 "select" 값을 쓴다.
     */
    private static double getDomainNumber(Entity attacker) {
        return LogicAttackDomainProcedureHookService.getDomainNumber(attacker);
    }

    /**
     * Prefers the attacking entity's own domain number and uses the root owner's only when the
     * entity's is 0 or less.
     */
    private static double getDomainNumber(Entity entity, Entity rootOwner) {
        return LogicAttackDomainProcedureHookService.getDomainNumber(entity, rootOwner);
    }

    /**
     * True when either the attacking entity or its root owner carries the `DomainAttack` flag.
     */
    private static boolean isDomainAutoAttack(Entity entity, Entity rootOwner) {
        return LogicAttackDomainProcedureHookService.isDomainAutoAttack(entity, rootOwner);
    }

    private static boolean isSukunaMalevolentShrineAutoAttack(Entity entity, Entity rootOwner) {
        return LogicAttackDomainProcedureHookService.isSukunaMalevolentShrineAutoAttack(entity, rootOwner);
    }

    /** 스쿠나 영역 자동공격 중 skill 105인 경우만 true (106은 false). */
    private static boolean isSukunaMalevolentShrineDismantleAutoAttack(Entity entity, Entity rootOwner) {
        return LogicAttackDomainProcedureHookService.isSukunaMalevolentShrineDismantleAutoAttack(entity, rootOwner);
    }

    /** 공격자의 술식 번호(persistentData "skill"). */
    private static double getSkillNumber(Entity attacker) {
        return LogicAttackDomainProcedureHookService.getSkillNumber(attacker);
    }

    /**
     * 엔티티가 DOMAIN_EXPANSION 이펙트를 가지고 있는지.
     * LivingEntity일 때만 판정한다.
     */
    private static boolean hasDomainExpansionEffect(Entity entity) {
        return LogicAttackDomainProcedureHookService.hasDomainExpansionEffect(entity);
    }

    /**
     * 자동공격이면서, 소유자의 도메인이 결계(open barrier)인지.
     */
    private static boolean isOpenBarrierAutoAttack(Entity entity, Entity rootOwner) {
        return LogicAttackDomainProcedureHookService.isOpenBarrierAutoAttack(entity, rootOwner);
    }

    /**
     * 도메인이 결계(open barrier)인지.
     * DOMAIN_EXPANSION 이펙트 증폭이 0보다 크거나, persistentData "cnt2"가 0보다 크면 결계다.
     */
    private static boolean isOpenBarrierDomain(Entity owner) {
        return LogicAttackDomainProcedureHookService.isOpenBarrierDomain(owner);
    }

    /**
     * 도메인 겹침 구간의 자동공격을 억제할지 판정한다.
     *
     * - 소유자가 도메인 충돌 중이고, 대상이 소유자의 자동공격 범위 안에 있을 때만 검사한다.
     * - 대상 주변에서 다른 팀의, 충돌 중인 도메인 소유자를 찾아
     *   대상이 그 자동공격 범위 안에도 있으면 억제한다.
     */
    private static boolean shouldSuppressAutoAttackInOverlap(ServerLevel level, Entity rootOwner, Entity attacker, Entity target) {
        return LogicAttackDomainProcedureHookService.shouldSuppressAutoAttackInOverlap(level, rootOwner, attacker, target);
    }

    /** 도메인 충돌 중인지(persistentData "Failed"가 참이고 "Cover"가 거짓). */
    private static boolean isDomainClashActive(Entity owner) {
        return LogicAttackDomainProcedureHookService.isDomainClashActive(owner);
    }

    /** 같은 도메인 팀인지 — 둘 다 friend_num이 있으면 그 값으로, 아니면 같은 엔티티인지로 판정. */
    private static boolean isSameDomainTeam(Entity a, Entity b) {
        return LogicAttackDomainProcedureHookService.isSameDomainTeam(a, b);
    }

    /**
     * 도메인 영역 반경 추정.
     * - 도메인 이펙트가 있고 persistent "Range"가 있으면 그 절반을 반경으로 쓴다.
     * - 없으면 설정된 도메인 반경을 사용하고, 결계(open barrier)면 3배로 한다.
     */
    private static double getDomainRadius(Entity owner, double baseRadius) {
        return LogicAttackDomainProcedureHookService.getDomainRadius(owner, baseRadius);
    }

    private static boolean isWithinDomain(Vec3 targetPos, Entity owner, double radius) {
        return LogicAttackDomainProcedureHookService.isWithinDomain(targetPos, owner, radius);
    }

    /** 도메인 영역 중심 = 저장 좌표(x_pos_doma/y_pos_doma/z_pos_doma), 없으면 소유자 위치. */
    private static Vec3 getDomainCenter(Entity owner) {
        return LogicAttackDomainProcedureHookService.getDomainCenter(owner);
    }

    /**
     * 대상의 발 또는 눈 위치 블록이 jujutsucraft:barrier 태그인지.
     */
    private static boolean isProtectedByBarrier(LevelAccessor world, Entity target) {
        return LogicAttackDomainProcedureHookService.isProtectedByBarrier(world, target);
    }

    /**
     * 자동공격의 최상위 소유자 엔티티를 찾는다.
     * - OWNER_UUID를 최대 100단계까지 따라간다.
     * - OWNER_UUID가 없거나, 소유자를 찾을 수 없으면 그 엔티티에서 멈춘다.
     */
    private static Entity resolveRootOwner(ServerLevel level, Entity entity) {
        return LogicAttackDomainProcedureHookService.resolveRootOwner(level, entity);
    }

    private static boolean hasSelectiveSurehitAdvancement(ServerPlayer sp) {
        return LogicAttackDomainProcedureHookService.hasSelectiveSurehitAdvancement(sp);
    }

    /**
     * Stateless holder of all rule logic; the outer private methods only forward to it, and its
     * only field is the advancement id.
     */
    private static final class LogicAttackDomainProcedureHookService {
        /**
         * Id of the advancement that turns on per-player target selection for a player's domain.
         */
        private static final ResourceLocation SELECTIVE_SURE_HIT_ADVANCEMENT =
                ResourceLocation.fromNamespaceAndPath("jujutsuaddon", "de_selective_surehit");
        private static boolean isFullPhysicalGifted(LivingEntity living) {
            if (living == null) return false;
            try {
                MobEffect effect = JujutsucraftModMobEffects.PHYSICAL_GIFTED_EFFECT.get();
                if (effect == null) return false;
                MobEffectInstance inst = living.m_21124_(effect);
                // A null effect instance means the effect is absent, which gives false.
                return inst != null && inst.m_19564_() >= 4;
            } catch (Throwable ignored) {
                return false;
            }
        }

        public static double safeGetDouble(Entity e, String key, double def) {
            if (e == null) return def;
            try {
                // `CompoundTag` returns 0.0 for a missing or mistyped key, so `def` only applies
                // when the entity is null or the read throws; the same holds for the boolean and
                // string readers.
                return e.getPersistentData().m_128459_(key);
            } catch (Throwable t) {
                JalvoDexConstants.LOGGER.debug(
                        "safeGetDouble: key=" + key + " read failed", t);
                return def;
            }
        }

        public static boolean safeGetBoolean(Entity e, String key, boolean def) {
            if (e == null) return def;
            try {
                return e.getPersistentData().m_128471_(key);
            } catch (Throwable t) {
                JalvoDexConstants.LOGGER.debug(
                        "safeGetBoolean: key=" + key + " read failed", t);
                return def;
            }
        }

        public static String safeGetString(Entity e, String key, String def) {
            if (e == null) return def;
            try {
                return e.getPersistentData().m_128461_(key);
            } catch (Throwable t) {
                JalvoDexConstants.LOGGER.debug(
                        "safeGetString: key=" + key + " read failed", t);
                return def;
            }
        }

        public static double getDomainNumber(Entity attacker) {
            if (attacker == null) return 0.0D;
            double val = safeGetDouble(attacker, "skill_domain", 0.0D);
            // Example: `skill_domain` 0 and `select` 7 gives 7; `skill_domain` 12 gives 12
            // whatever `select` holds.
            if (val > 0.0D) return val;
            return safeGetDouble(attacker, "select", 0.0D);
        }

        public static double getDomainNumber(Entity entity, Entity rootOwner) {
            double num = getDomainNumber(entity);
            if (num > 0.0D) return num;
            return getDomainNumber(rootOwner);
        }

        public static boolean isDomainAutoAttack(Entity entity, Entity rootOwner) {
            return safeGetBoolean(entity, "DomainAttack", false)
                    || safeGetBoolean(rootOwner, "DomainAttack", false);
        }

        /**
         * The owner must have the domain effect and the attack must be flagged as a domain auto
         * attack. Then skill 105 or 106 on the entity, or failing that on the root owner,
         * qualifies.
         */
        public static boolean isSukunaMalevolentShrineAutoAttack(Entity entity, Entity rootOwner) {
            if (!hasDomainExpansionEffect(rootOwner)) return false;
            if (!isDomainAutoAttack(entity, rootOwner)) return false;

            double skill = getSkillNumber(entity);
            if (Double.compare(skill, 105.0D) == 0 || Double.compare(skill, 106.0D) == 0) return true;

            skill = getSkillNumber(rootOwner);
            return Double.compare(skill, 105.0D) == 0 || Double.compare(skill, 106.0D) == 0;
        }

        /**
         * Same checks as above but only skill 105 passes; for example entity skill 0 with owner
         * skill 105 gives true.
         */
        public static boolean isSukunaMalevolentShrineDismantleAutoAttack(Entity entity, Entity rootOwner) {
            if (!hasDomainExpansionEffect(rootOwner)) return false;
            if (!isDomainAutoAttack(entity, rootOwner)) return false;

            double skill = getSkillNumber(entity);
            if (Double.compare(skill, 105.0D) == 0) return true;

            skill = getSkillNumber(rootOwner);
            return Double.compare(skill, 105.0D) == 0;
        }

        public static double getSkillNumber(Entity attacker) {
            return safeGetDouble(attacker, "skill", 0.0D);
        }

        /**
         * Non-living entities cannot hold effects, so they never count as having an active domain.
         */
        public static boolean hasDomainExpansionEffect(Entity entity) {
            if (entity instanceof LivingEntity living) {
                try {
                    MobEffect domain = JujutsucraftModMobEffects.DOMAIN_EXPANSION.get();
                    return domain != null && living.m_21023_(domain);
                } catch (Throwable t) {
                    JalvoDexConstants.LOGGER.debug(
                            "hasDomainExpansionEffect: check failed", t);
                    return false;
                }
            }
            return false;
        }

        public static boolean isOpenBarrierAutoAttack(Entity entity, Entity rootOwner) {
            return isDomainAutoAttack(entity, rootOwner)
                    && isOpenBarrierDomain(rootOwner);
        }

        /**
         * Either signal is enough: a `DOMAIN_EXPANSION` amplifier above 0, or `cnt2` above 0. If
         * the effect check throws, `cnt2` is still consulted.
         */
        public static boolean isOpenBarrierDomain(Entity owner) {
            if (owner instanceof LivingEntity living) {
                try {
                    MobEffect domain = JujutsucraftModMobEffects.DOMAIN_EXPANSION.get();
                    if (domain != null) {
                        MobEffectInstance inst = living.m_21124_(domain);
                        if (inst != null && inst.m_19564_() > 0) return true;
                    }
                } catch (Throwable t) {
                    JalvoDexConstants.LOGGER.debug(
                            "isOpenBarrierDomain: effect check failed", t);
                }
                return safeGetDouble(owner, "cnt2", 0.0D) > 0.0D;
            }
            return false;
        }

        public static boolean shouldSuppressAutoAttackInOverlap(ServerLevel level, Entity rootOwner, Entity attacker, Entity target) {
            // Null inputs disable suppression rather than throwing.
            if (level == null || rootOwner == null || attacker == null || target == null) return false;
            if (!isDomainAutoAttack(attacker, rootOwner)) return false;
            if (!hasDomainExpansionEffect(rootOwner)) return false;
            // 소유자가 도메인 충돌 중일 때만 개입한다.
            if (!isDomainClashActive(rootOwner)) return false;

            // A configured radius of 0 or less turns overlap suppression off entirely.
            double baseRadius = JalvoDexConfigs.getDomainExpansionRadius();
            if (baseRadius <= 0.0D) return false;

            Vec3 targetPos = target.m_20182_();
            // Example with base 16: a closed domain without `Range` gives domain radius 16 and
            // auto-attack radius 32. An open barrier gives 48 and 96.
            double rootAutoAttackRadius = getAutoAttackRadius(rootOwner, baseRadius);

            // 대상이 소유자의 자동공격 범위 안에 있을 때만 검사한다.
            if (!isWithinDomain(targetPos, rootOwner, rootAutoAttackRadius)) return false;

            // 대상 주변에서 겹칠 수 있는 다른 도메인 소유자를 찾는 검색 범위.
            double maxRadius = Math.max(rootAutoAttackRadius, baseRadius * 2.0D) * 2.0D;
            AABB searchBox = new AABB(targetPos, targetPos).m_82400_(maxRadius);

            // Only living entities in the box are scanned, since only they can hold the domain
            // effect.
            List<LivingEntity> nearby = level.m_45976_(LivingEntity.class, searchBox);
            for (LivingEntity other : nearby) {
                // Skips the attacker's own owner so its own area never counts as an overlap.
                if (other == rootOwner) continue;
                if (!hasDomainExpansionEffect(other)) continue;
                if (!isDomainClashActive(other)) continue;
                // 같은 도메인 팀의 도메인 영역은 제외한다.
                if (isSameDomainTeam(rootOwner, other)) continue;
                double otherAutoAttackRadius = getAutoAttackRadius(other, baseRadius);
                // A single qualifying overlap is enough to suppress the hit.
                if (isWithinDomain(targetPos, other, otherAutoAttackRadius)) return true;
            }

            return false;
        }

        private static double getAutoAttackRadius(Entity owner, double baseRadius) {
            // The auto-attack reach is twice the domain radius; for example `Range` 20 gives
            // radius 10 and reach 20.
            return getDomainRadius(owner, baseRadius) * 2.0D;
        }

        public static boolean isDomainClashActive(Entity owner) {
            try {
                // Because a missing `Cover` reads as false, an owner with `Failed` set and no
                // `Cover` key counts as clashing; the `true` default only applies on a failed
                // read.
                return safeGetBoolean(owner, "Failed", false) && !safeGetBoolean(owner, "Cover", true);
            } catch (Throwable t) { return false; }
        }

        public static boolean isSameDomainTeam(Entity a, Entity b) {
            if (a == null || b == null) return false;
            double fa = safeGetDouble(a, "friend_num", 0.0D);
            double fb = safeGetDouble(b, "friend_num", 0.0D);
            // When either side lacks `friend_num`, only the same entity (same UUID) counts as the
            // same team. For example 2 and 2 are teammates, while 0 and 2 are not unless both are
            // one entity.
            if (fa == 0.0D || fb == 0.0D) return a.m_20148_().equals(b.m_20148_());
            return Double.compare(fa, fb) == 0;
        }

        public static double getDomainRadius(Entity owner, double baseRadius) {
            if (owner == null) return baseRadius;
            try {
                if (hasDomainExpansionEffect(owner)) {
                    // Example: `Range` 30 gives radius 15, or 45 when the owner's domain is an
                    // open barrier.
                    double range = safeGetDouble(owner, "Range", 0.0D);
                    if (range > 0.0D) {
                        double radius = range / 2.0D;
                        if (isOpenBarrierDomain(owner)) radius *= 3.0D;
                        return radius;
                    }
                }
                double expanded = baseRadius;
                if (Double.compare(expanded, baseRadius) != 0) return expanded;
                // Without a usable `Range`, the configured base radius is used, tripled for an
                // open barrier.
                if (isOpenBarrierDomain(owner)) return baseRadius * 3.0D;
                return baseRadius;
            } catch (Throwable e) { return baseRadius; }
        }

        public static boolean isWithinDomain(Vec3 targetPos, Entity owner, double radius) {
            // A radius of 0 or less, or a missing owner or position, always counts as outside.
            if (owner == null || targetPos == null || radius <= 0.0D) return false;
            Vec3 center = getDomainCenter(owner);
            double dx = center.f_82479_ - targetPos.f_82479_;
            double dy = center.f_82480_ - targetPos.f_82480_;
            double dz = center.f_82481_ - targetPos.f_82481_;
            // Squared distances are compared, avoiding a square root. A point exactly on the
            // sphere's surface counts as inside.
            return (dx * dx + dy * dy + dz * dz) <= (radius * radius);
        }

        public static Vec3 getDomainCenter(Entity owner) {
            if (owner == null) return Vec3.f_82478_;
            try {
                CompoundTag tag = owner.getPersistentData();
                // All three stored coordinates must exist; if any is missing, or the read throws,
                // the owner's current position is used.
                if (tag.m_128441_("x_pos_doma") && tag.m_128441_("y_pos_doma") && tag.m_128441_("z_pos_doma")) {
                    return new Vec3(tag.m_128459_("x_pos_doma"), tag.m_128459_("y_pos_doma"), tag.m_128459_("z_pos_doma"));
                }
            } catch (Throwable ignored) {}
            return owner.m_20182_();
        }

        public static boolean isProtectedByBarrier(LevelAccessor world, Entity target) {
            if (world == null || target == null) return false;
            // Two blocks are tested, the one holding the target's feet and the one at eye height,
            // so standing half inside a barrier still counts.
            BlockPos pos = BlockPos.m_274561_(target.m_20185_(), target.m_20186_(), target.m_20189_());
            BlockPos posEye = BlockPos.m_274561_(target.m_20185_(), target.m_20188_(), target.m_20189_());
            try {
                TagKey<Block> tag = BlockTags.create(ResourceLocation.fromNamespaceAndPath("jujutsucraft", "barrier"));
                return world.m_8055_(pos).m_204336_(tag) || world.m_8055_(posEye).m_204336_(tag);
            } catch (Throwable t) {
                JalvoDexConstants.LOGGER.debug(
                        "isProtectedByBarrier: check failed", t);
                return false;
            }
        }

        /**
         * Follows owner links upward. For example, if A's `OWNER_UUID` names B and B has none, the
         * result is B.
         */
        public static Entity resolveRootOwner(ServerLevel level, Entity entity) {
            if (level == null || entity == null) return entity;
            Entity current = entity;
            // The 100-hop cap stops the walk from looping forever when owner links form a cycle
            // longer than one step.
            for (int i = 0; i < 100; i++) {
                String ownerStr = safeGetString(current, "OWNER_UUID", "");
                // An empty or absent `OWNER_UUID` marks the top of the chain.
                if (ownerStr == null || ownerStr.isEmpty()) return current;
                try {
                    UUID ownerUuid = UUID.fromString(ownerStr);
                    Entity next = level.m_8791_(ownerUuid);
                    // The walk stops at an owner that is not loaded in this level, or at an entity
                    // that names itself.
                    if (next == null || next == current) return current;
                    current = next;
                } catch (Throwable t) {
                    JalvoDexConstants.LOGGER.debug(
                            "resolveRootOwner: entity lookup failed", t);
                    return current;
                }
            }
            return current;
        }

        public static boolean hasSelectiveSurehitAdvancement(ServerPlayer sp) {
            if (sp == null || sp.m_20194_() == null) return false;
            try {
                Advancement adv = sp.m_20194_().m_129889_().m_136041_(SELECTIVE_SURE_HIT_ADVANCEMENT);
                // If the advancement is not registered on the server, the selective filter is
                // simply off.
                if (adv == null) return false;
                // True only when the player's progress on that advancement is complete.
                return sp.m_8960_().m_135996_(adv).m_8193_();
            } catch (Throwable t) {
                JalvoDexConstants.LOGGER.debug(
                        "hasSelectiveSurehitAdvancement: check failed", t);
                return false;
            }
        }
    }
}

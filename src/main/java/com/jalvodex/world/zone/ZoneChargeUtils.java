package com.jalvodex.world.zone;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * 领域蓄力计算工具类
 *
 * 效果：Zone 药水 amplifier n → 蓄力加速为 1.2 + n*0.1
 *   - Zone I   → ×1.2 蓄力速度
 *   - Zone II  → ×1.3 蓄力速度
 *   - Zone III → ×1.4 蓄力速度
 */
public final class ZoneChargeUtils {

    private ZoneChargeUtils() {}

    /**
     * 获取领域蓄力加速倍率（Zone 效果）。
     * Zone 存在时：倍率 = 1.2 + n * 0.1
     *
     * @param entity 使用领域的实体
     * @return 蓄力加速倍率，可作为 divisor 使用
     */
    public static double getZoneChargeDivisor(LivingEntity entity) {
        if (entity == null) {
            return 1.0;
        }

        MobEffectInstance zoneEffect = entity.m_21124_(JujutsucraftModMobEffects.ZONE.get());
        if (zoneEffect != null) {
            int n = zoneEffect.m_19564_();
            // Amplifier n is zero-based, so Zone I (n = 0) gives 1.2. A negative amplifier can
            // drop below 1.2, e.g. n = -2 gives 1.0.
            return 1.2 + n * 0.1;
        }
        return 1.0;
    }

    /**
     * 应用 Zone 加速后的调整阈值。
     *
     * @param originalThreshold 原始阈值
     * @param entity            使用领域的实体
     * @return 调整后阈值
     */
    public static double getAdjustedThreshold(double originalThreshold, LivingEntity entity) {
        // Dividing lowers the threshold, e.g. 100 with Zone II becomes 100 / 1.3 ≈ 76.9.
        return originalThreshold / getZoneChargeDivisor(entity);
    }

    /**
     * 力量药水（STRENGTH）对领域蓄力的加速倍率：每级 +8%（指数增长）。
     *
     * 规则：
     * - 无效果或 amplifier ≤ 0 => 1.0（无加成）
     * - amplifier = 1 => 1.08^1 = 1.08
     * - amplifier = 2 => 1.08^2 = 1.1664
     *
     * @param entity 使用领域的实体
     * @return divisor (>= 1.0)
     */
    public static double getDomainStrengthDivisor(LivingEntity entity) {
        if (entity == null) return 1.0;
        MobEffectInstance strength = entity.m_21124_(MobEffects.f_19600_);
        if (strength == null) return 1.0;
        // Negative amplifiers count as 0, so the result is never below 1.0.
        int amplifier = Math.max(0, strength.m_19564_());
        return Math.pow(1.08D, amplifier);
    }

    /**
     * 用于“领域开启蓄力（建域突破）”的综合加速倍率：
     * Zone 倍率 × 力量（每级 +8%）。
     */
    public static double getDomainBuildDivisor(LivingEntity entity) {
        return getZoneChargeDivisor(entity) * getDomainStrengthDivisor(entity);
    }

    /** 领域开启蓄力（建域突破）阈值的最终调整结果。 */
    public static double getAdjustedDomainBuildThreshold(double originalThreshold, LivingEntity entity) {
        return originalThreshold / getDomainBuildDivisor(entity);
    }
}

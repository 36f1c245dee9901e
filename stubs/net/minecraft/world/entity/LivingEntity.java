// Stand-in for Minecraft's LivingEntity: an entity with health, active mob effects (one instance
// per effect), equipment by slot, and the last mob that hurt it.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float maxHealth = 20.0F;
    private float health = 20.0F;
    private LivingEntity lastHurtByMob;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }

    /** addEffect: the instance becomes the entity's effect of its kind */
    public boolean m_7292_(MobEffectInstance instance) {
        // Replaces the current instance and always returns true; LivingEntity merges the two and
        // can refuse the effect.
        activeEffects.put(instance.m_19544_(), instance);
        return true;
    }

    /** hasEffect */
    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }

    /** getEffect */
    public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); }

    /** removeEffect */
    public boolean m_21195_(MobEffect effect) { return activeEffects.remove(effect) != null; }


    /** getHealth */
    public float m_21223_() { return health; }

    /** getMaxHealth */
    public float m_21233_() { return maxHealth; }

    public void setMaxHealth(float maxHealth) {
        this.maxHealth = maxHealth;
        if (health > maxHealth) health = maxHealth;
    }

    /** setHealth, kept within [0, max] */
    public void m_21153_(float health) { this.health = Math.max(0.0F, Math.min(health, maxHealth)); }

    /** heal */
    public void m_5634_(float amount) { if (health > 0.0F) m_21153_(health + amount); }

    /** isAlive */
    @Override public boolean m_6084_() { return super.m_6084_() && health > 0.0F; }

    /** kill: health to 0, then removed */
    @Override public void m_6074_() {
        health = 0.0F;
        super.m_6074_();
    }

    /** getItemBySlot */
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }

    /** setItemSlot */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack); }

    /** getMainHandItem */
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }

    /** getOffhandItem */
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }

    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }

    /** getKillCredit: the last mob that hurt it */
    public LivingEntity m_21232_() { return lastHurtByMob; }

    /**
     * m_21232_ returns only this mob; LivingEntity first tries the combat killer and the last
     * player.
     */
    public void setLastHurtByMob(LivingEntity mob) { this.lastHurtByMob = mob; }
}

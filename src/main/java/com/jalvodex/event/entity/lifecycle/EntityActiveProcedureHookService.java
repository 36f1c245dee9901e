/*
 * Keeps Mahoraga helmet adaptation in step across one update. captureAdaptationSnapshot stores,
 * per entity UUID, the helmet's cnt_adaptation and the value of every key named in its DATA slots.
 * normalizeAdaptationProgress, called afterwards, consumes that snapshot: when the counter fell
 * from at least 5 to 0 and several tracked values rose, only one of them keeps its gain. The calls
 * must come in that order for the same entity, because normalizing with no stored snapshot does
 * nothing. handleMahoragaHeal separately applies a health value, then passes the damage recorded
 * under jjt_mahoraga_adapt_damage to m_5634_ and clears that record.
 */
package com.jalvodex.event.entity.lifecycle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.eventbus.api.Event;

public final class EntityActiveProcedureHookService {

    private static final String KEY_CNT_ADAPTATION = "cnt_adaptation";
    private static final String KEY_DATA_PREFIX = "DATA";
    /**
     * Upper bound on the DATA slots scanned, DATA1 through DATA800.
     */
    private static final int MAX_DATA_SLOTS = 800;
    /**
     * Holds a snapshot from capture until normalize. An entry is removed when it is normalized, or
     * when a capture finds no Mahoraga helmet.
     */
    private static final Map<UUID, AdaptationSnapshot> ADAPTATION_SNAPSHOTS = new ConcurrentHashMap<>();

    private EntityActiveProcedureHookService() {}

    @SuppressWarnings("unused")
    public static void handleMahoragaHeal(
        LivingEntity instance,
        float health,
        @Nullable Event event,
        LevelAccessor world,
        double x,
        double y,
        double z,
        Entity entity
    ) {
        // The given health is set first, and the recorded amount below is then applied on top of
        // it.
        instance.m_21153_(health);
        double recorded = 0.0D;
        try {
            // A missing or unreadable record leaves recorded at 0, so no heal happens. Each step
            // has its own try, so a failure in one still lets the later steps run.
            recorded = instance.getPersistentData().m_128459_("jjt_mahoraga_adapt_damage");
        } catch (Throwable ignored) {
        }
        // Negative records clamp to 0: -3.0 gives 0 and skips the heal, while 4.5 heals 4.5.
        float healAmount = (float) Math.max(0.0D, recorded);
        if (healAmount > 0.0F) {
            try {
                instance.m_5634_(healAmount);
            } catch (Throwable ignored) {
            }
        }
        try {
            // The record is reset to 0 even when nothing was healed, so the same amount is not
            // applied on a later call.
            instance.getPersistentData().m_128347_("jjt_mahoraga_adapt_damage", 0.0D);
        } catch (Throwable ignored) {
        }
    }

    @SuppressWarnings("unused")
    public static void captureAdaptationSnapshot(Entity entity) {
        if (!(entity instanceof LivingEntity livingEntity)) {
            return;
        }
        ItemStack helmet = livingEntity.m_6844_(EquipmentSlot.HEAD);
        if (!isMahoragaHelmet(helmet)) {
            // Dropping any stale snapshot makes a later normalize for this entity return early.
            ADAPTATION_SNAPSHOTS.remove(entity.m_20148_());
            return;
        }
        CompoundTag helmetTag = helmet.m_41784_();
        double cntAdaptation = helmetTag.m_128459_(KEY_CNT_ADAPTATION);
        Map<String, Double> trackedValues = readTrackedAdaptationValues(helmetTag);
        ADAPTATION_SNAPSHOTS.put(entity.m_20148_(), new AdaptationSnapshot(cntAdaptation, trackedValues));
    }

    @SuppressWarnings("unused")
    public static void normalizeAdaptationProgress(Entity entity) {
        if (!(entity instanceof LivingEntity livingEntity)) {
            return;
        }
        // The snapshot is removed rather than read, so it is used at most once; a second normalize
        // without a fresh capture returns here.
        AdaptationSnapshot snapshot = ADAPTATION_SNAPSHOTS.remove(entity.m_20148_());
        if (snapshot == null) {
            return;
        }

        ItemStack helmet = livingEntity.m_6844_(EquipmentSlot.HEAD);
        if (!isMahoragaHelmet(helmet)) {
            return;
        }

        CompoundTag helmetTag = helmet.m_41784_();
        double postCntAdaptation = helmetTag.m_128459_(KEY_CNT_ADAPTATION);
        // Proceeds only when the counter was at least 5 before and is exactly 0 now; the negated
        // >= also rejects NaN. For example, 5.0 then 0.0 proceeds, but 4.0 then 0.0, or 6.0 then
        // 1.0, returns.
        if (!(snapshot.cntAdaptationBefore() >= 5.0D) || postCntAdaptation != 0.0D) {
            return;
        }

        Map<String, Double> afterValues = readTrackedAdaptationValues(helmetTag);
        // Takes the union of keys, so slots added or removed in between are compared too; a key
        // missing on either side counts as 0.
        Set<String> allKeys = new HashSet<>(snapshot.trackedValuesBefore().keySet());
        allKeys.addAll(afterValues.keySet());

        List<String> progressedKeys = new ArrayList<>();
        for (String key : allKeys) {
            double before = snapshot.trackedValuesBefore().getOrDefault(key, 0.0D);
            double after = afterValues.getOrDefault(key, 0.0D);
            // A key counts as progressed only if it was under 1000 before and grew: 999 to 1200
            // counts, 1000 to 1200 does not.
            if (before < 1000.0D && after > before) {
                progressedKeys.add(key);
            }
        }

        // With zero or one progressed key there is nothing to choose between.
        if (progressedKeys.size() <= 1) {
            return;
        }

        String selectedKey = null;
        double selectedBefore = Double.MAX_VALUE;
        // Picks the progressed key with the lowest previous value, with ties going to the
        // alphabetically smallest key, so HashSet order does not matter. Before {a:200, b:50} and
        // after {a:300, b:80} selects b.
        for (String key : progressedKeys) {
            double before = snapshot.trackedValuesBefore().getOrDefault(key, 0.0D);
            if (before < selectedBefore
                || (before == selectedBefore && (selectedKey == null || key.compareTo(selectedKey) < 0))) {
                selectedBefore = before;
                selectedKey = key;
            }
        }
        if (selectedKey == null) {
            return;
        }

        for (String key : progressedKeys) {
            if (key.equals(selectedKey)) {
                continue;
            }
            // Every other progressed key is written back to its snapshot value: in the example, a
            // returns to 200. A key absent before is written as 0.
            helmetTag.m_128347_(key, snapshot.trackedValuesBefore().getOrDefault(key, 0.0D));
        }
    }

    private static boolean isMahoragaHelmet(ItemStack helmet) {
        // Null or empty stacks never match.
        if (helmet == null || helmet.m_41619_()) {
            return false;
        }
        Item item = helmet.m_41720_();
        return item == JujutsucraftModItems.MAHORAGA_WHEEL_HELMET.get()
            || item == JujutsucraftModItems.MAHORAGA_BODY_HELMET.get();
    }

    private static Map<String, Double> readTrackedAdaptationValues(CompoundTag helmetTag) {
        Map<String, Double> values = new HashMap<>();
        // Slots are read from 1 upward, and scanning stops at the first empty or missing name, so
        // a gap hides all later slots.
        for (int slot = 1; slot <= MAX_DATA_SLOTS; slot++) {
            String key = helmetTag.m_128461_(KEY_DATA_PREFIX + slot);
            if (key == null || key.isEmpty()) {
                break;
            }
            // When two slots name the same key, the first read is kept. The value is read from the
            // tag under that name, not from the slot itself.
            if (!values.containsKey(key)) {
                values.put(key, helmetTag.m_128459_(key));
            }
        }
        return values;
    }

    /**
     * trackedValuesBefore maps each tracked key name to its value at capture time.
     */
    private record AdaptationSnapshot(double cntAdaptationBefore, Map<String, Double> trackedValuesBefore) {}
}

/*
 * Intercepts the start of SelectRandomProcedure.execute and replaces it with a call to one of the
 * listed selection procedures, reached by reflection from a random starting point. Two checkbox
 * flags read from the GUI state map decide which candidates are skipped and which PlayerProfession
 * value is written afterwards. A game-time cooldown kept in the entity's persistent NBT blocks
 * repeat runs. The original body still runs when entity or guistate is null, when no candidate
 * succeeds, or when an exception escapes before the cancel.
 */
package com.jalvodex.mixins;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Random;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.SelectRandomProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SelectRandomProcedure.class)
public class SelectRandomProcedureMixin {

    /**
     * Resolved by name with Class.forName on each call. A name whose class cannot be loaded, or
     * which has no public execute with the same six parameter types, is skipped.
     */
    private static final String[] CANDIDATES = new String[] {
        "net.mcreator.jujutsucraft.procedures.SelectAngelProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectChojuroProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectChosoProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectDagonProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectDhruvLakdawallaProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectFushiguroProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectGetoProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectGojoProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectHakariProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectHanamiProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectHigurumaProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectInoProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectInumakiProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectIshigoriProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectItadoriProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectJinichiProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectJogoProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectJunpeProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectKaoriProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectKashimoProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectKugisakiProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectKurourushiProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectKusakabeProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectMahitoProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectMahoragaProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectMakiProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectMeiMeiProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectMiguelProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectNanamiProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectNaoyaProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectNishimiyaProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectOgiProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectOkkotsuProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectRozetsuProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectSukunaProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectTakabaProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectTakakoUroProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectTodoProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectTsukumoProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectUraumeProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectYagaProcedure",
        "net.mcreator.jujutsucraft.procedures.SelectYorozuProcedure"
    };

    /**
     * Picks only the starting index of the scan, so each candidate is equally likely to be tried
     * first.
     */
    private static final Random RAND = new Random();

    /**
     * Matches the six-argument execute by its descriptor with remap off. Cancelling at HEAD skips
     * the original body entirely.
     */
    @Inject(method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;Ljava/util/HashMap;)V",
            at = @At("HEAD"),
            cancellable = true,
            remap = false)
    private static void onExecuteHead(LevelAccessor world, double x, double y, double z, Entity entity, HashMap guistate, CallbackInfo ci) {
        // Returns without cancelling, so the original procedure still runs for a null entity or
        // state map.
        if (entity == null || guistate == null) return;
        // When the world is a Level whose m_5776_() returns true, the call is cancelled outright,
        // so neither the original nor any candidate runs there.
        if (world instanceof Level level && level.m_5776_()) {
            ci.cancel();
            return;
        }
        try {
            // Determina il tipo di checkbox
            boolean curseUser = resolveCheckbox(guistate, "checkbox:curse_user", "checkboxin:curse_user");
            boolean cursedSpirit = resolveCheckbox(guistate, "checkbox:cursed_spirit", "checkboxin:cursed_spirit");

            // Cooldown su tempo di gioco (game time): evita doppio-trigger/server tick
            CompoundTag tag = entity.getPersistentData();
            final String COOLDOWN_KEY = "jujutsuaddon_random_cooldown_until";
            long now = entity.m_9236_().m_46467_(); // game time ticks
            // A missing key yields 0, so an entity that has never been handled passes the check
            // whenever now is above 0.
            long until = tag.m_128441_(COOLDOWN_KEY) ? tag.m_128454_(COOLDOWN_KEY) : 0L;
            // The check is inclusive. With the cooldown stored at tick 100, until is 120: a call
            // at tick 120 is cancelled and one at tick 121 proceeds.
            if (until >= now) {
                ci.cancel();
                return;
            }

            // Prova tutti i candidati partendo da un indice casuale
            int idx = RAND.nextInt(CANDIDATES.length);
            boolean handled = false;
            for (int attempt = 0; attempt < CANDIDATES.length; attempt++) {
                String cls = CANDIDATES[(idx + attempt) % CANDIDATES.length];
                // When the cursed-spirit box is set, these two candidates are passed over and the
                // scan moves on.
                if (cursedSpirit && (cls.endsWith("SelectMakiProcedure") || cls.endsWith("SelectHakariProcedure"))) {
                    continue;
                }
                try {
                    Class<?> proc = Class.forName(cls);
                    Method m = proc.getMethod("execute", LevelAccessor.class, double.class, double.class, double.class, Entity.class, HashMap.class);
                    // The arguments are passed through unchanged. If the candidate throws, the
                    // exception arrives as InvocationTargetException and the next candidate is
                    // tried, but any effects the failed one already made remain.
                    m.invoke(null, world, x, y, z, entity, guistate);
                    // The cooldown is stored only after a candidate has returned normally, so
                    // failed attempts never start it.
                    tag.m_128356_(COOLDOWN_KEY, now + 20); // 20 game ticks ≈ 1.0s
                    handled = true;
                    // Runs after the candidate returns, so the PlayerProfession written here is
                    // the last one set during this call.
                    applyProfession(entity, curseUser, cursedSpirit);
                    break;
                } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
                    // Prova il prossimo candidato
                }
            }
            // Cancels only on success. If every candidate failed, the original procedure body runs
            // as a fallback.
            if (handled) ci.cancel();
        } catch (Throwable ignored) {}
    }

    /**
     * Applica la PlayerProfession in base ai valori delle checkbox
     */
    private static void applyProfession(Entity entity, boolean curseUser, boolean cursedSpirit) {
        // Both boxes give -2, curse user alone gives 1, cursed spirit alone gives -1, and neither
        // gives 0.
        double finalProfession;
        if (curseUser && cursedSpirit) {
            finalProfession = -2;
        } else if (curseUser) {
            finalProfession = 1;
        } else if (cursedSpirit) {
            finalProfession = -1; // cursed spirit
        } else {
            finalProfession = 0;
        }

        // Usa la capability per settare la profession
        // Entities without this capability are left unchanged.
        entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).ifPresent(capability -> {
            capability.PlayerProfession = finalProfession;
            capability.syncPlayerVariables(entity);
        });
    }

    /**
     * Risolve il valore della checkbox supportando sia Boolean/String sia oggetti con m_93840_()
     */
    private static boolean resolveCheckbox(HashMap guistate, String checkboxKey, String fallbackKey) {
        // The primary key wins whenever it resolves to any boolean. A primary value of "false"
        // returns false without looking at the fallback key.
        Object val = guistate.get(checkboxKey);
        Boolean resolved = asBoolean(val);
        if (resolved != null) return resolved;
        val = guistate.get(fallbackKey);
        resolved = asBoolean(val);
        // If neither key yields a readable value, the box counts as unchecked.
        return resolved != null ? resolved : false;
    }

    private static Boolean asBoolean(Object val) {
        if (val instanceof Boolean b) return b;
        // Only "true", in any letter case, gives true. Any other string gives false rather than
        // null, so the fallback key is not consulted.
        if (val instanceof String s) return Boolean.parseBoolean(s);
        if (val != null) {
            try {
                // Looks for a public no-argument m_93840_ on the value's class. A missing method,
                // a failing call or a non-Boolean result all fall through to null.
                Method m = val.getClass().getMethod("m_93840_");
                Object r = m.invoke(val);
                if (r instanceof Boolean b) return b;
            } catch (ReflectiveOperationException ignored) {}
        }
        // Null means the value was unreadable and tells resolveCheckbox to try the next key.
        return null;
    }
}

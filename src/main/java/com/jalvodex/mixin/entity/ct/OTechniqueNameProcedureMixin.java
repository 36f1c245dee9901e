/*
 * On the client, replaces the string returned by OTechniqueNameProcedure.execute with a localized
 * form when the player's selected technique name is, or contains, translation keys. The HEAD
 * injection reads PlayerSelectCurseTechniqueName from the capability and cancels with the
 * translated string only if it differs; otherwise the original procedure runs. Translation first
 * tries the whole name as a key, then each run of key characters on its own, then
 * TechniqueNameLocalizationService.tryMixedTranslation, taking the first stage that changes the
 * text.
 */
package com.jalvodex.mixin.entity.ct;

import com.jalvodex.client.TechniqueNameLocalizationService;
import com.jalvodex.system.util.TechniqueNameKeyHelper;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.OTechniqueNameProcedure;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = OTechniqueNameProcedure.class, priority = 1000)
public class OTechniqueNameProcedureMixin {
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true, remap = false)
    private static void jjt$translateTechniqueName(Entity entity, CallbackInfoReturnable<String> cir) {
        // Only levels where m_5776_ is true (client side) take this path; elsewhere, or without a
        // level, the original execute runs unchanged.
        if (entity == null || entity.m_9236_() == null || !entity.m_9236_().m_5776_()) return;
        String name = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(new JujutsucraftModVariables.PlayerVariables()).PlayerSelectCurseTechniqueName;
        if (name == null || name.isBlank()) return;
        try {
            String translated = translateTechniqueName(name);
            // An unchanged or failed translation leaves cir untouched, so the original procedure
            // still computes its result.
            if (translated != null && !translated.equals(name)) cir.setReturnValue(translated);
        } catch (Throwable ignored) {}
    }

    @Unique
    private static String translateTechniqueName(String name) {
        return OTechniqueNameProcedureHookService.translateTechniqueName(name);
    }

    @Unique
    private static String translateCompositeName(String name) {
        return OTechniqueNameProcedureHookService.translateCompositeName(name);
    }

    @Unique
    private static String translateToken(String token) {
        return OTechniqueNameProcedureHookService.translateToken(token);
    }

    @Unique
    private static boolean isKeyChar(char c) {
        return OTechniqueNameProcedureHookService.isKeyChar(c);
    }

    @Unique
    private static boolean isDigit(char c) {
        return OTechniqueNameProcedureHookService.isDigit(c);
    }

    private static final class OTechniqueNameProcedureHookService {
        public static String translateTechniqueName(String name) {
            // null maps to an empty string and a blank name comes back as is; each stage is
            // wrapped on its own so an exception in one falls through to the next.
            if (name == null || name.isBlank()) return name == null ? "" : name;
            try {
                if (TechniqueNameKeyHelper.looksLikeTranslationKey(name)) {
                    // A translation component built from a key without a translation renders as
                    // the key itself, so equality means no translation exists.
                    String direct = Component.m_237115_(name).getString();
                    if (direct != null && !direct.equals(name)) return direct;
                }
            } catch (Throwable ignored) {}
            try {
                String composite = translateCompositeName(name);
                if (!composite.equals(name)) return composite;
            } catch (Throwable ignored) {}
            try {
                String fallback = TechniqueNameLocalizationService.tryMixedTranslation(name);
                if (fallback != null && !fallback.equals(name)) return fallback;
            } catch (Throwable ignored) {}
            return name;
        }

        public static String translateCompositeName(String name) {
            if (name == null || name.isBlank()) return name;
            // Runs of lowercase letters, digits, '.', '_' and ':' become tokens; every other
            // character is copied as is. Example: "a.b + c.d" gives tokens "a.b" and "c.d" around
            // the copied " + ", and an uppercase letter ends a token, so "Foo.bar" gives token
            // "oo.bar".
            StringBuilder out = new StringBuilder(name.length());
            boolean changed = false;
            for (int i = 0; i < name.length();) {
                char c = name.charAt(i);
                if (isKeyChar(c)) {
                    int start = i;
                    i++;
                    while (i < name.length() && isKeyChar(name.charAt(i))) i++;
                    String token = name.substring(start, i);
                    String translated = translateToken(token);
                    out.append(translated);
                    if (!translated.equals(token)) changed = true;
                } else {
                    out.append(c);
                    i++;
                }
            }
            // Returning the original string when no token changed lets the caller's equals check
            // see no change.
            return changed ? out.toString() : name;
        }

        public static String translateToken(String token) {
            if (token == null || token.isBlank()) return token;
            if (TechniqueNameKeyHelper.looksLikeTranslationKey(token)) {
                String translated = Component.m_237115_(token).getString();
                if (translated != null && !translated.equals(token)) return translated;
            }
            // Second try keeps everything from the first colon as a suffix, so "x.y:2" translates
            // "x.y" and appends ":2"; colonIndex > 0 requires a non-empty base.
            int colonIndex = token.indexOf(':');
            if (colonIndex > 0) {
                String base = token.substring(0, colonIndex);
                String suffix = token.substring(colonIndex);
                if (TechniqueNameKeyHelper.looksLikeTranslationKey(base)) {
                    String translated = Component.m_237115_(base).getString();
                    if (translated != null && !translated.equals(base)) return translated + suffix;
                }
            }
            // Third try strips trailing digits, so "x.y12" translates "x.y" and appends "12"; the
            // range check below needs at least one digit and at least one other character.
            int split = token.length();
            while (split > 0 && isDigit(token.charAt(split - 1))) split--;
            if (split > 0 && split < token.length()) {
                String base = token.substring(0, split);
                String suffix = token.substring(split);
                if (TechniqueNameKeyHelper.looksLikeTranslationKey(base)) {
                    String translated = Component.m_237115_(base).getString();
                    if (translated != null && !translated.equals(base)) return translated + suffix;
                }
            }
            return token;
        }

        public static boolean isKeyChar(char c) {
            return (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '.' || c == '_' || c == ':';
        }

        public static boolean isDigit(char c) {
            return c >= '0' && c <= '9';
        }
    }
}

/*
 * Replaces the client-side technique name from OTechniqueNameProcedure with a localized form when
 * one can be found. The head injection reads the selected technique name from the player
 * capability and passes it to translateTechniqueName. That method tries three stages in turn: a
 * whole-string translation key, a token-by-token rewrite, then TechniqueNameLocalizationService's
 * mixed translation. It moves to the next stage whenever a stage throws or leaves the text
 * unchanged. The original procedure runs only when no stage produces different text.
 */
package com.jalvodex.mixin.event.entity.ct;

import com.jalvodex.client.TechniqueNameLocalizationService;
import com.jalvodex.system.util.TechniqueNameKeyHelper;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.OTechniqueNameProcedure;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = OTechniqueNameProcedure.class, priority = 1000)
public class OTechniqueNameProcedureMixin {

    @Inject(method = "execute", at = @At("HEAD"), cancellable = true, remap = false)
    private static void jjt$translateTechniqueName(Entity entity, CallbackInfoReturnable<String> cir) {
        // Only client-side levels go on; a null entity or level leaves the original procedure to
        // run.
        if (entity == null || entity.m_9236_() == null || !entity.m_9236_().m_5776_()) {
            return;
        }

        JujutsucraftModVariables.PlayerVariables variables =
                entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                        .orElse(new JujutsucraftModVariables.PlayerVariables());
        String name = variables.PlayerSelectCurseTechniqueName;
        if (name == null || name.isBlank()) {
            return;
        }
        try {
            String translated = translateTechniqueName(name);
            // Setting a return value cancels the original; a null or unchanged result lets it
            // compute the name itself.
            if (translated != null && !translated.equals(name)) {
                cir.setReturnValue(translated);
            }
        } catch (Throwable ignored) {
        }
    }

    private static String translateTechniqueName(String name) {
        return OTechniqueNameProcedureHookService.translateTechniqueName(name);
    }

    private static String translateCompositeName(String name) {
        return OTechniqueNameProcedureHookService.translateCompositeName(name);
    }

    private static String translateToken(String token) {
        return OTechniqueNameProcedureHookService.translateToken(token);
    }

    private static boolean isKeyChar(char c) {
        return OTechniqueNameProcedureHookService.isKeyChar(c);
    }

    private static boolean isDigit(char c) {
        return OTechniqueNameProcedureHookService.isDigit(c);
    }

    private static final class OTechniqueNameProcedureHookService {
        public static String translateTechniqueName(String name) {
            // Null becomes an empty string, but a blank name is returned as it is.
            if (name == null || name.isBlank()) {
                return name == null ? "" : name;
            }
            try {
                // A translatable component's text equals its key when no translation exists, so an
                // equal result means the lookup missed.
                if (TechniqueNameKeyHelper.looksLikeTranslationKey(name)) {
                    String direct = Component.m_237115_(name).getString();
                    if (direct != null && !direct.equals(name)) {
                        return direct;
                    }
                }
            } catch (Throwable ignored) {
            }
            try {
                String composite = translateCompositeName(name);
                if (!composite.equals(name)) {
                    return composite;
                }
            } catch (Throwable ignored) {
            }
            try {
                String fallback = TechniqueNameLocalizationService.tryMixedTranslation(name);
                return (fallback == null || fallback.equals(name)) ? name : fallback;
            } catch (Throwable ignored) {
                return name;
            }
        }

        public static String translateCompositeName(String name) {
            if (name == null || name.isBlank()) {
                return name;
            }
            // Scans maximal runs of key characters and copies everything else unchanged, including
            // spaces, uppercase letters and other punctuation. For example, "a.b + c.d" gives the
            // tokens "a.b" and "c.d", with " + " kept between their translations.
            StringBuilder out = new StringBuilder(name.length());
            boolean changed = false;
            int i = 0;
            while (i < name.length()) {
                char c = name.charAt(i);
                if (isKeyChar(c)) {
                    int start = i;
                    i++;
                    while (i < name.length() && isKeyChar(name.charAt(i))) {
                        i++;
                    }
                    String token = name.substring(start, i);
                    String translated = translateToken(token);
                    out.append(translated);
                    if (!translated.equals(token)) {
                        changed = true;
                    }
                    continue;
                }
                out.append(c);
                i++;
            }
            // Returns the original instance when no token changed, which tells
            // translateTechniqueName to move on to the mixed-translation fallback.
            return changed ? out.toString() : name;
        }

        public static String translateToken(String token) {
            if (token == null || token.isBlank()) {
                return token;
            }
            if (TechniqueNameKeyHelper.looksLikeTranslationKey(token)) {
                String translated = Component.m_237115_(token).getString();
                if (translated != null && !translated.equals(token)) {
                    return translated;
                }
            }

            // Second try: translate the part before the first colon and keep the colon onward, so
            // "x.y:2" becomes the translation of "x.y" followed by ":2". A leading colon at index
            // 0 skips this step.
            int colonIndex = token.indexOf(':');
            if (colonIndex > 0) {
                String base = token.substring(0, colonIndex);
                String suffix = token.substring(colonIndex);
                if (TechniqueNameKeyHelper.looksLikeTranslationKey(base)) {
                    String translated = Component.m_237115_(base).getString();
                    if (translated != null && !translated.equals(base)) {
                        return translated + suffix;
                    }
                }
            }

            // Third try: strip trailing digits, so "x.y12" splits at 3 into "x.y" and "12". Tokens
            // that are all digits, or that have no trailing digits, skip this step.
            int split = token.length();
            while (split > 0 && isDigit(token.charAt(split - 1))) {
                split--;
            }
            if (split > 0 && split < token.length()) {
                String base = token.substring(0, split);
                String suffix = token.substring(split);
                if (TechniqueNameKeyHelper.looksLikeTranslationKey(base)) {
                    String translated = Component.m_237115_(base).getString();
                    if (translated != null && !translated.equals(base)) {
                        return translated + suffix;
                    }
                }
            }

            return token;
        }

        public static boolean isKeyChar(char c) {
            // Uppercase letters end a token, so mixed-case words are never looked up as keys.
            return (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '.' || c == '_' || c == ':';
        }

        public static boolean isDigit(char c) {
            return c >= '0' && c <= '9';
        }
    }
}

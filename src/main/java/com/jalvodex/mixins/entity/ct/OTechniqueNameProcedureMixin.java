package com.jalvodex.mixins.entity.ct;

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

        // Runs only on the client side, since translation needs the client's language; on the
        // server or without a level the original procedure runs untouched.
        if (entity == null || entity.m_9236_() == null || !entity.m_9236_().m_5776_())
            return;

        // capability уже клиентская
        String name = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(new JujutsucraftModVariables.PlayerVariables()).PlayerSelectCurseTechniqueName;

        // A blank or missing name has nothing to translate, so the original result stands.
        if (name == null || name.isBlank())
            return;

        try {
            // 1) Если ключ — пытаемся перевести, и если перевод реально отличается от ключа,
            //    то это работает (проверка не на "содержит", а на результат)
            String technique = translateTechniqueName(name);

            // — если перевод успешен, подменяем возвращаемое значение и не выполняем оригинал
            if (technique != null && !technique.equals(name)) {
                // The return value is set only when translation actually changed the text, so an
                // unknown key never replaces the original output with the same raw key.
                cir.setReturnValue(technique);
            }

            // Если перевод не вышел, оставляем оригинальное поведение
            // (mixin просто ничего не делает)

        } catch (Throwable t) {
            // На всякий случай не крашим игру, если что-то пошло не так
            // Оставляем оригинальный флоу
        }
    }

    /**
     * Пытается корректно перевести название техники:
     * <ol>
     *  <li>если вся строка — единый translation key → пробуем {@link Component#m_237115_(String)}.</li>
     *  <li>иначе переводим составной формат по токенам и сохраняем точно такой же формат вывода.</li>
     *  <li>если составной разбор не дал результата,
     *      падаем обратно на {@link TechniqueNameLocalizationService#tryMixedTranslation(String)}.</li>
     * </ol>
     *
     * @param raw исходное значение capability
     * @return перевод либо тот же {@code raw} (пустая строка для null), если ничего не распознали.
     */
    private static String translateTechniqueName(String raw) {
        // Blank input is returned as is and null becomes an empty string, so callers never get
        // null back.
        if (raw == null || raw.isBlank()) return raw == null ? "" : raw;

        // 1) Полностью ключ — пробуем напрямую
        try {
            if (TechniqueNameKeyHelper.looksLikeTranslationKey(raw)) {
                // Translating an unknown key yields the key itself, so "different from raw" is the
                // success test rather than a lookup.
                String direct = Component.m_237115_(raw).getString();
                if (direct != null && !direct.equals(raw)) {
                    return direct;
                }
            }
        } catch (Throwable ignored) {
            // если даже здесь всё плохо — двигаемся дальше
        }

        // 2) Составной формат: перебираем последовательности key-символов и переводим их по отдельности
        try {
            // Steps are tried in order from strictest to loosest; any exception in one step just
            // moves to the next.
            String composite = translateCompositeName(raw);
            if (!composite.equals(raw)) {
                return composite;
            }
        } catch (Throwable ignored) {
            // продолжим ниже
        }

        // 3) Перед отказом используем сервис локализации, который умеет вытаскивать ключи из смешанных строк
        try {
            String mixed = TechniqueNameLocalizationService.tryMixedTranslation(raw);
            if (mixed != null && !mixed.equals(raw)) {
                return mixed;
            }
        } catch (Throwable ignored) {
            // конец — возвращаем как есть
        }

        // 4) Возвращаем как пришло
        return raw;
    }

    /**
     * Разбирает строку на токены, состоящие только из допустимых ключевых символов
     * ([a-z0-9._:]) и переводит каждый из них отдельно.
     * <p>
     * Остальные символы строки остаются как есть.
     * </p>
     *
     * @param raw исходная строка
     * @return строка с подставленными переводами либо исходная строка, если ничего не изменилось
     */
    private static String translateCompositeName(String raw) {
        if (raw == null || raw.isBlank()) return raw;

        // Walks the string once: runs of key characters are translated as tokens, every other
        // character is copied unchanged, so spacing and punctuation survive.
        StringBuilder out = new StringBuilder(raw.length());
        boolean changed = false;
        int i = 0;
        while (i < raw.length()) {
            char ch = raw.charAt(i);
            if (isKeyChar(ch)) {
                int start = i++;
                // Extends the token greedily, so "jjt.nue:2 x" gives the token "jjt.nue:2" and
                // then the characters " " and "x".
                while (i < raw.length() && isKeyChar(raw.charAt(i))) {
                    i++;
                }
                String token = raw.substring(start, i);
                String translated = translateToken(token);
                out.append(translated);
                if (!translated.equals(token)) {
                    changed = true;
                }
            } else {
                out.append(ch);
                i++;
            }
        }

        // Returns the original instance when no token changed, letting the caller's equals check
        // treat it as a failure.
        return changed ? out.toString() : raw;
    }

    /**
     * Пытается перевести конкретный токен: целиком, в формате key:suffix или в формате key с числом в конце.
     *
     * @param token фрагмент технического названия.
     * @return локализованная строка либо исходный токен.
     */
    private static String translateToken(String token) {
        if (token == null || token.isBlank()) return token;

        // Токен целиком — ключ
        if (TechniqueNameKeyHelper.looksLikeTranslationKey(token)) {
            String translated = Component.m_237115_(token).getString();
            if (translated != null && !translated.equals(token)) {
                return translated;
            }
        }

        // Проверка на формат key:suffix
        int colonIdx = token.indexOf(':');
        // Index zero is excluded so a token starting with ':' never yields an empty key part.
        if (colonIdx > 0) {
            String keyPart = token.substring(0, colonIdx);
            // The suffix keeps its colon, e.g. "a.b:3" translated as "Nue" becomes "Nue:3".
            String suffix = token.substring(colonIdx); // включая двоеточие
            if (TechniqueNameKeyHelper.looksLikeTranslationKey(keyPart)) {
                String translated = Component.m_237115_(keyPart).getString();
                if (translated != null && !translated.equals(keyPart)) {
                    return translated + suffix;
                }
            }
        }

        // Проверка на формат key42 (без двоеточия, но с числом в конце)
        int digitStart = token.length();
        // Strips trailing digits, e.g. "a.b42" gives key "a.b" and number "42".
        while (digitStart > 0 && isDigit(token.charAt(digitStart - 1))) {
            digitStart--;
        }
        // Skips tokens that are all digits (digitStart 0) or have no trailing digits (digitStart
        // equal to length).
        if (digitStart > 0 && digitStart < token.length()) {
            String keyPart = token.substring(0, digitStart);
            String numberPart = token.substring(digitStart);
            if (TechniqueNameKeyHelper.looksLikeTranslationKey(keyPart)) {
                String translated = Component.m_237115_(keyPart).getString();
                if (translated != null && !translated.equals(keyPart)) {
                    return translated + numberPart;
                }
            }
        }

        return token;
    }

    private static boolean isKeyChar(char ch) {
        // Only lowercase letters are key characters, so uppercase text splits tokens and is never
        // sent for translation.
        return (ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9') || ch == '.' || ch == '_' || ch == ':';
    }

    private static boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

}

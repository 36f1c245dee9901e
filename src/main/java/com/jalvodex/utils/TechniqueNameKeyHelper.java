/*
 * Converts chat components to a string worth storing, and back. toKeyOrString keeps a translatable
 * component's key, optionally only when isTechniqueNameKey accepts its prefix, and otherwise falls
 * back to the rendered text; toDisplayComponent uses looksLikeTranslationKey to decide whether a
 * stored string is rebuilt from a key or kept as plain text.
 */
package com.jalvodex.utils;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * Translation-key helpers: extract the stable translation key from a
 * {@link TranslatableContents} component, and turn a stored name back into a
 * display component.
 */
public final class TechniqueNameKeyHelper {

    private TechniqueNameKeyHelper() {}

    public static String toKeyOrString(Component component, boolean techniqueOnly) {
        if (component == null) return "";
        try {
            if (component.m_214077_() instanceof TranslatableContents contents) {
                String key = contents.m_237508_();
                // With techniqueOnly true, a key such as "chat.type.text" fails the prefix check
                // and the rendered string is returned instead.
                if (!techniqueOnly || isTechniqueNameKey(key)) {
                    return key;
                }
            }
        } catch (Throwable ignored) {
            // Fall back to the plain string below.
        }
        return component.getString();
    }

    public static MutableComponent toDisplayComponent(String name) {
        if (looksLikeTranslationKey(name)) {
            return Component.m_237115_(name);
        }
        return Component.m_237113_(name == null ? "" : name);
    }

    /**
     * "jujutsu.technique.x" passes; "Domain Expansion" fails on the capital letter and the space,
     * and "abc" fails for lacking a dot.
     */
    public static boolean looksLikeTranslationKey(String name) {
        if (name == null || name.isBlank()) return false;
        if (!name.contains(".")) return false;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || c == '.' || c == '_' || c == ':') {
                continue;
            }
            return false;
        }
        return true;
    }

    public static boolean isTechniqueNameKey(String key) {
        if (key == null || key.isBlank()) return false;
        if (key.startsWith("jujutsu.technique.")) return true;
        if (key.startsWith("jujutsucraft.technique.")) return true;
        if (key.startsWith("effect.")) return true;
        if (key.startsWith("entity.jujutsucraft.")) return true;
        if (key.startsWith("item.jujutsucraft.")) return true;
        if (key.startsWith("advancements.")) return true;
        // Only this exact key is accepted outside the prefix list.
        return key.equals("jujutsu.message.cancel");
    }
}

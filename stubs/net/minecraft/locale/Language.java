// Stand-in for Minecraft's Language: the current language's translations (key to text); a missing
// key translates to itself.
package net.minecraft.locale;

import java.util.Map;

public class Language {
    private static volatile Language instance = new Language(Map.of());
    private final Map<String, String> translations;

    public Language(Map<String, String> translations) { this.translations = Map.copyOf(translations); }

    /** getInstance */
    public static Language m_128107_() { return instance; }

    /** inject: makes this the current language */
    public static void m_128114_(Language language) { instance = language; }

    /** getOrDefault */
    public String m_6834_(String key) { return translations.getOrDefault(key, key); }
}

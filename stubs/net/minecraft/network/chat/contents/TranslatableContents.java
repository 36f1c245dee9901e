// Stand-in for Minecraft's TranslatableContents: a translation key, shown in the current language.
package net.minecraft.network.chat.contents;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    private final String key;

    public TranslatableContents(String key) { this.key = key; }

    /** getKey */
    public String m_237508_() { return key; }

    @Override public String text() { return Language.m_128107_().m_6834_(key); }

    /**
     * Only the key is compared; Minecraft's TranslatableContents also compares the fallback and
     * the format arguments.
     */
    @Override public boolean equals(Object o) { return o instanceof TranslatableContents t && t.key.equals(key); }
    @Override public int hashCode() { return key.hashCode(); }
}

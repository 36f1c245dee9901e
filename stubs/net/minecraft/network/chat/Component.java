// Stand-in for Minecraft's Component: a text component; getString gives the text it shows.
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component {
    /** getContents */
    ComponentContents m_214077_();

    /** The shown text: the literal text, or the translation in the current language. */
    String getString();

    /** literal */
    static MutableComponent m_237113_(String text) { return new MutableComponent(new LiteralContents(text)); }

    /** translatable */
    static MutableComponent m_237115_(String key) { return new MutableComponent(new TranslatableContents(key)); }
}

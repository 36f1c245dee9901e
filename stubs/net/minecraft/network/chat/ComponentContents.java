// Stand-in for Minecraft's ComponentContents: the content of a text component.
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The plain text this content shows. */
    String text();
}

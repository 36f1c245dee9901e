// Stand-in for Minecraft's MutableComponent: a component with its contents.
package net.minecraft.network.chat;

public class MutableComponent implements Component {
    private final ComponentContents contents;

    public MutableComponent(ComponentContents contents) { this.contents = contents; }

    @Override public ComponentContents m_214077_() { return contents; }

    /**
     * Gives only the contents' text; Minecraft's getString also appends the text of sibling
     * components, which this stub lacks.
     */
    @Override public String getString() { return contents.text(); }

    @Override public String toString() { return getString(); }
}

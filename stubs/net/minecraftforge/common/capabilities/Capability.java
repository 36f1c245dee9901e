// Stand-in for Forge's Capability: a named kind of attached data. The factory makes a holder's
// instance (or null when the holder doesn't have this capability); holders create it on first
// request and keep it.
package net.minecraftforge.common.capabilities;

import java.util.function.Function;

public final class Capability<T> {
    private final String name;
    private final Function<Object, T> factory;

    public Capability(String name, Function<Object, T> factory) {
        this.name = name;
        this.factory = factory;
    }

    public String getName() { return name; }

    /** This capability's new instance for the holder, or null when the holder has none. */
    public T create(Object holder) { return factory.apply(holder); }

    @Override public String toString() { return "Capability[" + name + "]"; }
}

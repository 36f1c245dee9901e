// Stand-in for Forge's RegistryObject: a handle to a registered value, looked up by id in its registry.
package net.minecraftforge.registries;

import java.util.NoSuchElementException;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final IForgeRegistry<? super T> registry;
    private T value;

    private RegistryObject(ResourceLocation name, IForgeRegistry<? super T> registry) {
        this.name = name;
        this.registry = registry;
    }

    /** A handle to whatever is (or will be) registered under the id. */
    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) { return new RegistryObject<>(name, registry); }

    /** Registers the supplied value under the id now, and returns its handle. */
    public static <T, U extends T> RegistryObject<U> of(ResourceLocation name, IForgeRegistry<T> registry, Supplier<U> supplier) {
        U value = supplier.get();
        registry.register(name, value);
        RegistryObject<U> ro = new RegistryObject<>(name, registry);
        ro.value = value;
        return ro;
    }

    /** The value; throws when nothing is registered under the id. */
    @SuppressWarnings("unchecked")
    @Override public T get() {
        if (value == null) value = (T) registry.getValue(name);
        // Forge throws NullPointerException here, not NoSuchElementException.
        if (value == null) throw new NoSuchElementException("Registry Object not present: " + name);
        return value;
    }

    public ResourceLocation getId() { return name; }

    @Override public String toString() { return "RegistryObject[" + name + "]"; }
}

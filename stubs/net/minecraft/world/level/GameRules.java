// Stand-in for Minecraft's GameRules (SRG names): rules are registered once with a key and a type,
// and each level's GameRules holds a value of every registered rule.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;

public class GameRules {
    private static final Map<Key<?>, Type<?>> GAME_RULE_TYPES = new LinkedHashMap<>();
    private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

    public GameRules() {
        GAME_RULE_TYPES.forEach((key, type) -> rules.put(key, type.create()));
    }

    /** register */
    public static <T extends Value<T>> Key<T> m_46189_(String name, Category category, Type<T> type) {
        // The category argument is ignored; Minecraft stores it on the key.
        Key<T> key = new Key<>(name);
        for (Key<?> existing : GAME_RULE_TYPES.keySet())
            if (existing.name.equals(name)) throw new IllegalStateException("Duplicate game rule registration for " + name);
        GAME_RULE_TYPES.put(key, type);
        return key;
    }

    /** getRule */
    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) { return (T) rules.get(key); }

    /** getBoolean */
    public boolean m_46207_(Key<BooleanValue> key) { return m_46170_(key).m_46223_(); }

    /** getInt */
    public int m_46215_(Key<IntegerValue> key) { return m_46170_(key).m_46288_(); }

    public enum Category { PLAYER, MOBS, SPAWNING, DROPS, UPDATES, CHAT, MISC }

    /**
     * Keys compare by identity here; Minecraft's keys compare by name.
     */
    public static final class Key<T extends Value<T>> {
        final String name;

        Key(String name) { this.name = name; }

        /** getId */
        public String m_46328_() { return name; }

        @Override public String toString() { return name; }
    }

    public static class Type<T extends Value<T>> {
        private final java.util.function.Supplier<T> factory;

        Type(java.util.function.Supplier<T> factory) { this.factory = factory; }

        T create() { return factory.get(); }
    }

    public abstract static class Value<T extends Value<T>> {}

    /**
     * Setting ignores the server and runs no change callback, unlike Minecraft's, which calls the
     * rule type's callback.
     */
    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        BooleanValue(boolean value) { this.value = value; }

        /** create */
        public static Type<BooleanValue> m_46250_(boolean defaultValue) { return new Type<>(() -> new BooleanValue(defaultValue)); }

        /** get */
        public boolean m_46223_() { return value; }

        /** set */
        public void m_46246_(boolean value, net.minecraft.server.MinecraftServer server) { this.value = value; }
    }

    /**
     * Its setter likewise runs no change callback.
     */
    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        IntegerValue(int value) { this.value = value; }

        /** create */
        public static Type<IntegerValue> m_46312_(int defaultValue) { return new Type<>(() -> new IntegerValue(defaultValue)); }

        /** get */
        public int m_46288_() { return value; }

        /** set */
        public void m_151489_(int value, net.minecraft.server.MinecraftServer server) { this.value = value; }
    }
}

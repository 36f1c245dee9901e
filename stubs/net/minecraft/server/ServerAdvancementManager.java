// Stand-in for Minecraft's ServerAdvancementManager: the server's advancements by id. One not yet
// known is loaded from data/<namespace>/advancements/<path>.json on the classpath (the names of
// its "criteria" object); an id with no such file gives null.
package net.minecraft.server;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new ConcurrentHashMap<>();

    /** getAdvancement */
    public Advancement m_136041_(ResourceLocation id) {
        if (id == null) return null;
        Advancement known = advancements.get(id);
        if (known != null) return known;
        Advancement loaded = load(id);
        if (loaded != null) advancements.putIfAbsent(id, loaded);
        return advancements.get(id);
    }

    /** Adds (or replaces) an advancement. */
    public void add(Advancement advancement) { advancements.put(advancement.m_138327_(), advancement); }

    private static Advancement load(ResourceLocation id) {
        String path = "data/" + id.m_135827_() + "/advancements/" + id.m_135815_() + ".json";
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = ServerAdvancementManager.class.getClassLoader();
        try (InputStream in = cl.getResourceAsStream(path)) {
            if (in == null) return null;
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonElement root = JsonParser.parseReader(reader);
                JsonObject criteria = root.isJsonObject() && root.getAsJsonObject().has("criteria")
                        ? root.getAsJsonObject().getAsJsonObject("criteria") : new JsonObject();
                // Only the criterion names are kept; the parent, display, rewards and requirements
                // in the file are ignored, unlike Minecraft's loader.
                return new Advancement(id, List.copyOf(criteria.keySet()));
            }
        } catch (Exception e) {
            // A file that can't be read or parsed throws here, while Minecraft logs a bad
            // advancement file at load and leaves it out.
            throw new IllegalStateException("Couldn't load advancement " + id + " from " + path, e);
        }
    }
}

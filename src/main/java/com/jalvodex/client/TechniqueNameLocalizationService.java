package com.jalvodex.client;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/**
 * Client-only localization helper for technique names.
 *
 * Translates a fixed English name by mapping the English value -> key,
 * then resolving that key with the client's current language.
 */
public final class TechniqueNameLocalizationService {

	private static final Gson GSON = new Gson();

	// English value -> translation key (first match wins)
	private static final Map<String, String> EN_US_VALUE_TO_KEY = new HashMap<>();

	private static boolean loaded = false;

	private TechniqueNameLocalizationService() {
	}

	/**
	 * Returns "" for null and the input unchanged for a blank string; otherwise a name with no
	 * known English key comes back as given.
	 */
	public static String localizeTechniqueName(String serverName) {
		if (serverName == null || serverName.isBlank())
			return serverName == null ? "" : serverName;

		// The lookup map is built lazily on first use, because the resource manager only exists
		// once the client is up.
		ensureLoaded();
		String key = EN_US_VALUE_TO_KEY.get(serverName);
		if (key == null || key.isBlank())
			return serverName;
		return Component.m_237115_(key).getString();
	}

	public static String tryMixedTranslation(String name) {
		if (name == null || name.isBlank())
			return name;

		ensureLoaded();

		// Exact match first
		String exact = localizeTechniqueName(name);
		// Success is detected by inequality, so a key whose current-language text equals the
		// English text counts as untranslated and falls through to the split and suffix attempts.
		if (!exact.equals(name))
			return exact;

		// Split by technique type prefix pattern "PREFIX: Name"
		if (name.contains(": ")) {
			// A limit of -1 keeps empty trailing segments, so "A: " rebuilds as "A: " and the text
			// round-trips exactly.
			String[] parts = name.split(": ", -1);
			StringBuilder sb = new StringBuilder();
			boolean changed = false;
			for (int i = 0; i < parts.length; i++) {
				if (i > 0)
					sb.append(": ");
				String localized = localizeTechniqueName(parts[i]);
				if (!localized.equals(parts[i])) {
					changed = true;
					sb.append(localized);
				} else {
					sb.append(parts[i]);
				}
			}
			if (changed)
				return sb.toString();
		}

		// Try stripping trailing numbers: "Name 2" -> localize "Name" -> "Translated 2"
		int suffixLen = 0;
		// Counts trailing digits, e.g. "Name 2" gives suffixLen 1, base "Name" and suffix " 2".
		while (suffixLen < name.length() && Character.isDigit(name.charAt(name.length() - 1 - suffixLen))) {
			suffixLen++;
		}
		// An all-digit name is skipped because its base would be empty.
		if (suffixLen > 0 && suffixLen < name.length()) {
			String base = name.substring(0, name.length() - suffixLen).stripTrailing();
			String suffix = name.substring(base.length());
			String localBase = localizeTechniqueName(base);
			if (!localBase.equals(base))
				return localBase + suffix;
		}

		return name;
	}

	private static void ensureLoaded() {
		// The load repeats while the map is empty, so a pass that found no lang files is retried
		// on a later call.
		if (loaded && !EN_US_VALUE_TO_KEY.isEmpty())
			return;

		Minecraft mc = Minecraft.m_91087_();
		// Before the client or its resource manager exists, nothing is loaded and loaded stays
		// false.
		if (mc == null || mc.m_91098_() == null)
			return;

		EN_US_VALUE_TO_KEY.clear();

		// Load English lang keys so we can reverse map "English string" -> translation key,
		// then re-resolve the key using the user's current language.
		loadNamespace("jujutsucraft");
		// jujutsucraft is loaded first, so with putIfAbsent its keys win over vanilla keys for the
		// same English text.
		loadNamespace("minecraft");

		loaded = true;
	}

	private static void loadNamespace(String namespace) {
		try {
			ResourceLocation loc = ResourceLocation.fromNamespaceAndPath(namespace, "lang/en_us.json");
			Minecraft mc = Minecraft.m_91087_();
			if (mc == null || mc.m_91098_() == null)
				return;

			Resource res = mc.m_91098_().m_213713_(loc).orElse(null);
			if (res == null)
				return;

			try (Reader reader = res.m_215508_()) {
				JsonObject obj = GSON.fromJson(reader, JsonObject.class);
				if (obj == null)
					return;

				for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
					// Only primitive values are mapped; nested objects and arrays are skipped.
					if (e.getValue() == null || !e.getValue().isJsonPrimitive())
						continue;
					String value = e.getValue().getAsString();
					if (value == null || value.isBlank())
						continue;
					// "first match wins" so earlier namespaces are not overwritten
					EN_US_VALUE_TO_KEY.putIfAbsent(value, e.getKey());
				}
			}
		} catch (Throwable ignored) {
			// Best-effort only; lang loading failures are ignored.
		}
	}
}

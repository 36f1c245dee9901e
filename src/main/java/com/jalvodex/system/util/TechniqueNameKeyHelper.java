package com.jalvodex.system.util;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * Helpers to store/display technique names using translation keys whenever possible.
 *
 * Some technique "names" are strings (legacy), others are {@link net.minecraft.network.chat.contents.TranslatableContents}.
 * We normalize both into a key string whenever possible, so localization can be applied at render-time.
 */
public final class TechniqueNameKeyHelper {
	private TechniqueNameKeyHelper() {}

	/**
	 * Converts a {@link Component} to a "key-or-string" representation.
	 *
	 * <p>If the component is translatable, returns the translation key; otherwise, returns the literal string.
	 */
	public static String toKeyOrString(Component component, boolean techniqueOnly) {
		if (component == null) {
			return "";
		}
		try {
			if (component.m_214077_() instanceof TranslatableContents translatable) {
				String key = translatable.m_237508_();
				if (!techniqueOnly || isTechniqueNameKey(key)) {
					return key;
				}
			}
		} catch (Throwable ignored) {
			// Defensive against different Component implementations.
		}
		// Fallback for literal components, non-technique keys, and components whose contents
		// cannot be read.
		return component.getString();
	}

	/**
	 * Renders a stored "key-or-string" into a display component.
	 */
	public static MutableComponent toDisplayComponent(String techniqueNameOrKey) {
		if (looksLikeTranslationKey(techniqueNameOrKey)) {
			return Component.m_237115_(techniqueNameOrKey);
		}
		return Component.m_237113_(techniqueNameOrKey == null ? "" : techniqueNameOrKey);
	}

	/**
	 * Accepts only non-blank strings with at least one dot and only lowercase letters, digits,
	 * '.', '_' and ':'; one space or capital letter makes it a literal.
	 */
	public static boolean looksLikeTranslationKey(String value) {
		if (value == null || value.isBlank()) {
			return false;
		}
		// Most translation keys contain dots, for example: effect.jujutsucraft.dark_matter_effect
		if (!value.contains(".")) {
			return false;
		}
		// Avoid treating typical human-readable strings as keys.
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '.' || c == '_' || c == ':') {
				continue;
			}
			return false;
		}
		return true;
	}

	/**
	 * Returns {@code true} when a translation key is expected to represent a technique name.
	 */
	public static boolean isTechniqueNameKey(String value) {
		if (value == null || value.isBlank()) {
			return false;
		}
		if (value.startsWith("jujutsu.technique.")) {
			return true;
		}
		if (value.startsWith("jujutsucraft.technique.")) {
			return true;
		}
		if (value.startsWith("effect.")) {
			return true;
		}
		if (value.startsWith("entity.jujutsucraft.")) {
			return true;
		}
		if (value.startsWith("item.jujutsucraft.")) {
			return true;
		}
		if (value.startsWith("advancements.")) {
			return true;
		}
		return value.equals("jujutsu.message.cancel");
	}
}

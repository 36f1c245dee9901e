/*
 * Checks that starting the mod registers its game rules with their defaults and that config values
 * read their defaults and can be set and read back. It also checks that the mod metadata asks for
 * a minimum Forge version.
 */
package com.jalvodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalvodex.system.config.JalvoDexConfigs;
import com.jalvodex.system.init.JalvoDexGameRules;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.world.level.GameRules;
import org.junit.jupiter.api.Test;

class ModStartTest {
    @Test
    void startRegistersConfigAndGameRules() throws Exception {
        // The rules are read from the overworld of a freshly started host, so these are the
        // registered defaults.
        GameRules rules = new HostFixture().level.m_46469_();
        assertFalse(rules.m_46207_(JalvoDexGameRules.HARDMODE));
        assertTrue(rules.m_46207_(JalvoDexGameRules.PREVENT_STEVENSON_DESPAWN));

        assertEquals(22, JalvoDexConfigs.DOMAIN_EXPANSION_RADIUS.get());
        assertEquals(5020, JalvoDexConfigs.JACKPOT_DURATION.get());
        assertTrue(JalvoDexConfigs.isDomainExpansionPushAwayDisabled());
        JalvoDexConfigs.DOMAIN_EXPANSION_RADIUS.set(40);
        try {
            assertEquals(40, JalvoDexConfigs.getDomainExpansionRadius());
        } finally {
            // Config values are static and shared by every test, so the default of 22 is put back
            // even when the assertion fails.
            JalvoDexConfigs.DOMAIN_EXPANSION_RADIUS.set(22);
        }

        // Forge has ResourceLocation.fromNamespaceAndPath only from 47.3.19 on.
        String toml = new String(ModStartTest.class.getResourceAsStream("/META-INF/mods.toml").readAllBytes(), StandardCharsets.UTF_8);
        // Captures the versionRange that follows modId="forge" without crossing a '[', which keeps
        // the match inside the forge dependency entry.
        Matcher forge = Pattern.compile("modId=\"forge\"[^\\[]*versionRange=\"([^\"]*)\"").matcher(toml);
        assertTrue(forge.find());
        assertEquals("[47.3.19,)", forge.group(1));
    }
}

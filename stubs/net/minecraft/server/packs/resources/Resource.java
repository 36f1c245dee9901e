// Stand-in for Minecraft's Resource: a resource file's contents.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Keeps only the stream supplier, without the source pack and metadata that Minecraft's Resource
 * carries.
 */
public class Resource {
    @FunctionalInterface
    public interface IoSupplier { InputStream get() throws IOException; }

    private final IoSupplier streamSupplier;

    public Resource(IoSupplier streamSupplier) { this.streamSupplier = streamSupplier; }

    /** open */
    public InputStream m_215507_() throws IOException { return streamSupplier.get(); }

    /** openAsReader */
    public BufferedReader m_215508_() throws IOException { return new BufferedReader(new InputStreamReader(m_215507_(), StandardCharsets.UTF_8)); }
}

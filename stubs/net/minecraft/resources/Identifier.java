// Stand-in for Minecraft 26.1, the host program, which no registry here serves: only the members the mod calls.
package net.minecraft.resources;

/** A namespaced resource id, printed as namespace:path. */
public record Identifier(String namespace, String path) {
    /**
     * Does no character check on namespace or path, unlike Minecraft.
     */
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}

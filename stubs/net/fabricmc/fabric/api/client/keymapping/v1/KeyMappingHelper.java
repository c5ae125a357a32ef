// Stand-in for the Fabric loader and Fabric API, which no registry here serves: only the members the mod calls.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    private KeyMappingHelper() {}

    public static KeyMapping registerKeyMapping(KeyMapping mapping) {
        KeyMapping.register(mapping);
        return mapping;
    }
}

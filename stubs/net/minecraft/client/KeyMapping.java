// Stand-in for Minecraft 26.1, the host program, which no registry here serves: only the members the mod calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.resources.Identifier;

/** A named key binding that counts its presses until they are consumed. */
public class KeyMapping {
    private static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private final int key;
    private int clickCount;

    /**
     * Name, type and category are ignored here; Minecraft's controls screen shows them.
     */
    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.key = key;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** Makes a mapping known to the key handling (Fabric's helper calls this). */
    public static void register(KeyMapping mapping) {
        REGISTERED.add(mapping);
    }

    /** A press in game counts as a click of every mapping bound to the key. */
    public static void click(int key) {
        for (KeyMapping m : REGISTERED) if (m.key == key) m.clickCount++;
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}

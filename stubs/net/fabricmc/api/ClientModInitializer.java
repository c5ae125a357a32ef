// Stand-in for the Fabric loader and Fabric API, which no registry here serves: only the members the mod calls.
package net.fabricmc.api;

/** A mod's client entrypoint, named in its fabric.mod.json. */
public interface ClientModInitializer {
    void onInitializeClient();
}

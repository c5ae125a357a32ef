// Stand-in for Minecraft 26.1, the host program, which no registry here serves: only the members the mod calls.
package net.minecraft.client.renderer;

/** Names of the render pipelines that a blit can use. */
public final class RenderPipelines {
    /**
     * This is a string here; in Minecraft it is a RenderPipeline.
     */
    public static final String GUI_TEXTURED = "gui_textured";

    private RenderPipelines() {}
}

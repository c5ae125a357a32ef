// Stand-in for Minecraft 26.1, the host program, which no registry here serves: only the members the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** A slider holding a fraction in 0..1; a click sets it from the pointer's x across the width. */
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    public void onClick(MouseButtonEvent click) {
        // Unlike Minecraft, there is no 4-pixel inset at each end.
        value = Math.max(0, Math.min(1, (click.x() - x) / width));
        updateMessage();
        applyValue();
    }
}

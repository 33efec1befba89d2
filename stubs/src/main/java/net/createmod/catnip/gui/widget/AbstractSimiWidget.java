// Stand-in for catnip AbstractSimiWidget (Create 6 widgets build on it): a widget with a tooltip and a click callback.
package net.createmod.catnip.gui.widget;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class AbstractSimiWidget extends AbstractWidget {
    protected List<Component> toolTip = new ArrayList<>();
    protected BiConsumer<Integer, Integer> onClick = (x, y) -> {
    };

    protected AbstractSimiWidget(int x, int y, int width, int height) {
        super(x, y, width, height, Component.m_237119_());
    }

    @SuppressWarnings("unchecked")
    public <T extends AbstractSimiWidget> T withCallback(BiConsumer<Integer, Integer> cb) {
        this.onClick = cb;
        return (T) this;
    }

    public <T extends AbstractSimiWidget> T withCallback(Runnable cb) {
        return withCallback((x, y) -> cb.run());
    }

    public List<Component> getToolTip() {
        return toolTip;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        onClick.accept((int) mouseX, (int) mouseY);
    }
}

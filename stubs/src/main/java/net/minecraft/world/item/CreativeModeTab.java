// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.CreativeModeTab: a titled creative tab (contents come from BuildCreativeModeTabContentsEvent).
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    private final Component displayName;

    /**
     * Only the title is kept; the game's builder also takes an icon and the item list.
     */
    CreativeModeTab(Component displayName) {
        this.displayName = displayName;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Component displayName = Component.m_237119_();

        public Builder title(Component displayName) {
            this.displayName = displayName;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(displayName);
        }
    }
}

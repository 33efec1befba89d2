// Stand-in for Forge 47 net.minecraftforge.client.settings.KeyConflictContext: universal, in-game (no screen) and GUI contexts.
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL {
        @Override
        public boolean isActive() {
            return true;
        }
    },
    GUI {
        @Override
        public boolean isActive() {
            Minecraft mc = Minecraft.m_91087_();
            return mc != null && mc.f_91080_ != null;
        }
    },
    IN_GAME {
        @Override
        public boolean isActive() {
            Minecraft mc = Minecraft.m_91087_();
            // A missing client instance counts as in-game here, whereas Forge does not check for
            // it.
            return mc == null || mc.f_91080_ == null;
        }
    }
}

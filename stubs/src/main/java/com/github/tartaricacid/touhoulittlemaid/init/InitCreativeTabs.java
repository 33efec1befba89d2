// Stand-in for TLM 1.20.1 init.InitCreativeTabs: TLM's creative tab ("touhou_little_maid:main").
package com.github.tartaricacid.touhoulittlemaid.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class InitCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "touhou_little_maid");

    public static final RegistryObject<CreativeModeTab> MAIN_TAB = TABS.register("main", () -> CreativeModeTab.builder()
            .title(Component.m_237115_("itemGroup.touhou_little_maid.main")).build());

    private InitCreativeTabs() {
    }
}

// Stand-in for Create 6 AllTags: the fan-processing catalyst block and fluid tags (create:fan_processing_catalysts/*).
package com.simibubi.create;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

public class AllTags {

    public enum AllBlockTags {
        FAN_PROCESSING_CATALYSTS_BLASTING("fan_processing_catalysts/blasting"),
        FAN_PROCESSING_CATALYSTS_HAUNTING("fan_processing_catalysts/haunting"),
        FAN_PROCESSING_CATALYSTS_SMOKING("fan_processing_catalysts/smoking"),
        FAN_PROCESSING_CATALYSTS_SPLASHING("fan_processing_catalysts/splashing");

        public final TagKey<Block> tag;

        AllBlockTags(String path) {
            tag = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("create", path));
        }

        /** Whether the stack is a block item whose block is in this tag. */
        public boolean matches(ItemStack stack) {
            return stack != null && stack.m_41720_() instanceof BlockItem blockItem
                    && blockItem.m_40614_().m_49966_().m_204336_(tag);
        }

        public boolean matches(Block block) {
            return block.m_49966_().m_204336_(tag);
        }
    }

    public enum AllFluidTags {
        FAN_PROCESSING_CATALYSTS_BLASTING("fan_processing_catalysts/blasting"),
        FAN_PROCESSING_CATALYSTS_HAUNTING("fan_processing_catalysts/haunting"),
        FAN_PROCESSING_CATALYSTS_SMOKING("fan_processing_catalysts/smoking"),
        FAN_PROCESSING_CATALYSTS_SPLASHING("fan_processing_catalysts/splashing");

        public final TagKey<Fluid> tag;

        AllFluidTags(String path) {
            tag = TagKey.m_203882_(Registries.FLUID, new ResourceLocation("create", path));
        }

        public boolean matches(Fluid fluid) {
            return fluid.m_205067_(tag);
        }
    }
}

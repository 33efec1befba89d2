package com.bellalix.maidassemblyline.handmade;

import static org.junit.jupiter.api.Assertions.*;

import com.bellalix.maidassemblyline.Maidassemblyline;
import com.bellalix.maidassemblyline.handmade.mortar.MortarKind;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.content.kinetics.crusher.CrushingRecipe;
import com.simibubi.create.content.kinetics.millstone.MillingRecipe;
import com.simibubi.create.content.processing.recipe.ProcessingRecipeBuilder;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import org.junit.jupiter.api.Test;

class MortarTest {
    static final BlockPos POST = new BlockPos(5, 1, 5), SUPPLY = new BlockPos(8, 1, 5), DEPOSIT = new BlockPos(5, 1, 8);

    /** Post, supply and deposit chests recorded and picked on the page; milling cobblestone to gravel. */
    static HandmadeScene scene(MortarKind kind) {
        HandmadeScene s = new HandmadeScene();
        s.host.place(POST, Blocks.OAK_PLANKS.m_49966_());
        s.host.place(SUPPLY, Blocks.CHEST.m_49966_());
        s.host.place(DEPOSIT, Blocks.CHEST.m_49966_());
        s.store(Maidassemblyline.STANDBY_BINDER.get(), POST);
        s.store(Maidassemblyline.SUPPLY_STORE.get(), SUPPLY);
        s.store(Maidassemblyline.SUPPLY_STORE.get(), DEPOSIT);
        s.host.level.m_7465_().addRecipe(new ProcessingRecipeBuilder<>(MillingRecipe::new, new ResourceLocation("test", "mill"))
                .require(Items.COBBLESTONE).output(Items.GRAVEL).build());
        s.host.level.m_7465_().addRecipe(new ProcessingRecipeBuilder<>(CrushingRecipe::new, new ResourceLocation("test", "crush"))
                .require(Items.COBBLESTONE).output(Items.SAND).build());
        s.onTask(kind.uid());
        s.pick(6, 0, false);
        s.pick(7, 0, false);
        s.pick(8, 1, false);
        return s;
    }

    static ChestBlockEntity chest(HandmadeScene s, BlockPos pos) {
        return (ChestBlockEntity) s.host.level.m_7702_(pos);
    }

    @Test
    void mortarGrindsSupplyIntoTheDepositChest() {
        HandmadeScene s = scene(MortarKind.MORTAR);
        chest(s, SUPPLY).m_6836_(0, HandmadeScene.tool("mortar"));
        chest(s, SUPPLY).m_6836_(1, new ItemStack(Items.COBBLESTONE, 3));
        EntityMaid maid = s.maid;
        for (int i = 0; i < 60; i++) {
            s.tick(10);
            System.out.println(i + " " + maid.m_20183_() + " sit=" + maid.isMaidInSittingPose() + " main=" + maid.m_21205_() + " off=" + maid.m_21206_() + " dep=" + chest(s, DEPOSIT).m_8020_(0) + " sup=" + chest(s, SUPPLY).m_8020_(1));
        }
        System.out.println(s.host.player.getChatMessages());
        maid.getChatBubbleManager().getHistory().forEach(b -> System.out.println(b.text().getString()));
    }
}

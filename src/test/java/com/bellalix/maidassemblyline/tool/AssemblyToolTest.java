package com.bellalix.maidassemblyline.tool;

import static org.junit.jupiter.api.Assertions.*;

import com.bellalix.maidassemblyline.Maidassemblyline;
import com.bellalix.maidassemblyline.TestHost;
import com.bellalix.maidassemblyline.item.ItemAssemblyTool;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationLibrary;
import com.bellalix.maidassemblyline.task.AssemblyTask;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.AllBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The assembly tool used on a maid, a block and the air; the unbinder. */
class AssemblyToolTest {

    static String lastChat(TestHost scene) {
        List<Component> chat = scene.player.getChatMessages();
        return ((TranslatableContents) chat.get(chat.size() - 1).getContents()).getKey();
    }

    @Test
    void toolPairsAMaidBindsHerStationAndSupplyAndReleasesHer() {
        TestHost scene = TestHost.start();
        EntityMaid maid = scene.spawnMaid(new BlockPos(2, 0, 2));
        BlockPos depot = new BlockPos(4, 0, 2), chest = new BlockPos(4, 0, 4);
        scene.place(depot, AllBlocks.DEPOT.getDefaultState());
        scene.place(chest, Blocks.CHEST.m_49966_());
        ItemStack tool = new ItemStack(Maidassemblyline.ASSEMBLY_TOOL.get());
        scene.hold(tool);
        scene.useOn(maid);
        tool = scene.player.m_21205_();
        assertEquals(maid.m_20148_(), ItemAssemblyTool.boundMaid(tool));
        assertEquals(AssemblyTask.UID, maid.getTask().getUid());
        assertEquals("message.maidassemblyline.assembly.maid_selected", lastChat(scene));
        scene.useOn(depot);
        assertEquals(depot, MaidStation.spot(maid).pos());
        assertEquals(1, StationLibrary.get(scene.host.server).entries(StationKind.WORKSTATION).size());
        scene.sneak(true);
        scene.useOn(chest);
        assertEquals(List.of(chest), MaidStation.spots(maid).stream().map(s -> s.pos()).toList());
        scene.useInAir();
        assertNull(ItemAssemblyTool.boundMaid(scene.player.m_21205_()));
        assertFalse(ItemAssemblyTool.hasDuty(maid));
    }
}

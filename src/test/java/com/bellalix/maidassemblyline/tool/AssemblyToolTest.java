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
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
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
        assertEquals(TaskManager.getIdleTask(), maid.getTask());
        assertEquals("message.maidassemblyline.assembly.unbound", lastChat(scene));
    }

    @Test
    void unbinderAndSneakOnTheMaidTakeHerOffDutyOrSayThereIsNothing() {
        TestHost scene = TestHost.start();
        EntityMaid maid = scene.spawnMaid(new BlockPos(2, 0, 2));
        scene.place(new BlockPos(4, 0, 2), AllBlocks.DEPOT.getDefaultState());
        scene.hold(new ItemStack(Maidassemblyline.ASSEMBLY_TOOL.get()));
        scene.useOn(maid);
        scene.useOn(new BlockPos(4, 0, 2));
        scene.hold(new ItemStack(Maidassemblyline.ASSEMBLY_UNBINDER.get()));
        scene.useOn(maid);
        assertFalse(ItemAssemblyTool.hasDuty(maid));
        assertNull(MaidStation.spot(maid));
        assertEquals("message.maidassemblyline.assembly.unbound", lastChat(scene));
        scene.useOn(maid);
        assertEquals("message.maidassemblyline.assembly.unbind_nothing", lastChat(scene));

        // Sneak-using the paired tool on her releases her instead of the maid's own interaction.
        scene.hold(new ItemStack(Maidassemblyline.ASSEMBLY_TOOL.get()));
        scene.useOn(maid);
        scene.sneak(true);
        scene.useOn(maid);
        assertFalse(ItemAssemblyTool.hasDuty(maid));
        assertNull(ItemAssemblyTool.boundMaid(scene.player.m_21205_()));
        assertEquals(TaskManager.getIdleTask(), maid.getTask());
    }

    @Test
    void toolRefusesTakenPairingsFarMaidsHerStationAsSupplyAndTheSeventeenthChest() {
        TestHost scene = TestHost.start();
        EntityMaid maid = scene.spawnMaid(new BlockPos(2, 0, 2));
        EntityMaid other = scene.spawnMaid(new BlockPos(2, 0, 5));
        BlockPos depot = new BlockPos(4, 0, 2);
        scene.place(depot, AllBlocks.DEPOT.getDefaultState());
        scene.hold(new ItemStack(Maidassemblyline.ASSEMBLY_TOOL.get()));
        scene.useOn(depot);
        assertEquals("message.maidassemblyline.assembly.no_maid", lastChat(scene));
        scene.useOn(maid);
        scene.useOn(depot);
        ItemStack first = scene.player.m_21205_();
        scene.useOn(other);
        assertEquals("message.maidassemblyline.assembly.tool_taken", lastChat(scene));
        scene.hold(new ItemStack(Maidassemblyline.ASSEMBLY_TOOL.get()));
        scene.useOn(maid);
        assertEquals("message.maidassemblyline.assembly.maid_taken", lastChat(scene));
        assertNull(ItemAssemblyTool.boundMaid(scene.player.m_21205_()));

        scene.hold(first);
        scene.sneak(true);
        scene.useOn(depot);
        assertEquals("message.maidassemblyline.assembly.supply_is_station", lastChat(scene));
        for (int i = 0; i < 17; i++) {
            BlockPos chest = new BlockPos(i, 0, 8);
            scene.place(chest, Blocks.CHEST.m_49966_());
            scene.useOn(chest);
        }
        assertEquals("message.maidassemblyline.assembly.supply_cap", lastChat(scene));
        assertEquals(16, MaidStation.spots(maid).size());

        // 65 blocks away from her the click is refused and her station stays.
        BlockPos far = new BlockPos(67, 0, 2);
        scene.place(far, AllBlocks.DEPOT.getDefaultState());
        scene.sneak(false);
        scene.useOn(far);
        assertEquals("message.maidassemblyline.assembly.too_far", lastChat(scene));
        assertEquals(depot, MaidStation.spot(maid).pos());
    }
}

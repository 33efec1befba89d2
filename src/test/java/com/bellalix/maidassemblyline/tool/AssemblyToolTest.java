/*
 * Walks the assembly tool through its uses. On a maid it pairs with her and gives her the assembly
 * task, a plain use on a block sets her station, a sneak use adds a supply, and use in the air
 * releases her. The unbinder, and a sneak use of the paired tool on her, both take her off duty.
 * Each refusal is checked by its chat key: no paired maid, a tool or maid already paired, her
 * station as a supply, a seventeenth supply, and a block too far away. The tool helper and MSG
 * come from WorkSchedulePanelTest.
 */
package com.bellalix.maidassemblyline.tool;

import static com.bellalix.maidassemblyline.tool.WorkSchedulePanelTest.*;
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The assembly tool used on a maid, a block and the air; the unbinder. */
class AssemblyToolTest {

    @Test
    void toolPairsAMaidBindsHerStationAndSupplyAndReleasesHer() {
        TestHost scene = TestHost.start();
        EntityMaid maid = scene.spawnMaid(new BlockPos(2, 0, 2));
        BlockPos depot = new BlockPos(4, 0, 2), chest = new BlockPos(4, 0, 4);
        scene.place(depot, AllBlocks.DEPOT.getDefaultState());
        scene.place(chest, Blocks.CHEST.m_49966_());
        scene.hold(tool());
        scene.useOn(maid);
        // Pairing records her on the held stack, so boundMaid reads back the same id as
        // maid.m_20148_().
        assertEquals(maid.m_20148_(), ItemAssemblyTool.boundMaid(scene.player.m_21205_()));
        assertEquals(AssemblyTask.UID, maid.getTask().getUid());
        assertEquals(MSG + "maid_selected", scene.lastChatKey());
        // The plain use on the depot makes it her station and also saves it as the one workstation
        // entry in the library.
        scene.useOn(depot);
        assertEquals(depot, MaidStation.spot(maid).pos());
        assertEquals(1, StationLibrary.get(scene.host.server).entries(StationKind.WORKSTATION).size());
        scene.sneak(true);
        // The sneak use adds the chest as her only supply.
        scene.useOn(chest);
        assertEquals(List.of(chest), MaidStation.spots(maid).stream().map(s -> s.pos()).toList());
        // Use in the air releases her: the stack forgets her, her duty ends and her task returns
        // to idle.
        scene.useInAir();
        assertNull(ItemAssemblyTool.boundMaid(scene.player.m_21205_()));
        assertFalse(ItemAssemblyTool.hasDuty(maid));
        assertEquals(TaskManager.getIdleTask(), maid.getTask());
        assertEquals(MSG + "unbound", scene.lastChatKey());
    }

    @Test
    void unbinderAndSneakOnTheMaidTakeHerOffDutyOrSayThereIsNothing() {
        TestHost scene = TestHost.start();
        EntityMaid maid = scene.pairedMaid(new BlockPos(4, 0, 2));
        scene.hold(new ItemStack(Maidassemblyline.ASSEMBLY_UNBINDER.get()));
        scene.useOn(maid);
        assertFalse(ItemAssemblyTool.hasDuty(maid));
        assertNull(MaidStation.spot(maid));
        assertEquals(MSG + "unbound", scene.lastChatKey());
        // A second use of the unbinder finds nothing to release.
        scene.useOn(maid);
        assertEquals(MSG + "unbind_nothing", scene.lastChatKey());

        // Sneak-using the paired tool on her releases her instead of the maid's own interaction.
        scene.hold(tool());
        // A plain use pairs the fresh tool with her again before the sneak use releases her.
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
        scene.place(new BlockPos(9, 0, 9), Blocks.CHEST.m_49966_());
        scene.hold(tool());
        // A fresh tool that is paired with nobody refuses a block use with no_maid.
        scene.useOn(new BlockPos(9, 0, 9));
        assertEquals(MSG + "no_maid", scene.lastChatKey());
        BlockPos depot = new BlockPos(4, 0, 2);
        EntityMaid maid = scene.pairedMaid(depot);
        EntityMaid other = scene.spawnMaid(new BlockPos(2, 0, 5));
        // Keeps the stack paired by pairedMaid so it can be held again further down.
        ItemStack first = scene.player.m_21205_();
        // The paired stack refuses a second maid.
        scene.useOn(other);
        assertEquals(MSG + "tool_taken", scene.lastChatKey());
        scene.hold(tool());
        scene.useOn(maid);
        // A new tool refuses her because she is already paired, and it stays unpaired.
        assertEquals(MSG + "maid_taken", scene.lastChatKey());
        assertNull(ItemAssemblyTool.boundMaid(scene.player.m_21205_()));

        scene.hold(first);
        scene.sneak(true);
        scene.useOn(depot);
        // Her station block cannot also be a supply.
        assertEquals(MSG + "supply_is_station", scene.lastChatKey());
        // Seventeen chests at x 0 to 16: the first sixteen are bound and the seventeenth is
        // refused with supply_cap, so the count stays at 16.
        for (int i = 0; i < 17; i++) {
            BlockPos chest = new BlockPos(i, 0, 8);
            scene.place(chest, Blocks.CHEST.m_49966_());
            scene.useOn(chest);
        }
        assertEquals(MSG + "supply_cap", scene.lastChatKey());
        assertEquals(16, MaidStation.spots(maid).size());

        // 65 blocks away from her the click is refused and her station stays.
        BlockPos far = new BlockPos(67, 0, 2);
        scene.place(far, AllBlocks.DEPOT.getDefaultState());
        scene.sneak(false);
        // A plain use there asks to move her station.
        scene.useOn(far);
        assertEquals(MSG + "too_far", scene.lastChatKey());
        assertEquals(depot, MaidStation.spot(maid).pos());
    }
}

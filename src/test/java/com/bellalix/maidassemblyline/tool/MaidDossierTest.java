/*
 * Checks the maid dossier item. A use on a maid records her name, her task and a snapshot of her
 * settings in the held stack, and a use in the air opens the roster screen, from which her task
 * page opens. recorded sets up one named maid with a station and a supply and then records her;
 * snapshot reads the first roster entry back; openPage switches her task before opening her page.
 * The tests cover updating an entry and the 32-entry limit, forgetting an entry, editing settings
 * on each task page with the snapshot following, and a read-only page for a maid who is gone.
 */
package com.bellalix.maidassemblyline.tool;

import static com.bellalix.maidassemblyline.tool.WorkSchedulePanelTest.*;
import static org.junit.jupiter.api.Assertions.*;

import com.bellalix.maidassemblyline.Maidassemblyline;
import com.bellalix.maidassemblyline.TestHost;
import com.bellalix.maidassemblyline.client.MaidDossierScreen;
import com.bellalix.maidassemblyline.client.MaidRosterScreen;
import com.bellalix.maidassemblyline.inventory.AssemblyTaskConfigContainer;
import com.bellalix.maidassemblyline.item.MaidRoster;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.task.AssemblyTask;
import com.bellalix.maidassemblyline.task.HaulTask;
import com.bellalix.maidassemblyline.task.PackTask;
import com.bellalix.maidassemblyline.task.RepackTask;
import com.bellalix.maidassemblyline.task.RepackMode;
import com.bellalix.maidassemblyline.util.MaidHaul;
import com.bellalix.maidassemblyline.util.MaidPack;
import com.bellalix.maidassemblyline.util.MaidRepack;
import com.bellalix.maidassemblyline.util.MaidSpeech;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import com.simibubi.create.content.kinetics.deployer.DeployerApplicationRecipe;
import com.simibubi.create.foundation.gui.widget.IconButton;

import java.util.List;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The maid dossier: used on a maid it records her; in the air it opens the roster and from there her page. */
class MaidDossierTest {
    /**
     * Station and supply positions shared by recorded and by the assertions.
     */
    static final BlockPos DEPOT = new BlockPos(4, 0, 2), CHEST = new BlockPos(6, 0, 2);

    /** Sakuya, paired with an assembly tool at the depot, the chest her supply, recorded in the held dossier. */
    static EntityMaid recorded(TestHost scene) {
        EntityMaid maid = scene.pairedMaid(DEPOT);
        maid.setCustomName(Component.m_237113_("Sakuya"));
        scene.place(CHEST, Blocks.CHEST.m_49966_());
        scene.sneak(true);
        scene.useOn(CHEST);
        scene.sneak(false);
        // From here on the dossier is the held item, which snapshot and the roster read.
        scene.hold(new ItemStack(Maidassemblyline.MAID_DOSSIER.get()));
        scene.useOn(maid);
        return maid;
    }

    static MaidRoster.Snapshot snapshot(TestHost scene) {
        // Reads entry 0, the first maid recorded, from the held stack, so the dossier must be in
        // hand.
        return MaidRoster.entries(scene.player.m_21205_()).get(0).snapshot();
    }

    /** Switches her task, then opens her page from the roster. */
    static void openPage(TestHost scene, EntityMaid maid, ResourceLocation task) {
        // The task must be registered, otherwise orElseThrow fails. Her roster row is found by the
        // text Sakuya, so this helper works only for the maid that recorded names.
        maid.setTask(TaskManager.findTask(task).orElseThrow());
        scene.useInAir();
        scene.clickText("Sakuya", false);
    }

    @Test
    void theDossierRecordsHerSnapshotAndUpdatesHerEntry() {
        TestHost scene = TestHost.start();
        EntityMaid maid = recorded(scene);
        assertEquals(MSG + "dossier_saved", scene.lastChatKey());
        MaidRoster.Entry entry = MaidRoster.entries(scene.player.m_21205_()).get(0);
        assertEquals("Sakuya", entry.name());
        assertEquals(AssemblyTask.UID.toString(), entry.task());
        assertEquals(DEPOT, entry.snapshot().station().pos());

        MaidSpeech.toggle(maid);
        // After her speech is toggled, using the dossier again updates the same entry rather than
        // adding one, and the snapshot now reads silent.
        scene.useOn(maid);
        assertEquals(MSG + "dossier_updated", scene.lastChatKey());
        assertEquals(1, MaidRoster.size(scene.player.m_21205_()));
        assertTrue(snapshot(scene).silent());
    }

    @Test
    void aFullDossierRefusesANewMaidButStillUpdatesOneItLists() {
        TestHost scene = TestHost.start();
        EntityMaid first = recorded(scene);
        // Thirty-one more maids bring the dossier to 32 entries together with the first, and the
        // last of these saves still succeeds.
        for (int i = 1; i < 32; i++) {
            scene.useOn(scene.spawnMaid(new BlockPos(2, 0, 4)));
        }
        assertEquals(MSG + "dossier_saved", scene.lastChatKey());
        // The thirty-third maid is refused, and the size stays at 32.
        scene.useOn(scene.spawnMaid(new BlockPos(2, 0, 4)));
        assertEquals(MSG + "dossier_full", scene.lastChatKey());
        assertEquals(32, MaidRoster.size(scene.player.m_21205_()));
        // A maid already listed is still updated while the dossier is full.
        scene.useOn(first);
        assertEquals(MSG + "dossier_updated", scene.lastChatKey());
    }

    @Test
    void theRosterListsHerWithHerTaskOpensHerPageAndForgetsHer() {
        TestHost scene = TestHost.start();
        recorded(scene);
        scene.useInAir();
        assertInstanceOf(MaidRosterScreen.class, scene.host.client.f_91080_);
        // Her task name is shown cut short as "Assembly Li..." in the rendered list.
        assertTrue(scene.host.client.renderScreen(0, 0).texts().containsAll(List.of("Sakuya", "Assembly Li...")));
        scene.clickText("Sakuya", false);
        assertInstanceOf(MaidDossierScreen.class, scene.host.client.f_91080_);
        // Escape from her page returns to the roster.
        scene.key(GLFW.GLFW_KEY_ESCAPE);
        assertInstanceOf(MaidRosterScreen.class, scene.host.client.f_91080_);
        scene.click("gui.maidassemblyline.dossier.forget", 0);
        assertEquals(MSG + "dossier_forgotten", scene.lastChatKey());
        assertEquals(0, MaidRoster.size(scene.player.m_21205_()));
    }

    @Test
    void theAssemblyPageButtonsPickerPinAndStepEditHerAndTheSnapshot() {
        TestHost scene = TestHost.start();
        EntityMaid maid = recorded(scene);
        diamondRecipe(scene, DeployerApplicationRecipe::new);
        // Each edit on the page reaches both her and the snapshot stored in the dossier.
        openPage(scene, maid, AssemblyTask.UID);
        scene.click(ROOT + "toggle_speech", 0);
        assertTrue(MaidSpeech.isSilent(maid));
        scene.click(ROOT + "unbind_station", 0);
        assertNull(MaidStation.spot(maid));
        scene.click(StationKind.SITE.pickTooltipKey(), 0);
        scene.clickText(scene.entryName(StationKind.SITE, CHEST), true);
        assertEquals(CHEST, MaidStation.spots(maid).get(0).pos());
        scene.key(GLFW.GLFW_KEY_ESCAPE);
        scene.clickSlots(ClickType.QUICK_MOVE, 28);
        scene.click(AssemblyConfigPageTest.STEP_PICK, 0);
        scene.clickText(AssemblyTaskConfigContainer.stepLabel(1).getString(), false);
        // The snapshot mirrors her: the unbound station is null, the re-picked chest leads her
        // supplies, and the pinned output and step 1 are kept.
        MaidRoster.Snapshot data = snapshot(scene);
        assertTrue(data.silent());
        assertNull(data.station());
        assertEquals(CHEST, data.supplyLead().pos());
        assertEquals(DIAMOND, data.pin());
        assertEquals(1, data.step());
    }

    @Test
    void theHaulPackAndRepackPagesEditHerAndTheSnapshot() {
        TestHost scene = TestHost.start();
        EntityMaid maid = recorded(scene);
        // Gives the player an iron ingot to set as her filter.
        scene.player.m_150109_().m_6836_(1, new ItemStack(Items.IRON_INGOT));
        openPage(scene, maid, HaulTask.UID);
        // Pickup clicks on slots 28, 36 and 28 leave her filter set to the iron ingot, as checked
        // below.
        scene.clickSlots(ClickType.PICKUP, 28, 36, 28);
        scene.click("gui.maidassemblyline.haul_config.toggle_package", 0);
        // Her supply cannot also be a store: unbind it, then pick the chest as her store.
        scene.click("gui.maidassemblyline.haul_config.unbind_pickup", 0);
        // Index 1 selects the second button with the SITE pick tooltip, whose picker sets her
        // store.
        scene.click(StationKind.SITE.pickTooltipKey(), 1);
        scene.clickText(scene.entryName(StationKind.SITE, CHEST), true);
        assertEquals(Items.IRON_INGOT, MaidHaul.getFilter(maid).m_41720_());
        assertTrue(MaidHaul.isPackageHauling(maid));
        assertEquals(CHEST, MaidHaul.storeSpots(maid).get(0).pos());
        assertEquals(Items.IRON_INGOT, snapshot(scene).filter().m_41720_());
        // Two presses of Escape close her page and then the roster before the next openPage.
        scene.key(GLFW.GLFW_KEY_ESCAPE);
        scene.key(GLFW.GLFW_KEY_ESCAPE);

        openPage(scene, maid, PackTask.UID);
        // The first edit box holds her minimum stock; typing 32 sets it both on her and in the
        // snapshot.
        scene.click(scene.widgets(EditBox.class).get(0));
        scene.type("32");
        assertEquals(32, MaidPack.minStock(maid));
        assertEquals(32, snapshot(scene).minStock());
        scene.key(GLFW.GLFW_KEY_ESCAPE);
        scene.key(GLFW.GLFW_KEY_ESCAPE);

        openPage(scene, maid, RepackTask.UID);
        // The mode cycle is the first button without a tooltip.
        scene.click(scene.widgets(IconButton.class).stream().filter(b -> b.getToolTip().isEmpty()).findFirst().orElseThrow());
        // One click moves her repack mode from ADDRESS to the next mode, and the snapshot follows.
        assertEquals(RepackMode.ADDRESS.next(), MaidRepack.mode(maid));
        assertEquals(RepackMode.ADDRESS.next(), snapshot(scene).repackMode());
    }

    @Test
    void theRosterOpensAGoneMaidsPageReadOnly() {
        TestHost scene = TestHost.start();
        EntityMaid maid = recorded(scene);
        // After maid.m_146870_(), the roster still lists her, and her page opens read-only with
        // her station's entry name shown.
        maid.m_146870_();
        scene.useInAir();
        scene.clickText("Sakuya", false);
        assertTrue(scene.host.client.renderScreen(0, 0).texts().containsAll(List.of("Read only", scene.entryName(StationKind.WORKSTATION, DEPOT))));
        // A click on the read-only page changes neither her nor the snapshot.
        scene.click(ROOT + "toggle_speech", 0);
        assertFalse(MaidSpeech.isSilent(maid));
        assertFalse(snapshot(scene).silent());
    }
}

/*
 * Checks her chat bubbles, owner notices and silence switch through TLM's bubble manager: bubbles
 * gives her whole bubble history, shown gives only the bubbles held now, and notices counts the
 * owner's chat lines about a missing block. Each test spawns a maid on a task with nothing bound,
 * ticks, and compares lists, flipping MaidSpeech.toggle either directly or through her page
 * button. The scene field is fresh for every test because JUnit creates a new instance per test
 * method.
 */
package com.bellalix.maidassemblyline;

import static com.bellalix.maidassemblyline.TestHost.bubbles;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.task.AssemblyTask;
import com.bellalix.maidassemblyline.task.HaulTask;
import com.bellalix.maidassemblyline.task.SingleBlockTask;
import com.bellalix.maidassemblyline.util.MaidSpeech;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.chatbubble.IChatBubbleData;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Her speech: one bubble per behaviour, notices to her owner, and the silence switch over bubbles and sounds. */
class SpeechTest {

    /**
     * Expected bubble texts, compared as plain strings with the rendered bubbles.
     */
    private static final String NO_SITE = "Which block should I mine?";
    private static final String NO_STATION = "I don't have a workstation yet.";
    private static final String STATION_GONE = "My workstation is gone!";

    private final TestHost scene = TestHost.start();

    private static List<String> texts(Collection<IChatBubbleData> bubbles) {
        return bubbles.stream().map(bubble -> bubble.text().getString()).toList();
    }

    private static List<String> shown(EntityMaid maid) {
        return texts(maid.getChatBubbleManager().getChatBubbleDataCollection().values());
    }

    private long notices() {
        // Matches on the notice's fixed ending, whatever text comes before it.
        return scene.chat().stream().filter(line -> line.endsWith("has no block to mine. Bind one in her task settings.")).count();
    }

    /** Opens her task page as TLM's button does and, within the same tick, clicks the page's button whose tooltip has this key. */
    private void clickOnHerPage(EntityMaid maid, String tooltipKey) {
        maid.openTaskConfigGui(scene.player);
        scene.click(tooltipKey, 0);
    }

    @Test
    void sheSaysWhatStopsHerOnceAndTellsHerOwner() {
        EntityMaid maid = scene.spawnMaid(new BlockPos(2, 0, 2), SingleBlockTask.UID);
        scene.tick(40);
        assertEquals(List.of(NO_SITE), bubbles(maid));
        assertEquals(1, notices());
        // Her bubble runs out and she shows it again; her owner hears of the same line only once.
        scene.tick(100);
        // The history grows to two while only one bubble is held, so the repeat replaces the old
        // bubble rather than stacking.
        assertEquals(List.of(NO_SITE, NO_SITE), bubbles(maid));
        assertEquals(List.of(NO_SITE), shown(maid));
        assertEquals(1, notices());
    }

    @Test
    void aNewLineReplacesHerBubble() {
        EntityMaid maid = scene.spawnMaid(new BlockPos(2, 0, 2), AssemblyTask.UID);
        // Nothing is placed at the bound spot, so her first line is that her workstation is gone.
        MaidStation.set(maid, BoundSpot.anywhere(new BlockPos(6, 0, 6)));
        scene.tick(20);
        assertEquals(List.of(STATION_GONE), shown(maid));
        // Unbinding through the page changes the reason to having no station, and the new line
        // replaces the old one in shown.
        clickOnHerPage(maid, "gui.maidassemblyline.work_schedule.unbind_station");
        scene.tick(20);
        assertEquals(List.of(STATION_GONE, NO_STATION), bubbles(maid));
        assertEquals(List.of(NO_STATION), shown(maid));
    }

    @Test
    void theSpeechToggleOnHerPageSilencesHer() {
        EntityMaid maid = scene.spawnMaid(new BlockPos(2, 0, 2), AssemblyTask.UID);
        clickOnHerPage(maid, "gui.maidassemblyline.work_schedule.toggle_speech");
        scene.tick(40);
        assertEquals(List.of(), bubbles(maid));
    }

    @Test
    void silenceAlsoHoldsBackAnotherTasksNotices() {
        EntityMaid maid = scene.spawnMaid(new BlockPos(2, 0, 2), SingleBlockTask.UID);
        // Toggled before any tick, so both the bubble and the owner notice seen in the first test
        // are held back.
        MaidSpeech.toggle(maid);
        scene.tick(40);
        assertEquals(List.of(), bubbles(maid));
        assertEquals(0, notices());
    }

    @Test
    void herSoundsStopWhileSheIsSilentOnDuty() {
        EntityMaid maid = scene.spawnMaid(new BlockPos(2, 0, 2), HaulTask.UID);
        // The first pickup plays one sound; after the toggle, a second pickup adds none, yet both
        // dirt items stack to 2 in her first slot.
        dropAt(maid);
        assertEquals(1, maid.getPlayedSounds().size());
        MaidSpeech.toggle(maid);
        dropAt(maid);
        assertEquals(1, maid.getPlayedSounds().size());
        assertEquals(2, maid.getMaidInv().getStackInSlot(0).m_41613_());
    }

    @Test
    void aSilentMaidOffDutyKeepsHerSounds() {
        // Spawned with no task, so she is off duty and the one expected sound still plays while
        // silent.
        EntityMaid maid = scene.spawnMaid(new BlockPos(2, 0, 2));
        MaidSpeech.toggle(maid);
        scene.tick(121);
        assertEquals(1, maid.getPlayedSounds().size());
    }

    /** An item lies at her feet for a tick; she picks it up. */
    private void dropAt(EntityMaid maid) {
        scene.level.m_7967_(new ItemEntity(scene.level, maid.m_20185_(), maid.m_20186_(), maid.m_20189_(),
                new ItemStack(Items.DIRT)));
        scene.tick(1);
    }
}

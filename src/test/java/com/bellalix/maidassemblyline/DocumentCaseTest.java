/*
 * Drives the Document Case through a started TestHost the way a player would. It fills hotbar
 * slots, holds the case and uses it in the air to open DocumentCaseScreen, then moves stacks with
 * menu clicks. The first test checks what the case slot refuses and how many items it keeps. The
 * second closes the screen, reads the held case item back into a list, and reopens the case to
 * find the same contents.
 */
package com.bellalix.maidassemblyline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellalix.maidassemblyline.client.DocumentCaseScreen;
import com.bellalix.maidassemblyline.inventory.DocumentCaseContainer;
import com.bellalix.maidassemblyline.item.ItemDocumentCase;

import net.minecraft.client.Minecraft;
import net.minecraft.core.NonNullList;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The document case takes only documents, one per slot, and keeps them on the case item. */
class DocumentCaseTest {

    @Test
    void theCaseRefusesANonDocument() {
        TestHost scene = TestHost.start();
        scene.player.m_150109_().m_6836_(1, new ItemStack(Items.DIRT));
        // Hotbar slot 1 gets dirt and slot 2 gets three of the document item; by the index rule
        // below these are menu indices 28 and 29.
        scene.player.m_150109_().m_6836_(2, new ItemStack(Items.f_42516_, 3));
        scene.hold(new ItemStack(Maidassemblyline.DOCUMENT_CASE.get()));
        scene.useInAir();
        Minecraft client = scene.host.client;
        assertInstanceOf(DocumentCaseScreen.class, client.f_91080_);

        // Menu indices: hotbar slot n is 27 + n; the case's first slot is 36.
        scene.clickSlots(ClickType.PICKUP, 28, DocumentCaseContainer.CASE_SLOT);
        assertTrue(scene.player.f_36096_.f_38839_.get(DocumentCaseContainer.CASE_SLOT).m_7993_().m_41619_());
        // Clicking 28 first puts the dirt back into its slot, since the refused drop left it on
        // the cursor. Clicking 29 then picks up the three, and the case slot is expected to take
        // just one of them.
        scene.clickSlots(ClickType.PICKUP, 28, 29, DocumentCaseContainer.CASE_SLOT);
        ItemStack kept = scene.player.f_36096_.f_38839_.get(DocumentCaseContainer.CASE_SLOT).m_7993_();
        assertEquals(Items.f_42516_, kept.m_41720_());
        assertEquals(1, kept.m_41613_());
    }

    @Test
    void theCaseKeepsItsContentsOnTheItemWhenOpenedAgain() {
        TestHost scene = TestHost.start();
        scene.player.m_150109_().m_6836_(1, new ItemStack(Items.f_42516_));
        scene.hold(new ItemStack(Maidassemblyline.DOCUMENT_CASE.get()));
        scene.useInAir();
        Minecraft client = scene.host.client;
        // Menu index 40 is the case's fifth slot, which is read back below as list index 4.
        scene.clickSlots(ClickType.PICKUP, 28, DocumentCaseContainer.CASE_SLOT + 4);
        scene.key(GLFW.GLFW_KEY_ESCAPE);
        assertNull(client.f_91080_);
        NonNullList<ItemStack> saved = NonNullList.m_122780_(ItemDocumentCase.SLOTS, ItemStack.f_41583_);
        ItemDocumentCase.read(scene.player.m_21205_(), saved);
        assertEquals(Items.f_42516_, saved.get(4).m_41720_());

        scene.useInAir();
        assertEquals(Items.f_42516_, client.f_91074_.f_36096_.f_38839_.get(DocumentCaseContainer.CASE_SLOT + 4).m_7993_().m_41720_());
    }
}

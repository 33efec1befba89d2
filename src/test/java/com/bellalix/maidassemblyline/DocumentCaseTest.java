package com.bellalix.maidassemblyline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellalix.maidassemblyline.client.DocumentCaseScreen;
import com.bellalix.maidassemblyline.inventory.DocumentCaseContainer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** The document case takes only documents, one per slot. */
class DocumentCaseTest {

    /** Menu indices: hotbar slot n is 27 + n; the case's first slot is 36. */
    private static void click(Minecraft client, int slot) {
        client.gameMode.handleInventoryMouseClick(client.f_91074_.f_36096_.f_38840_, slot, 0, ClickType.PICKUP,
                client.f_91074_);
    }

    @Test
    void theCaseRefusesANonDocument() {
        TestHost scene = TestHost.start();
        scene.player.m_150109_().m_6836_(1, new ItemStack(Items.DIRT));
        scene.player.m_150109_().m_6836_(2, new ItemStack(Items.f_42516_, 3));
        scene.hold(new ItemStack(Maidassemblyline.DOCUMENT_CASE.get()));
        scene.useInAir();
        Minecraft client = scene.host.client;
        assertInstanceOf(DocumentCaseScreen.class, client.f_91080_);

        click(client, 28);
        click(client, DocumentCaseContainer.CASE_SLOT);
        assertTrue(scene.player.f_36096_.f_38839_.get(DocumentCaseContainer.CASE_SLOT).m_7993_().m_41619_());
        click(client, 28);

        click(client, 29);
        click(client, DocumentCaseContainer.CASE_SLOT);
        ItemStack kept = scene.player.f_36096_.f_38839_.get(DocumentCaseContainer.CASE_SLOT).m_7993_();
        assertEquals(Items.f_42516_, kept.m_41720_());
        assertEquals(1, kept.m_41613_());
    }
}

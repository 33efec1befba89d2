// Stand-in for TLM 1.20.1 client.gui.entity.maid.task.MaidTaskConfigGui: base screen of a task's config page.
package com.github.tartaricacid.touhoulittlemaid.client.gui.entity.maid.task;

import com.github.tartaricacid.touhoulittlemaid.client.gui.entity.maid.AbstractMaidContainerGui;
import com.github.tartaricacid.touhoulittlemaid.inventory.container.task.TaskConfigContainer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public abstract class MaidTaskConfigGui<T extends TaskConfigContainer> extends AbstractMaidContainerGui<T> {
    public MaidTaskConfigGui(T container, Inventory inv, Component title) {
        super(container, inv, title);
    }

    /** Closing the page rebuilds the maid's brain so new settings take effect (TLM's RefreshMaidBrainMessage). */
    @Override
    public void m_7379_() {
        if (maid != null && !maid.m_9236_().f_46443_) {
            maid.refreshBrain();
        }
        super.m_7379_();
    }
}

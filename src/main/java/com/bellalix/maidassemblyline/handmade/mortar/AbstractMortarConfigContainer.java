/*
 * Server-side config page shared by the mortar kinds. The subclass picks a MortarKind, and every
 * read or write goes through MaidMortar for that kind. The page reports the post, supply and
 * deposit bindings, stores the filter, and answers three client requests: handle for button
 * actions, handlePick for binding a chosen station, and handleUnbind for removing one. The row
 * number sent with a pick or unbind chooses which binding it targets, and each successful change
 * is echoed to the player in chat.
 */
package com.bellalix.maidassemblyline.handmade.mortar;

import com.bellalix.maidassemblyline.handmade.FilterConfigContainer;
import com.bellalix.maidassemblyline.inventory.PanelLayout;
import com.bellalix.maidassemblyline.network.StationRowPickPage;
import com.bellalix.maidassemblyline.network.ToolActionPage;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.station.StationEntry;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.util.ChatLines;
import com.bellalix.maidassemblyline.util.MaidSpeech;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractMortarConfigContainer extends FilterConfigContainer
        implements ToolActionPage, StationRowPickPage {

    protected AbstractMortarConfigContainer(MenuType<?> type, int id, Inventory inventory, int entityId) {
        super(type, id, inventory, entityId);
    }

    /**
     * Decides which per-kind data this page edits. The supply and deposit pick row ids also depend
     * on it.
     */
    protected abstract MortarKind kind();

    @Override
    protected void storeFilter(ItemStack value) {
        // Filter edits from the shared filter slot go to the current kind's stored filter.
        MaidMortar.setFilter(maid, kind(), value);
    }

    @Override
    protected ItemStack storedFilter() {
        return MaidMortar.filter(maid, kind());
    }

    /**
     * Vertical positions of the post, supply, deposit and speech rows, taken from the shared
     * config panel layout.
     */
    public static final int ROW_POST_Y = PanelLayout.CONFIG_PAGE.rowY(1);
    public static final int ROW_SUPPLY_Y = PanelLayout.CONFIG_PAGE.rowY(2);
    public static final int ROW_DEPOSIT_Y = PanelLayout.CONFIG_PAGE.rowY(3);
    public static final int ROW_SPEECH_Y = PanelLayout.CONFIG_PAGE.rowY(5);

    @Nullable
    public BoundSpot post() {
        // This accessor and the ones below return null or false when the page has no maid.
        return maid == null ? null : MaidMortar.standbySpot(maid, kind());
    }

    public boolean hasPost() {
        return post() != null;
    }

    @Nullable
    public BoundSpot supply() {
        return maid == null ? null : MaidMortar.supplySpot(maid, kind());
    }

    public boolean hasSupply() {
        return supply() != null;
    }

    @Nullable
    public BoundSpot deposit() {
        return maid == null ? null : MaidMortar.depositSpot(maid, kind());
    }

    public boolean hasDeposit() {
        return deposit() != null;
    }

    public ItemStack filter() {
        return displayedFilter();
    }

    public boolean isSpeechSilent() {
        return maid != null && MaidSpeech.isSilent(maid);
    }

    /**
     * Reads false without a maid, although MaidMortar defaults the flag to true when only the data
     * is missing.
     */
    public boolean depositEach() {
        return maid != null && MaidMortar.depositEach(maid, kind());
    }

    /**
     * True when any of the three spots is bound; the filter does not count.
     */
    public boolean hasAnyBinding() {
        return hasPost() || hasSupply() || hasDeposit();
    }

    public final int pickSupply() {
        // The mortar uses rows 7 and 8 and the crusher mortar rows 9 and 10, so picks for the two
        // kinds can be told apart. The post row 0 is shared by both.
        return kind() == MortarKind.MORTAR ? PICK_SUPPLY : PICK_CRUSHER_SUPPLY;
    }

    public final int pickDeposit() {
        return kind() == MortarKind.MORTAR ? PICK_DEPOSIT : PICK_CRUSHER_DEPOSIT;
    }

    public final int pickPost() {
        return PICK_POST;
    }

    /**
     * Returns at most one spot: the post for STANDBY, or for SITE the supply or deposit chosen by
     * row. Example: a crusher page asked for SITE row 7 returns an empty list, because its supply
     * row is 9.
     */
    public List<BoundSpot> bound(StationKind kind, int row) {
        if (maid == null) return List.of();
        if (kind == StationKind.STANDBY) {
            BoundSpot post = post();
            return post == null ? List.of() : List.of(post);
        }
        if (kind != StationKind.SITE) return List.of();
        if (row == pickSupply()) {
            BoundSpot chest = supply();
            return chest == null ? List.of() : List.of(chest);
        }
        if (row == pickDeposit()) {
            BoundSpot chest = deposit();
            return chest == null ? List.of() : List.of(chest);
        }
        return List.of();
    }

    @Override
    public void handle(ServerPlayer player, int action) {
        // Shared actions handled by commonAction take priority. Only codes it does not claim reach
        // the switch below, and unknown codes are ignored.
        if (maidUnreachable(player)) return;
        if (commonAction(player, action)) return;
        switch (action) {
            case ACTION_CLEAR_STANDBY -> clearPost(player);
            case ACTION_CLEAR_SUPPLY -> clearSupply(player);
            case ACTION_CLEAR_DEPOSIT -> clearDeposit(player);
            case ACTION_TOGGLE_DEPOSIT -> toggleDepositEach();
            default -> { /* unknown action: ignore */ }
        }
    }

    @Override
    public void handlePick(ServerPlayer player, StationKind kind, int row, int id) {
        if (maidUnreachable(player)) return;
        // pickSpot turns the chosen id into a spot; a null result ends the request with nothing
        // changed.
        BoundSpot picked = pickSpot(player, kind, id);
        if (picked == null) return;
        if (kind == StationKind.STANDBY) {
            MaidMortar.setStandby(maid, kind(), picked);
            flashAndSay(player, kind, picked, "post_set");
            return;
        }
        if (kind != StationKind.SITE) return;
        if (row == pickSupply()) {
            MaidMortar.setSupply(maid, kind(), picked);
            flashAndSay(player, kind, picked, "supply_set");
        } else if (row == pickDeposit()) {
            MaidMortar.setDeposit(maid, kind(), picked);
            flashAndSay(player, kind, picked, "deposit_set");
        }
    }

    /**
     * Highlights the spot for the player, then sends a chat line carrying the maid's m_7755_ value
     * and the block coordinates.
     */
    private void flashAndSay(ServerPlayer player, StationKind kind, BoundSpot picked, String key) {
        flashBound(player, kind, picked);
        player.m_213846_(ChatLines.mortar(key, maid.m_7755_(),
                picked.pos().m_123341_(), picked.pos().m_123342_(), picked.pos().m_123343_()));
    }

    @Override
    public void handleUnbind(ServerPlayer player, StationKind kind, int row, int id) {
        // Unlike handle and handlePick, this method tells the player in red when the maid is
        // unreachable.
        if (maidUnreachable(player)) {
            player.m_213846_(ChatLines.assemblyRed("maid_unreachable"));
            return;
        }
        StationEntry entry = entryOf(player, kind, id);
        if (entry == null) return;
        if (kind == StationKind.STANDBY) {
            // holds compares the entry with the current binding. Unbinding an entry the maid is
            // not bound to changes nothing and sends no message.
            if (holds(post(), entry)) {
                MaidMortar.clearStandby(maid, kind());
                player.m_213846_(ChatLines.mortar("post_cleared", maid.m_7755_()));
            }
            return;
        }
        if (kind != StationKind.SITE) return;
        // The row must match this kind's supply or deposit row, and the entry must match the bound
        // spot.
        if (row == pickSupply() && holds(supply(), entry)) {
            MaidMortar.clearSupply(maid, kind());
            player.m_213846_(ChatLines.mortar("supply_cleared", maid.m_7755_()));
        } else if (row == pickDeposit() && holds(deposit(), entry)) {
            MaidMortar.clearDeposit(maid, kind());
            player.m_213846_(ChatLines.mortar("deposit_cleared", maid.m_7755_()));
        }
    }

    private void clearPost(ServerPlayer player) {
        // clearStandby removes only the standby spot; supply, deposit and filter stay set.
        MaidMortar.clearStandby(maid, kind());
        player.m_213846_(ChatLines.mortar("post_cleared", maid.m_7755_()));
    }

    private void clearSupply(ServerPlayer player) {
        MaidMortar.clearSupply(maid, kind());
        player.m_213846_(ChatLines.mortar("supply_cleared", maid.m_7755_()));
    }

    private void clearDeposit(ServerPlayer player) {
        MaidMortar.clearDeposit(maid, kind());
        player.m_213846_(ChatLines.mortar("deposit_cleared", maid.m_7755_()));
    }

    private void toggleDepositEach() {
        // The toggle sends no chat line; the new state is read back through depositEach.
        MaidMortar.toggleDepositEach(maid, kind());
    }

    /**
     * Pick row ids, compared against the row sent with a pick or unbind.
     */
    public static final int PICK_POST = 0;
    public static final int PICK_SUPPLY = 7;
    public static final int PICK_DEPOSIT = 8;
    public static final int PICK_CRUSHER_SUPPLY = 9;
    public static final int PICK_CRUSHER_DEPOSIT = 10;

    /**
     * Action codes for handle. They are checked only in handle, apart from the pick rows, so
     * ACTION_CLEAR_STANDBY sharing the value 7 with PICK_SUPPLY does not clash.
     */
    public static final int ACTION_CLEAR_STANDBY = 7;
    public static final int ACTION_CLEAR_SUPPLY = 33;
    public static final int ACTION_CLEAR_DEPOSIT = 34;
    public static final int ACTION_TOGGLE_DEPOSIT = 40;
}

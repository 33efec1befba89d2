/*
 * Reads and edits a maid's infusion bindings: a site, a supply, a fluid source and an item filter,
 * held together as one InfusionData under the InfusionTaskData.INFUSION task-data key. Every
 * setter and clear reads the current record, or InfusionData.none() when there is none, rebuilds
 * it with one field changed, and writes it back with sync, so the other fields survive. The get*
 * methods turn a bound spot into a position only when its dimension matches the level the maid is
 * in now. The *Spot methods return the stored spot whatever its dimension.
 */
package com.bellalix.maidassemblyline.handmade.infusion;

import com.bellalix.maidassemblyline.station.BoundSpot;
import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;
import com.github.tartaricacid.touhoulittlemaid.config.subconfig.MaidConfig;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class MaidInfusion {

    private MaidInfusion() {
    }

    @Nullable
    public static BlockPos getSite(EntityMaid maid) {
        // Example: a site bound in another dimension makes getSite return null, so the work task
        // cannot start, yet siteSpot and has still see the binding.
        BoundSpot spot = siteSpot(maid);
        return spot != null && spot.isIn(dimension(maid)) ? spot.pos() : null;
    }

    @Nullable
    public static BoundSpot siteSpot(EntityMaid maid) {
        return read(maid).flatMap(InfusionData::site).orElse(null);
    }

    @Nullable
    public static BlockPos getSupply(EntityMaid maid) {
        BoundSpot spot = supplySpot(maid);
        return spot != null && spot.isIn(dimension(maid)) ? spot.pos() : null;
    }

    @Nullable
    public static BoundSpot supplySpot(EntityMaid maid) {
        return read(maid).flatMap(InfusionData::supply).orElse(null);
    }

    @Nullable
    public static BlockPos getFluid(EntityMaid maid) {
        BoundSpot spot = fluidSpot(maid);
        return spot != null && spot.isIn(dimension(maid)) ? spot.pos() : null;
    }

    @Nullable
    public static BoundSpot fluidSpot(EntityMaid maid) {
        return read(maid).flatMap(InfusionData::fluid).orElse(null);
    }

    /**
     * With no data or no filter this gives ItemStack.f_41583_, never null.
     */
    public static ItemStack filter(EntityMaid maid) {
        return read(maid).flatMap(InfusionData::filter).orElse(ItemStack.f_41583_);
    }

    /**
     * Only the site binding counts here; a supply, fluid or filter on its own does not.
     */
    public static boolean has(EntityMaid maid) {
        return siteSpot(maid) != null;
    }

    public static int workRange() {
        return MaidConfig.MAID_WORK_RANGE.get();
    }

    public static void setSite(EntityMaid maid, @Nullable BoundSpot spot) {
        InfusionData data = read(maid).orElseGet(InfusionData::none);
        write(maid, new InfusionData(Optional.ofNullable(copyOf(spot)), data.supply(), data.fluid(), data.filter()));
    }

    public static void setSupply(EntityMaid maid, @Nullable BoundSpot spot) {
        InfusionData data = read(maid).orElseGet(InfusionData::none);
        write(maid, new InfusionData(data.site(), Optional.ofNullable(copyOf(spot)), data.fluid(), data.filter()));
    }

    public static void setFluid(EntityMaid maid, @Nullable BoundSpot spot) {
        InfusionData data = read(maid).orElseGet(InfusionData::none);
        write(maid, new InfusionData(data.site(), data.supply(), Optional.ofNullable(copyOf(spot)), data.filter()));
    }

    public static void setFilter(EntityMaid maid, ItemStack stack) {
        InfusionData data = read(maid).orElseGet(InfusionData::none);
        // An empty stack is stored as no filter, so filter() then falls back to the default stack.
        write(maid, new InfusionData(data.site(), data.supply(), data.fluid(),
                Optional.ofNullable(stack.m_41619_() ? null : stack)));
    }

    /**
     * Removes only the site; supply, fluid and filter stay bound.
     */
    public static void clear(EntityMaid maid) {
        InfusionData data = read(maid).orElseGet(InfusionData::none);
        write(maid, new InfusionData(Optional.empty(), data.supply(), data.fluid(), data.filter()));
    }

    public static void clearSupply(EntityMaid maid) {
        InfusionData data = read(maid).orElseGet(InfusionData::none);
        write(maid, new InfusionData(data.site(), Optional.empty(), data.fluid(), data.filter()));
    }

    public static void clearFluid(EntityMaid maid) {
        InfusionData data = read(maid).orElseGet(InfusionData::none);
        write(maid, new InfusionData(data.site(), data.supply(), Optional.empty(), data.filter()));
    }

    @Nullable
    private static BoundSpot copyOf(@Nullable BoundSpot spot) {
        return spot == null ? null : new BoundSpot(spot.dimension(), spot.pos().m_7949_());
    }

    private static ResourceKey<Level> dimension(EntityMaid maid) {
        return maid.m_9236_().m_46472_();
    }

    private static Optional<InfusionData> read(EntityMaid maid) {
        // While the key is null every read is empty, so all the getters report nothing bound.
        TaskDataKey<InfusionData> key = InfusionTaskData.INFUSION;
        return key == null ? Optional.empty() : Optional.ofNullable(maid.getData(key));
    }

    private static void write(EntityMaid maid, InfusionData data) {
        TaskDataKey<InfusionData> key = InfusionTaskData.INFUSION;
        // When the key is null, writes are dropped without notice.
        if (key != null) {
            maid.setAndSyncData(key, data);
        }
    }
}

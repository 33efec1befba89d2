package com.bellalix.maidassemblyline.item;

import com.bellalix.maidassemblyline.handmade.bellows.BellowsTask;
import com.bellalix.maidassemblyline.handmade.infusion.InfusionTask;
import com.bellalix.maidassemblyline.handmade.mortar.MortarKind;
import com.bellalix.maidassemblyline.handmade.press.PressHammerTask;
import com.bellalix.maidassemblyline.handmade.saw.SawTask;
import com.bellalix.maidassemblyline.handmade.stirring.StirringTask;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.task.AssemblyRecipeData;
import com.bellalix.maidassemblyline.task.AssemblyStationData;
import com.bellalix.maidassemblyline.task.AssemblyTask;
import com.bellalix.maidassemblyline.task.AssemblyTaskData;
import com.bellalix.maidassemblyline.task.HaulData;
import com.bellalix.maidassemblyline.task.HaulTask;
import com.bellalix.maidassemblyline.task.LumberTask;
import com.bellalix.maidassemblyline.task.MiningTask;
import com.bellalix.maidassemblyline.task.PackData;
import com.bellalix.maidassemblyline.task.PackTask;
import com.bellalix.maidassemblyline.task.RepackData;
import com.bellalix.maidassemblyline.task.RepackMode;
import com.bellalix.maidassemblyline.task.RepackTask;
import com.bellalix.maidassemblyline.task.SingleBlockTask;
import com.bellalix.maidassemblyline.util.MaidHaul;
import com.bellalix.maidassemblyline.util.MaidPack;
import com.bellalix.maidassemblyline.util.MaidRepack;
import com.bellalix.maidassemblyline.util.MaidSpeech;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.api.task.IMaidTask;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A list of maids kept on an item stack: for each maid her uuid, her name, the uid of her task and a
 * {@link Snapshot} of her work settings, all stored under the stack's {@code MaidRoster} tag.
 *
 * <p>Recording a maid again updates her one entry in place. The list holds at most
 * {@link #MAX_ENTRIES} entries; a new maid beyond that is refused rather than replacing another.</p>
 */
public final class MaidRoster {
    /** How many maids the list holds before it has to turn one away. */
    public static final int MAX_ENTRIES = 32;

    /**
     * Tag names below are the stored format; renaming one makes lists already on items read as
     * missing or empty.
     */
    private static final String ROOT = "MaidRoster";
    private static final String ENTRIES = "Entries";
    private static final String ID = "Id";
    private static final String NAME = "Name";
    private static final String TASK = "Task";
    private static final String SNAPSHOT = "Snapshot";

    // Each field is stored under its own tag and decoded separately, so one unreadable field falls
    // back on its own instead of failing the whole snapshot.
    private static final String DIMENSION = "Dimension";
    private static final String STATIONS = "Stations";
    private static final String HAUL = "Haul";
    private static final String RECIPE = "Recipe";
    private static final String PACK = "Pack";
    private static final String REPACK = "Repack";
    private static final String SILENT = "Silent";
    private static final String PACKAGE_HAULING = "PackageHauling";

    /** How recording a maid ended; {@link #FULL} means the list had no room and nothing was written. */
    public enum Recorded { ADDED, UPDATED, FULL }

    private MaidRoster() {
    }

    /**
     * @param id   the maid's uuid, which identifies the entry
     * @param name her name at the time she was recorded; the uuid is authoritative, so a renamed maid
     *             updates in place
     * @param task the uid of the task she was doing, as text
     */
    public record Entry(UUID id, String name, String task, Snapshot snapshot) {
    }

    /**
     * Where she was and the settings of each of her tasks: stations, haul, recipe, pack and repack data,
     * plus her silent and package-hauling flags.
     */
    public record Snapshot(
            // Null when no dimension was recorded.
            @Nullable ResourceLocation dimension,
            AssemblyStationData stations,
            HaulData haul,
            AssemblyRecipeData recipe,
            boolean silent,
            PackData pack,
            boolean packageHauling,
            RepackData repack
    ) {
        /**
         * Reads every setting live from the maid. Optional.of throws if MaidHaul.getFilter returns
         * null, so that method must always return a stack.
         */
        public static Snapshot of(EntityMaid maid) {
            AssemblyRecipeData recipe = maid.getData(AssemblyTaskData.RECIPE);
            // A maid with no recipe data is stored with AssemblyRecipeData.EMPTY, so the recipe
            // field is never null.
            return new Snapshot(
                    maid.m_9236_().m_46472_().m_135782_(),
                    new AssemblyStationData(
                            Optional.ofNullable(MaidStation.spot(maid)),
                            MaidStation.spots(maid)
                    ),
                    new HaulData(
                            Optional.ofNullable(MaidHaul.standbySpot(maid)),
                            MaidHaul.storeSpots(maid),
                            Optional.of(MaidHaul.getFilter(maid))
                    ),
                    recipe == null ? AssemblyRecipeData.EMPTY : recipe,
                    MaidSpeech.isSilent(maid),
                    new PackData(
                            Optional.ofNullable(MaidPack.dropSpot(maid)),
                            MaidPack.minStock(maid),
                            MaidPack.address(maid)
                    ),
                    MaidHaul.isPackageHauling(maid),
                    new RepackData(
                            Optional.ofNullable(MaidRepack.dropSpot(maid)),
                            MaidRepack.mode(maid),
                            MaidRepack.cleanEmpty(maid),
                            MaidRepack.minPackages(maid)
                    )
            );
        }

        /** Her assembly station, or null if none was bound. */
        @Nullable
        public BoundSpot station() {
            return stations.station().orElse(null);
        }

        public List<BoundSpot> supply() {
            return stations.supply();
        }

        public int supplyCount() {
            return stations.supply().size();
        }

        @Nullable
        public BoundSpot supplyLead() {
            return BoundSpot.lead(stations.supply());
        }

        @Nullable
        public BoundSpot standby() {
            return haul.standby().orElse(null);
        }

        public List<BoundSpot> stores() {
            return haul.stores();
        }

        @Nullable
        public BoundSpot storeLead() {
            return BoundSpot.lead(haul.stores());
        }

        public int storeCount() {
            return haul.stores().size();
        }

        public ItemStack filter() {
            return haul.filter().orElse(ItemStack.f_41583_);
        }

        /** The recipe she was pinned to, or null. */
        @Nullable
        public ResourceLocation pin() {
            return recipe.recipeId().orElse(null);
        }

        public int step() {
            return recipe.step();
        }

        /** The pack task's drop spot, or null. */
        @Nullable
        public BoundSpot drop() {
            return pack.drop().orElse(null);
        }

        public int minStock() {
            return pack.minStock();
        }

        /** The address of her pack task. */
        public String address() {
            return pack.address();
        }

        /** The repack task's drop spot, or null. */
        @Nullable
        public BoundSpot repackDrop() {
            return repack.drop().orElse(null);
        }

        public RepackMode repackMode() {
            return repack.mode();
        }

        public boolean repackCleanEmpty() {
            return repack.cleanEmpty();
        }

        /** The dimension those spots live in, or null when none was recorded. */
        @Nullable
        public ResourceKey<Level> level() {
            return dimension == null ? null : ResourceKey.m_135785_(Registries.f_256858_, dimension);
        }

        /**
         * A null dimension leaves its key out entirely rather than writing a placeholder.
         */
        private CompoundTag write() {
            CompoundTag tag = new CompoundTag();
            if (dimension != null) {
                tag.m_128359_(DIMENSION, dimension.toString());
            }
            // A value that fails to encode leaves its key absent, and read then falls back to that
            // field's default.
            encode(STATIONS, AssemblyStationData.CODEC, stations, tag);
            encode(HAUL, HaulData.CODEC, haul, tag);
            encode(RECIPE, AssemblyRecipeData.CODEC, recipe, tag);
            encode(PACK, PackData.CODEC, pack, tag);
            encode(REPACK, RepackData.CODEC, repack, tag);
            tag.m_128379_(SILENT, silent);
            tag.m_128379_(PACKAGE_HAULING, packageHauling);
            return tag;
        }

        /**
         * Reads back what write stored. Every codec field has its own fallback, so a missing or
         * damaged tag still gives a complete snapshot.
         */
        private static Snapshot read(CompoundTag tag) {
            return new Snapshot(
                    // An invalid id reads as null instead of throwing away the entry.
                    ResourceLocation.m_135820_(tag.m_128461_(DIMENSION)),
                    decode(STATIONS, AssemblyStationData.CODEC, tag, new AssemblyStationData(Optional.empty(), List.of())),
                    decode(HAUL, HaulData.CODEC, tag, new HaulData(Optional.empty(), List.of(), Optional.empty())),
                    decode(RECIPE, AssemblyRecipeData.CODEC, tag, AssemblyRecipeData.EMPTY),
                    tag.m_128471_(SILENT),
                    decode(PACK, PackData.CODEC, tag, PackData.none()),
                    tag.m_128471_(PACKAGE_HAULING),
                    decode(REPACK, RepackData.CODEC, tag, RepackData.none())
            );
        }

        /**
         * Encoding errors are dropped without a message; only a successful result is put under the
         * key.
         */
        private static <T> void encode(String key, Codec<T> codec, T value, CompoundTag tag) {
            codec.encodeStart(NbtOps.f_128958_, value)
                    .result()
                    .ifPresent(encoded -> tag.m_128365_(key, encoded));
        }

        /** @param fallback the value used when the key is missing or fails to parse */
        private static <T> T decode(String key, Codec<T> codec, CompoundTag tag, T fallback) {
            // A missing key and a value the codec rejects both give the same fallback.
            Tag encoded = tag.m_128423_(key);
            return encoded == null
                    ? fallback
                    : codec.parse(NbtOps.f_128958_, encoded).result().orElse(fallback);
        }
    }

    /**
     * Returns an unmodifiable list, or an empty one when the stack has no roster. Stored entries
     * without an Id are skipped, so the result can be shorter than the stored list.
     */
    public static List<Entry> entries(ItemStack bundle) {
        CompoundTag root = bundle.m_41737_(ROOT);
        if (root == null) {
            return List.of();
        }
        // 10 is the compound tag type
        ListTag list = root.m_128437_(ENTRIES, 10);

        List<Entry> entries = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            if (!tag.m_128403_(ID)) {
                continue;
            }
            // A missing name, task or snapshot tag still gives an entry, with the snapshot built
            // from read's fallbacks.
            entries.add(new Entry(
                    tag.m_128342_(ID),
                    tag.m_128461_(NAME),
                    tag.m_128461_(TASK),
                    Snapshot.read(tag.m_128469_(SNAPSHOT))
            ));
        }
        return List.copyOf(entries);
    }

    /** The recorded entry for this maid, or null. */
    @Nullable
    public static Entry find(ItemStack bundle, UUID maidId) {
        // A linear scan that decodes every entry's snapshot, even though only the uuid is
        // compared.
        for (Entry entry : entries(bundle)) {
            if (entry.id().equals(maidId)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Remember this maid, updating her entry if she is already listed. Never replaces another maid: a
     * full list gets {@link Recorded#FULL} back.
     */
    public static Recorded record(ItemStack bundle, EntityMaid maid) {
        UUID id = maid.m_20148_();

        // The entry is built before the list is searched, so the same tag serves as the
        // replacement and as the new entry.
        CompoundTag entry = new CompoundTag();
        entry.m_128362_(ID, id);
        entry.m_128359_(NAME, maid.m_7755_().getString());
        entry.m_128359_(TASK, taskUidOf(maid));
        entry.m_128365_(SNAPSHOT, Snapshot.of(maid).write());

        // The root tag is fetched or created here, before it is known whether the maid will be
        // written.
        CompoundTag root = bundle.m_41698_(ROOT);
        ListTag list = root.m_128437_(ENTRIES, 10);

        // Updating is checked before the size limit, so a maid already listed can be refreshed
        // even when the list is full.
        for (int i = 0; i < list.size(); i++) {
            if (list.m_128728_(i).m_128403_(ID) && id.equals(list.m_128728_(i).m_128342_(ID))) {
                list.set(i, entry);
                // Storing the list again keeps the change when the list was not yet present under
                // the root.
                root.m_128365_(ENTRIES, list);
                return Recorded.UPDATED;
            }
        }
        // The limit counts every stored tag, including ones without an Id that entries and size
        // leave out. With 32 stored tags, an unlisted maid gets FULL.
        if (list.size() >= MAX_ENTRIES) {
            return Recorded.FULL;
        }
        list.add(entry);
        root.m_128365_(ENTRIES, list);
        return Recorded.ADDED;
    }

    /** Take this maid off the list; returns whether she had an entry. */
    public static boolean forget(ItemStack bundle, UUID maidId) {
        CompoundTag root = bundle.m_41737_(ROOT);
        if (root == null) {
            return false;
        }
        ListTag list = root.m_128437_(ENTRIES, 10);

        // Only the first match is removed. Record keeps at most one entry per uuid, so there is no
        // second one.
        for (int i = 0; i < list.size(); i++) {
            if (list.m_128728_(i).m_128403_(ID) && maidId.equals(list.m_128728_(i).m_128342_(ID))) {
                list.remove(i);
                root.m_128365_(ENTRIES, list);
                return true;
            }
        }
        return false;
    }

    /**
     * Decodes the whole list; counts only entries that have an Id.
     */
    public static int size(ItemStack bundle) {
        return entries(bundle).size();
    }

    /** The uid of her current task as text, or an empty string if she has none. */
    public static String taskUidOf(EntityMaid maid) {
        // A maid with no task gets an empty uid, which none of the task checks below match.
        IMaidTask task = maid.getTask();
        return task == null ? "" : task.getUid().toString();
    }

    public static boolean isHauling(String taskUid) {
        return HaulTask.UID.toString().equals(taskUid);
    }

    public static boolean isPacking(String taskUid) {
        return PackTask.UID.toString().equals(taskUid);
    }

    public static boolean isRepacking(String taskUid) {
        return RepackTask.UID.toString().equals(taskUid);
    }

    public static boolean isLumbering(String taskUid) {
        return LumberTask.UID.toString().equals(taskUid);
    }

    public static boolean isMining(String taskUid) {
        return MiningTask.UID.toString().equals(taskUid);
    }

    public static boolean isPressHammering(String taskUid) {
        return PressHammerTask.UID.toString().equals(taskUid);
    }

    public static boolean isMortaring(String taskUid) {
        return MortarKind.MORTAR.uid().toString().equals(taskUid);
    }

    public static boolean isCrusherMortaring(String taskUid) {
        return MortarKind.CRUSHER_MORTAR.uid().toString().equals(taskUid);
    }

    public static boolean isStirring(String taskUid) {
        return StirringTask.UID.toString().equals(taskUid);
    }

    public static boolean isBellowsing(String taskUid) {
        return BellowsTask.UID.toString().equals(taskUid);
    }

    public static boolean isInfusing(String taskUid) {
        return InfusionTask.UID.toString().equals(taskUid);
    }

    public static boolean isSawing(String taskUid) {
        return SawTask.UID.toString().equals(taskUid);
    }

    public static boolean isSingleBlocking(String taskUid) {
        return SingleBlockTask.UID.toString().equals(taskUid);
    }

    /** The translation key of the label for this task uid, or null for any other task. */
    @Nullable
    public static String taskLabelKey(String taskUid) {
        // The first matching uid wins. Assembly has no helper of its own and is compared directly.
        String key = null;
        if (AssemblyTask.UID.toString().equals(taskUid)) {
            key = "task.maidassemblyline.assembly";
        } else if (isHauling(taskUid)) {
            key = "task.maidassemblyline.haul";
        } else if (isPacking(taskUid)) {
            key = "task.maidassemblyline.pack";
        } else if (isRepacking(taskUid)) {
            key = "task.maidassemblyline.repack";
        } else if (isLumbering(taskUid)) {
            key = "task.maidassemblyline.lumber";
        } else if (isMining(taskUid)) {
            key = "task.maidassemblyline.mining";
        } else if (isPressHammering(taskUid)) {
            key = "task.maidassemblyline.press_hammer";
        } else if (isMortaring(taskUid)) {
            key = "task.maidassemblyline.mortar";
        } else if (isCrusherMortaring(taskUid)) {
            key = "task.maidassemblyline.crusher_mortar";
        } else if (isStirring(taskUid)) {
            key = "task.maidassemblyline.stirring";
        } else if (isBellowsing(taskUid)) {
            key = "task.maidassemblyline.bellows";
        } else if (isInfusing(taskUid)) {
            key = "task.maidassemblyline.infusion_gun";
        } else if (isSawing(taskUid)) {
            key = "task.maidassemblyline.hand_saw";
        } else if (isSingleBlocking(taskUid)) {
            key = "task.maidassemblyline.single_block";
        }
        // Null for any uid not listed above, including a maid with no task.
        return key;
    }
}

// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.Block: a registered block kind with its states, item and drops.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import org.jetbrains.annotations.Nullable;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;
    @Nullable
    private String descriptionId;
    @Nullable
    private Item item;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(Block::m_49966_, BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultBlockState = state;
    }

    public final BlockState m_49966_() {
        return defaultBlockState;
    }

    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return m_49966_();
    }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
    }

    @Override
    public Item m_5456_() {
        // A block with no item is not cached as air here, so the lookup repeats on each call.
        if (item == null) {
            Items.bootstrap();
            Item found = Item.BY_BLOCK.get(this);
            if (found == null) return Items.AIR;
            item = found;
        }
        return item;
    }

    /** "block.minecraft.stone" from the registry id. */
    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.BLOCK.m_7981_(this);
            descriptionId = "block." + (id == null ? "unregistered" : id.toString().replace(':', '.').replace('/', '.'));
        }
        return descriptionId;
    }

    public MutableComponent m_49954_() {
        return Component.m_237115_(getDescriptionId());
    }

    /** What breaking this state yields: the block's own item unless it drops nothing. */
    public List<ItemStack> lootDrops(BlockState state, ItemStack tool) {
        Item own = m_5456_();
        if (properties.dropsNothing() || own == Items.AIR) return List.of();
        return List.of(new ItemStack(own));
    }

    public static List<ItemStack> m_49874_(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity,
                                          @Nullable Entity entity, ItemStack tool) {
        // Minecraft rolls the block's loot table using level, position, block entity and breaker;
        // this stub ignores them all and asks lootDrops, so a plain block yields at most one of
        // its own item.
        return state.m_60734_().lootDrops(state, tool);
    }

    /** Spawns the stack as an item entity near the block's centre. */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        // Unlike Minecraft, no drop game rule is checked and no pickup delay is set; the offsets
        // match, each axis being the centre ±0.25, with y lowered a further 0.125.
        if (level.f_46443_ || stack.m_41619_()) return;
        double x = pos.m_123341_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
        double y = pos.m_123342_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5 - 0.125;
        double z = pos.m_123343_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
        level.m_7967_(new ItemEntity(level, x, y, z, stack));
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.BLOCK.m_7981_(this);
        return "Block{" + (id == null ? getClass().getSimpleName() : id.toString()) + "}";
    }
}

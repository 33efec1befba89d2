// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.BlockBehaviour: per-block behaviour, its Properties and BlockStateBase.
package net.minecraft.world.level.block.state;

import com.google.common.collect.ImmutableMap;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Default block behaviour, its Properties builder and the state base class, whose methods forward
 * to the owning block with the state itself as argument.
 */
public abstract class BlockBehaviour {
    protected final BlockBehaviour.Properties properties;
    protected final boolean hasCollision;

    public BlockBehaviour(BlockBehaviour.Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
    }

    public abstract Item m_5456_();

    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    public boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        return properties.replaceable && (context.m_43722_().m_41619_() || !context.m_43722_().m_150930_(m_5456_()));
    }

    public FluidState getFluidState(BlockState state) {
        return Fluids.EMPTY.defaultFluidState();
    }

    /** The block's outline; a full cube unless a subclass says otherwise. */
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos) {
        return Shapes.block();
    }

    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return hasCollision ? getShape(state, level, pos) : Shapes.empty();
    }

    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public static class Properties {
        boolean hasCollision = true;
        boolean canOcclude = true;
        float destroyTime;
        float explosionResistance;
        boolean isAir;
        boolean replaceable;
        boolean liquid;
        boolean dropsNothing;
        boolean forceSolidOn;
        boolean forceSolidOff;

        public static Properties of() {
            return new Properties();
        }

        public Properties noCollission() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        public Properties noOcclusion() {
            this.canOcclude = false;
            return this;
        }

        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        public Properties instabreak() {
            return strength(0.0F);
        }

        public Properties air() {
            this.isAir = true;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties liquid() {
            this.liquid = true;
            return this;
        }

        public Properties noLootTable() {
            this.dropsNothing = true;
            return this;
        }

        public Properties forceSolidOn() {
            this.forceSolidOn = true;
            return this;
        }

        public Properties forceSolidOff() {
            this.forceSolidOff = true;
            return this;
        }

        public boolean dropsNothing() {
            return dropsNothing;
        }
    }

    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, ImmutableMap<Property<?>, Comparable<?>> values) {
            super(owner, values);
        }

        protected abstract BlockState asState();

        public Block m_60734_() {
            return owner;
        }

        public boolean m_60713_(Block block) {
            return owner == block;
        }

        public boolean m_204336_(TagKey<Block> tag) {
            return tag.contains(owner);
        }

        public boolean m_60795_() {
            return owner.properties.isAir;
        }

        public boolean m_60710_(LevelReader level, BlockPos pos) {
            return owner.canSurvive(asState(), level, pos);
        }

        /** Full top/side face that can hold a torch, rail or sapling's neighbour. */
        public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
            // The face is ignored and only a full cube with collision passes; Minecraft tests the
            // support shape of the requested face, so non-cube blocks that are full on that side
            // count as sturdy there but not here.
            return owner.hasCollision && owner.getShape(asState(), level, pos) == Shapes.block();
        }

        public float m_60800_(BlockGetter level, BlockPos pos) {
            return owner.properties.destroyTime;
        }

        public VoxelShape m_60808_(BlockGetter level, BlockPos pos) {
            return owner.getShape(asState(), level, pos);
        }

        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
            return owner.getCollisionShape(asState(), level, pos);
        }

        public FluidState m_60819_() {
            return owner.getFluidState(asState());
        }

        public boolean m_155947_() {
            return owner instanceof EntityBlock;
        }

        public boolean m_247087_() {
            return owner.properties.replaceable;
        }

        public boolean canBeReplaced(BlockPlaceContext context) {
            return owner.canBeReplaced(asState(), context);
        }

        public boolean m_280296_() {
            if (owner.properties.forceSolidOn) return true;
            if (owner.properties.forceSolidOff) return false;
            // Minecraft instead checks the bounds of the collision shape, counting it as solid
            // when its volume is large enough or it spans full height; here only a full cube with
            // collision passes.
            return owner.hasCollision && owner.getShape(asState(), null, BlockPos.f_121853_) == Shapes.block();
        }

        public InteractionResult use(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
            return owner.use(asState(), level, hit.getBlockPos(), player, hand, hit);
        }
    }
}

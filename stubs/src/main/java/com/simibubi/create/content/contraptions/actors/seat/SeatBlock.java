// Stand-in for Create 6 SeatBlock: a seat block; mobs sit down on it by riding a SeatEntity.
package com.simibubi.create.content.contraptions.actors.seat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.AABB;

public class SeatBlock extends Block {
    public SeatBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public static boolean isSeatOccupied(Level world, BlockPos pos) {
        return !world.m_45976_(SeatEntity.class, new AABB(pos)).isEmpty();
    }

    public static void sitDown(Level world, BlockPos pos, Entity entity) {
        if (world.f_46443_) {
            return;
        }
        SeatEntity seat = new SeatEntity(world, pos);
        world.m_7967_(seat);
        // Unlike Create, this does not also put a tamed animal into its sitting pose.
        entity.startRiding(seat, true);
    }
}

// Stand-in for Create 6 PackageDestroyPacket: tells clients a package broke at a place (they show its break particles).
package com.simibubi.create.content.logistics.box;

import java.util.function.Supplier;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class PackageDestroyPacket {
    private final Vec3 location;
    private final ItemStack box;

    public PackageDestroyPacket(Vec3 location, ItemStack box) {
        this.location = location;
        this.box = box;
    }

    public static void encode(PackageDestroyPacket packet, FriendlyByteBuf buffer) {
        buffer.writeDouble(packet.location.f_82479_);
        buffer.writeDouble(packet.location.f_82480_);
        buffer.writeDouble(packet.location.f_82481_);
        buffer.m_130085_(BuiltInRegistries.f_257033_.m_7981_(packet.box.m_41720_()));
        buffer.writeInt(packet.box.m_41613_());
    }

    public static PackageDestroyPacket decode(FriendlyByteBuf buffer) {
        Vec3 location = new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
        ItemStack box = new ItemStack(BuiltInRegistries.f_257033_.m_7745_(buffer.m_130281_()), buffer.readInt());
        return new PackageDestroyPacket(location, box);
    }

    /** Client side: the break effect is purely visual, so the stand-in only acknowledges the packet. */
    public static void handle(PackageDestroyPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
        });
        context.get().setPacketHandled(true);
    }
}

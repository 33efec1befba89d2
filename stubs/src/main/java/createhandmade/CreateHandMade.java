// Stand-in for the create_hand_made mod class: @Mod("create_hand_made"), registers its hand tools under create_hand_made:.
package createhandmade;

import com.tterrag.registrate.util.entry.ItemEntry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.common.Mod;

@Mod(CreateHandMade.MOD_ID)
public class CreateHandMade {
    public static final String MOD_ID = "create_hand_made";

    public static final ItemEntry<Item> PRESS_HAMMER = tool("press_hammer", 256);
    public static final ItemEntry<Item> MORTAR = tool("mortar", 256);
    public static final ItemEntry<Item> CRUSHER_MORTAR = tool("crusher_mortar", 512);
    public static final ItemEntry<Item> STIRRING_STAFF = tool("stirring_staff", 256);
    public static final ItemEntry<Item> BELLOWS = tool("bellows", 256);
    /** Holds its fluid in NBT ("InfusionGunContents" / "Fluid"), written by whoever fills it. */
    public static final ItemEntry<Item> INFUSION_GUN = tool("infusion_gun", 256);
    public static final ItemEntry<Item> HAND_SAW = tool("hand_saw", 256);

    public CreateHandMade() {
    }

    private static ItemEntry<Item> tool(String name, int durability) {
        Item item = new Item(new Item.Properties().m_41487_(1).durability(durability));
        return new ItemEntry<>(Registry.register(BuiltInRegistries.f_257033_, new ResourceLocation(MOD_ID, name), item));
    }
}

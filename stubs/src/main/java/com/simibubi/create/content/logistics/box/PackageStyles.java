// Stand-in for Create 6 PackageStyles: the package box styles (standard cardboard sizes and rare boxes).
package com.simibubi.create.content.logistics.box;

import com.simibubi.create.AllItems;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class PackageStyles {
    public record PackageStyle(String type, int width, int height, float riggingOffset, boolean rare) {
        public ResourceLocation getItemId() {
            String size = "_" + width + "x" + height;
            return new ResourceLocation("create", rare ? "rare_" + type + "_package" : type + "_package" + size);
        }
    }

    private static final Random STYLE_PICKER = new Random();

    public static final List<PackageStyle> STYLES = List.of(
            new PackageStyle("cardboard", 12, 12, 23f, false),
            new PackageStyle("cardboard", 10, 12, 22f, false),
            new PackageStyle("cardboard", 10, 8, 18f, false),
            new PackageStyle("cardboard", 12, 10, 21f, false),
            new PackageStyle("creeper", 12, 12, 23f, true),
            new PackageStyle("darcy", 12, 12, 23f, true),
            new PackageStyle("evan", 12, 12, 23f, true),
            new PackageStyle("jinx", 12, 12, 23f, true),
            new PackageStyle("kryppers", 12, 12, 23f, true),
            new PackageStyle("simi", 12, 10, 23f, true),
            new PackageStyle("starlotte", 12, 10, 23f, true),
            new PackageStyle("thunder", 12, 10, 23f, true),
            new PackageStyle("up", 12, 10, 23f, true),
            new PackageStyle("vector", 12, 10, 23f, true));

    public static final List<PackageItem> STANDARD_BOXES = new ArrayList<>();
    public static final List<PackageItem> RARE_BOXES = new ArrayList<>();

    static {
        AllItems.register();
    }

    public static ItemStack getDefaultBox() {
        return new ItemStack(STANDARD_BOXES.get(0));
    }

    public static ItemStack getRandomBox() {
        return new ItemStack(STANDARD_BOXES.get(STYLE_PICKER.nextInt(STANDARD_BOXES.size())));
    }
}

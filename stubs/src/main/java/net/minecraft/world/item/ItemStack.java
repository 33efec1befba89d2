// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.ItemStack (+ Forge IForgeItemStack): item, count and NBT tag.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ToolAction;
import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0, null);

    @Nullable
    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item == null ? null : item.m_5456_(), count, null);
    }

    public ItemStack(ItemLike item, int count, @Nullable CompoundTag tag) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
        this.tag = tag;
    }

    public static ItemStack m_41712_(CompoundTag saved) {
        ResourceLocation id = ResourceLocation.m_135820_(saved.m_128461_("id"));
        Item item = id == null ? null : BuiltInRegistries.f_257033_.m_7745_(id);
        if (item == null || item == Items.AIR) return f_41583_;
        CompoundTag tag = saved.m_128441_("tag") ? (CompoundTag) saved.m_128469_("tag").m_6426_() : null;
        return new ItemStack(item, saved.m_128451_("Count"), tag);
    }

    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        // Count is written as an int tag; vanilla writes it as a byte.
        out.m_128405_("Count", count);
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.AIR || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.AIR : item;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        m_41764_(count + amount);
    }

    public void m_41774_(int amount) {
        grow(-amount);
    }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack part = m_255036_(taken);
        m_41774_(taken);
        return part;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        return new ItemStack(item, count, tag == null ? null : (CompoundTag) tag.m_6426_());
    }

    public ItemStack m_255036_(int count) {
        if (m_41619_()) return f_41583_;
        ItemStack copy = m_41777_();
        copy.m_41764_(count);
        return copy;
    }

    public boolean m_150930_(Item item) {
        return m_41720_() == item;
    }

    public boolean m_204117_(TagKey<Item> tagKey) {
        return !m_41619_() && tagKey.contains(m_41720_());
    }

    public int m_41741_() {
        return m_41720_().getMaxStackSize();
    }

    // ---- damage ----

    public int m_41776_() {
        return m_41720_().getMaxDamage();
    }

    public boolean isDamageableItem() {
        return !m_41619_() && m_41720_().canBeDepleted() && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    public int getDamageValue() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void setDamageValue(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    /** Adds damage; true when the stack is now used up. */
    public boolean hurt(int amount) {
        // Takes no random source or player, so Unbreaking never skips damage and no durability
        // trigger fires, unlike vanilla.
        if (!isDamageableItem() || amount <= 0) return false;
        int damage = getDamageValue() + amount;
        setDamageValue(damage);
        return damage >= m_41776_();
    }

    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (entity.m_9236_().f_46443_) return;
        if (entity instanceof Player player && player.m_7500_()) return;
        // Breaking skips vanilla's item-broken statistic and Forge's damageItem hook, which can
        // change the amount first.
        if (hurt(amount)) {
            onBroken.accept(entity);
            m_41774_(1);
            setDamageValue(0);
        }
    }

    // ---- use ----

    public InteractionResult m_41661_(UseOnContext context) {
        // Goes straight to the item, without vanilla's adventure-mode placement check, its use
        // statistic or Forge's placement hook.
        return m_41720_().m_6225_(context);
    }

    public InteractionResult onItemUseFirst(UseOnContext context) {
        return m_41720_().onItemUseFirst(this, context);
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return m_41720_().m_7203_(level, player, hand);
    }

    public InteractionResult interactLivingEntity(Player player, LivingEntity target, InteractionHand hand) {
        return m_41720_().m_6880_(this, player, target, hand);
    }

    // ---- tag ----

    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.m_128456_();
    }

    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public void m_41751_(@Nullable CompoundTag tag) {
        this.tag = tag;
    }

    public CompoundTag m_41698_(String key) {
        CompoundTag root = m_41784_();
        if (!root.m_128441_(key)) root.m_128365_(key, new CompoundTag());
        return root.m_128469_(key);
    }

    @Nullable
    public CompoundTag m_41737_(String key) {
        return tag != null && tag.m_128441_(key) && tag.m_128423_(key) instanceof CompoundTag element ? element : null;
    }

    public void m_41749_(String key) {
        if (tag == null) return;
        tag.m_128473_(key);
        if (tag.m_128456_()) tag = null;
    }

    // ---- names and tooltips ----

    public boolean hasCustomName() {
        CompoundTag display = m_41737_("display");
        return display != null && display.m_128441_("Name");
    }

    public Component m_41786_() {
        if (hasCustomName()) {
            String raw = m_41737_("display").m_128461_("Name");
            // Reads only a JSON object's text field and keeps unparsable text as a literal name;
            // vanilla parses full chat JSON and, on failure, removes Name and shows the item name.
            try {
                JsonElement json = JsonParser.parseString(raw);
                if (json.isJsonObject() && json.getAsJsonObject().has("text")) {
                    return Component.m_237113_(json.getAsJsonObject().get("text").getAsString());
                }
                if (json.isJsonPrimitive()) return Component.m_237113_(json.getAsString());
            } catch (RuntimeException ignored) {
                // not JSON: the name is the raw text
            }
            return Component.m_237113_(raw);
        }
        return m_41720_().getName(this);
    }

    public List<Component> getTooltipLines(@Nullable Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        // Only the name and the item's own lines; vanilla also adds rarity colour, enchantments,
        // attribute modifiers and advanced durability and id lines.
        lines.add(m_41786_());
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        return lines;
    }

    public Optional<TooltipComponent> m_150921_() {
        return m_41720_().getTooltipImage(this);
    }

    // ---- Forge IForgeItemStack ----

    public boolean canPerformAction(ToolAction toolAction) {
        return !m_41619_() && m_41720_().canPerformAction(this, toolAction);
    }

    public ItemStack getCraftingRemainingItem() {
        return m_41720_().getCraftingRemainingItem(this);
    }

    // ---- comparisons ----

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.m_150930_(b.m_41720_());
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (!a.m_150930_(b.m_41720_())) return false;
        if (a.m_41619_() && b.m_41619_()) return true;
        // An empty tag counts as no tag here; vanilla compares the raw tags, so an empty tag and
        // null differ.
        CompoundTag ta = a.m_41782_() ? a.tag : null;
        CompoundTag tb = b.m_41782_() ? b.tag : null;
        return ta == null ? tb == null : ta.equals(tb);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}

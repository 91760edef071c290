// Stand-in for Minecraft: a stack of an item, with its count and damage.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    /** {"id": "minecraft:stick", "count": 5}, with "damage" when damaged; an empty stack or unknown id is an error. */
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack s) {
            if (s.isEmpty()) return DataResult.error("Empty stack");
            Map<String, T> m = new LinkedHashMap<>();
            m.put("id", ops.createString(BuiltInRegistries.ITEM.getKey(s.item).toString()));
            m.put("count", ops.createInt(s.count));
            // Damage is a top-level field here, while Minecraft stores it as minecraft:damage
            // under components.
            if (s.damage > 0) m.put("damage", ops.createInt(s.damage));
            return DataResult.success(ops.createMap(m));
        }

        @Override public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            DataResult<Map<String, T>> map = ops.getMap(input);
            if (!map.isSuccess()) return DataResult.error(map.error());
            DataResult<String> id = ops.getStringValue(map.result().get().get("id"));
            if (!id.isSuccess()) return DataResult.error("No item id: " + id.error());
            Identifier key = Identifier.tryParse(id.result().get());
            if (key == null || !BuiltInRegistries.ITEM.containsKey(key)) return DataResult.error("Unknown item id: " + id.result().get());
            T c = map.result().get().get("count"), d = map.result().get().get("damage");
            // Any count is accepted, while Minecraft's codec allows only 1 to 99.
            ItemStack s = new ItemStack(BuiltInRegistries.ITEM.getValue(key), c == null ? 1 : ops.getNumberValue(c).result().orElse(1).intValue());
            if (d != null) s.damage = ops.getNumberValue(d).result().orElse(0).intValue();
            return DataResult.success(s);
        }
    };

    /** Item id, count and damage; an empty stack travels as count 0. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, s) -> {
                buf.writeVarInt(s.getCount());
                if (s.isEmpty()) return;
                buf.writeUtf(BuiltInRegistries.ITEM.getKey(s.item).toString());
                buf.writeVarInt(s.damage);
            },
            buf -> {
                int n = buf.readVarInt();
                if (n <= 0) return EMPTY;
                ItemStack s = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(buf.readUtf())), n);
                s.damage = buf.readVarInt();
                return s;
            });

    private final Item item;
    private int count;
    private int damage;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public boolean isEmpty() { return item == Items.AIR || count <= 0; }
    public boolean is(Item i) { return getItem() == i; }
    public int getMaxStackSize() { return item.getDefaultMaxStackSize(); }
    public boolean isDamaged() { return damage > 0; }
    public void grow(int n) { count += n; }
    public void shrink(int n) { count -= n; }

    public ItemStack split(int n) {
        int k = Math.min(n, getCount());
        ItemStack out = copyWithCount(k);
        shrink(k);
        return out;
    }

    public ItemStack copy() { return copyWithCount(getCount()); }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack s = new ItemStack(item, n);
        s.damage = damage;
        return s;
    }

    /**
     * Always the item's name, while Minecraft shows a custom name when the stack has one.
     */
    public Component getHoverName() { return item.getName(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && (a.isEmpty() && b.isEmpty() || a.damage == b.damage);
    }


    @Override public String toString() { return getCount() + " " + getItem(); }
}

// Stand-in for Minecraft: the vanilla blocks the stand-in world knows.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    /**
     * VANILLA is the stub's own lookup by id, holding only the blocks registered in this class.
     */
    public static final Map<Identifier, Block> VANILLA = new LinkedHashMap<>();
    public static final Block AIR = register("air", BlockBehaviour.Properties.of().air());
    public static final Block STONE = register("stone", BlockBehaviour.Properties.of());
    public static final Block DIRT = register("dirt", BlockBehaviour.Properties.of());
    public static final Block OAK_LOG = register("oak_log", BlockBehaviour.Properties.of());
    public static final Block DIAMOND_ORE = register("diamond_ore", BlockBehaviour.Properties.of());
    public static final Block BRICKS = register("bricks", BlockBehaviour.Properties.of());
    public static final Block SHORT_GRASS = register("short_grass", BlockBehaviour.Properties.of().replaceable());

    static {
        for (String wood : new String[]{"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove",
                "cherry", "pale_oak", "poplar", "bamboo", "crimson", "warped"}) {
            // Planks get no named fields here, unlike the game's constants.
            register(wood + "_planks", BlockBehaviour.Properties.of());
        }
    }

    private Blocks() {}

    private static Block register(String name, BlockBehaviour.Properties props) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Block b = new Block(props.setId(ResourceKey.create(Registries.BLOCK, id)));
        VANILLA.put(id, b);
        return b;
    }
}

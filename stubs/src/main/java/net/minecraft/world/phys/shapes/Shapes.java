// Stand-in for Minecraft: shape helpers.
package net.minecraft.world.phys.shapes;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;

public final class Shapes {
    private Shapes() {}

    public static VoxelShape block() { return new VoxelShape(0, 0, 0, 1, 1, 1); }
    public static VoxelShape box(double x0, double y0, double z0, double x1, double y1, double z1) { return new VoxelShape(x0, y0, z0, x1, y1, z1); }

    /** The shape as given for NORTH, turned about the block's centre for each horizontal facing. */
    public static Map<Direction, VoxelShape> rotateHorizontal(VoxelShape s) {
        Map<Direction, VoxelShape> out = new EnumMap<>(Direction.class);
        out.put(Direction.NORTH, s);
        out.put(Direction.EAST, box(1 - s.maxZ(), s.minY(), s.minX(), 1 - s.minZ(), s.maxY(), s.maxX()));
        out.put(Direction.SOUTH, box(1 - s.maxX(), s.minY(), 1 - s.maxZ(), 1 - s.minX(), s.maxY(), 1 - s.minZ()));
        out.put(Direction.WEST, box(s.minZ(), s.minY(), 1 - s.maxX(), s.maxZ(), s.maxY(), 1 - s.minX()));
        return out;
    }
}

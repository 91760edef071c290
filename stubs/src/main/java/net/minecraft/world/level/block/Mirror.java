// Stand-in for Minecraft: mirroring of a block.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    /** The rotation that mirrors a block facing d. */
    public Rotation getRotation(Direction d) {
        Direction.Axis flipped = this == LEFT_RIGHT ? Direction.Axis.Z : this == FRONT_BACK ? Direction.Axis.X : null;
        return d.getAxis() == flipped ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}

// Stand-in for Minecraft: particle types.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType SMOKE = new SimpleParticleType("minecraft:smoke");
    public static final SimpleParticleType SMALL_FLAME = new SimpleParticleType("minecraft:small_flame");

    private ParticleTypes() {}

    public record SimpleParticleType(String id) implements ParticleOptions {
        @Override public String toString() { return id; }
    }
}

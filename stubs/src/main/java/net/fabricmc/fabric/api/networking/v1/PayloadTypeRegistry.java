// Stand-in for Fabric API: the codecs of the payloads each direction may carry.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry<B extends RegistryFriendlyByteBuf> {
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> CLIENTBOUND = new PayloadTypeRegistry<>(1048576);
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> SERVERBOUND = new PayloadTypeRegistry<>(32767);

    private record Entry(StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec, int maxSize) {}

    private final Map<Identifier, Entry> entries = new HashMap<>();
    private final int defaultMax;

    private PayloadTypeRegistry(int defaultMax) { this.defaultMax = defaultMax; }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() { return CLIENTBOUND; }
    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() { return SERVERBOUND; }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        registerLarge(type, codec, defaultMax);
    }

    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> void registerLarge(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec, int maxSize) {
        if (entries.containsKey(type.id())) throw new IllegalArgumentException("Payload " + type.id() + " is already registered");
        entries.put(type.id(), new Entry((StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) codec, maxSize));
    }

    /** Encodes the payload with its codec and decodes it as the other side does; an unregistered type or an oversized one fails. */
    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> T transmit(T payload) {
        // Fabric has no such method. The payload goes through its codec both ways in memory, and
        // the receiver gets the decoded copy rather than the object sent. A codec whose encode and
        // decode disagree, an oversized payload or leftover bytes therefore show up at send time.
        Entry e = entries.get(payload.type().id());
        if (e == null) throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for this direction");
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        e.codec().encode(buf, payload);
        if (buf.readableBytes() > e.maxSize()) throw new IllegalStateException("Payload " + payload.type().id() + " is " + buf.readableBytes() + " bytes, more than " + e.maxSize());
        T decoded = (T) e.codec().decode(buf);
        if (buf.readableBytes() != 0) throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        return decoded;
    }
}

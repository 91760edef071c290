// Stand-in for DataFixerUpper: a result, or an error with an optional partial result.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;

public record DataResult<R>(Optional<R> result, Optional<R> partial, String error) {
    public static <R> DataResult<R> success(R value) { return new DataResult<>(Optional.of(value), Optional.empty(), null); }
    public static <R> DataResult<R> error(String message) { return new DataResult<>(Optional.empty(), Optional.empty(), message); }

    public boolean isSuccess() { return error == null; }

    /** The result, or the partial one after the error has gone to onError. */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (error == null) return result;
        onError.accept(error);
        return partial;
    }
}

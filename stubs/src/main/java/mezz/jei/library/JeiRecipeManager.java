// Stand-in for JEI: the runtime's recipes per type, with hidden ones left out of lookups.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import mezz.jei.api.recipe.IRecipeLookup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.types.IRecipeType;

/**
 * Implements only lookup and hiding; JEI's manager also offers unhiding, category lookups and
 * focus-based queries.
 */
final class JeiRecipeManager implements IRecipeManager {
    private final Map<IRecipeType<?>, List<Object>> recipes = new HashMap<>();
    private final Map<IRecipeType<?>, Set<Object>> hidden = new HashMap<>();

    <T> void add(IRecipeType<T> type, Collection<? extends T> list) {
        for (T r : list) {
            if (!type.getRecipeClass().isInstance(r))
                throw new IllegalArgumentException("Recipe " + r + " is not a " + type.getRecipeClass().getName() + " for " + type.getUid());
        }
        recipes.computeIfAbsent(type, t -> new ArrayList<>()).addAll(list);
    }

    @Override public <T> IRecipeLookup<T> createRecipeLookup(IRecipeType<T> type) { return lookup(type, false); }

    private <T> IRecipeLookup<T> lookup(IRecipeType<T> type, boolean withHidden) {
        return new IRecipeLookup<>() {
            @Override public IRecipeLookup<T> includeHidden() { return lookup(type, true); }

            @SuppressWarnings("unchecked")
            @Override public Stream<T> get() {
                Set<Object> h = hidden.getOrDefault(type, Set.of());
                return List.copyOf(recipes.getOrDefault(type, List.of())).stream()
                        .filter(r -> withHidden || !h.contains(r)).map(r -> (T) r);
            }
        };
    }

    @Override public <T> void hideRecipes(IRecipeType<T> type, Collection<T> list) {
        hidden.computeIfAbsent(type, t -> new HashSet<>()).addAll(list);
    }
}

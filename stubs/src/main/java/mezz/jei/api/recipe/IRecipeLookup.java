// Stand-in for JEI: a query for the recipes of one type.
package mezz.jei.api.recipe;

import java.util.stream.Stream;

public interface IRecipeLookup<T> {
    /** The same lookup, but also giving hidden recipes. */
    IRecipeLookup<T> includeHidden();

    /** The recipes as of this call. */
    Stream<T> get();
}

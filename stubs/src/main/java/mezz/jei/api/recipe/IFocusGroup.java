// Stand-in for JEI: the ingredients the player is looking up a recipe by.
package mezz.jei.api.recipe;

public interface IFocusGroup {
    IFocusGroup EMPTY = () -> true;

    boolean isEmpty();
}

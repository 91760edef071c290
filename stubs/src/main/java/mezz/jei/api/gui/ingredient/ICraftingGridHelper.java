// Stand-in for JEI: the crafting grid helper handed to a crafting extension's layout.
package mezz.jei.api.gui.ingredient;

public interface ICraftingGridHelper {}

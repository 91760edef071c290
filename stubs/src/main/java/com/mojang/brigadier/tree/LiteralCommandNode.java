// Stand-in for Brigadier (com.mojang.brigadier): node matching one fixed word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.Map;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }


    @Override
    public String getName() {
        return literal;
    }

    /**
     * Returns false on a mismatch, where Brigadier's node throws CommandSyntaxException.
     */
    @Override
    public boolean parse(String word, Map<String, Object> arguments) {
        return literal.equals(word);
    }
}

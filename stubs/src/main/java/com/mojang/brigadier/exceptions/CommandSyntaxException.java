// Stand-in for Brigadier (com.mojang.brigadier): error raised when command input is invalid.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}

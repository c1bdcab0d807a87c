// Stand-in for Brigadier's ArgumentType: parses one word of a command.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Function;

public interface ArgumentType<T> {

    T parse(String word) throws CommandSyntaxException;

    /** Parses a number and refuses one outside min..max (NaN included). */
    static <N extends Comparable<N>> N number(String word, Function<String, N> parser, N min, N max)
            throws CommandSyntaxException {
        N value;
        try {
            value = parser.apply(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected a number, found '" + word + "'");
        }
        if (value.compareTo(min) < 0 || value.compareTo(max) > 0) {
            throw new CommandSyntaxException("Value must be between " + min + " and " + max + ", found " + value);
        }
        return value;
    }
}

// Stand-in for Brigadier's DoubleArgumentType: a decimal argument within a range.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public record DoubleArgumentType(Double min, Double max) implements ArgumentType<Double> {

    public static DoubleArgumentType doubleArg(double min, double max) {
        return new DoubleArgumentType(min, max);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(String word) throws CommandSyntaxException {
        // Double.valueOf also takes 1e3; Brigadier reads only digits, '.' and '-'.
        return ArgumentType.number(word, Double::valueOf, min, max);
    }
}

// Stand-in for Minecraft's Component: a plain-text message with a colour.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Minecraft's Component is an interface, but this stub is a class.
 */
public class Component {

    private final String text;
    private ChatFormatting colour;

    private Component(String text) {
        this.text = text;
    }

    public static Component m_237113_(String text) {
        return new Component(text);
    }

    public Component m_130940_(ChatFormatting colour) {
        this.colour = colour;
        return this;
    }

    public String getString() {
        return text;
    }
}

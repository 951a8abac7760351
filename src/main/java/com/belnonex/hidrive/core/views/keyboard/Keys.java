package com.belnonex.hidrive.core.views.keyboard;

/**
 * The keys of the numeric keyboard. A digit key's text is its digit (ZERO is "0"), which is what
 * a pin field shows when it is pressed.
 */
public enum Keys {
    ZERO("0"),
    ONE("1"),
    TWO("2"),
    THREE("3"),
    FOUR("4"),
    FIVE("5"),
    SIX("6"),
    SEVEN("7"),
    EIGHT("8"),
    NINE("9"),
    BACKSPACE(""),
    OK("");

    private final String text;

    Keys(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}

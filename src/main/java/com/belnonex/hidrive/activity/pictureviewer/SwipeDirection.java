/*
 * Directions of a picture viewer swipe; toString gives each constant's lower-case name, for
 * example NEXT gives "next".
 */
package com.belnonex.hidrive.activity.pictureviewer;

public enum SwipeDirection {
    START, NEXT, PREVIOUS;

    @Override
    public String toString() {
        String result = "";
        switch (this) {
            case START:
                result = "start";
                break;
            case NEXT:
                result = "next";
                break;
            case PREVIOUS:
                result = "previous";
                break;

        }
        return result;
    }
}

/*
 * Mutable pair of integer x and y coordinates, both starting at zero.
 */
package com.cyvotia.app758347.util;

public final class Vector2D {
    public int x;
    public int y;
}

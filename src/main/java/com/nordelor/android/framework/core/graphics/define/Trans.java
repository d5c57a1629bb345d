package com.nordelor.android.framework.core.graphics.define;

/**
 * Marks a drawing surface; the trans argument of the draw calls is a plain int.
 */
public interface Trans {
}

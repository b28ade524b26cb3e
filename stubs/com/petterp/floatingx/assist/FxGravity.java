/*
 * Replacement for FloatingX's FxGravity (not served): where a floating view sits on the screen.
 */
package com.petterp.floatingx.assist;

import android.view.Gravity;

public enum FxGravity {
    LEFT_OR_TOP(Gravity.START | Gravity.TOP),
    RIGHT_OR_TOP(Gravity.END | Gravity.TOP);

    /** The android.view.Gravity of that place. */
    public final int value;

    FxGravity(int value) {
        this.value = value;
    }
}

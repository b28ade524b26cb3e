/*
 * Loads a small PNG from the test assets through AssetPixelLoader and checks the ARGB ints it
 * returns; native graphics mode lets Robolectric decode the real image.
 */
package com.jaltalor.log;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// src/test/assets/pixels.png: 2x2, red green / blue white.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AssetPixelLoaderTest {

    @Test
    public void loadPixelsGivesTheImagePixelsRowByRow() {
        assertArrayEquals(new int[]{0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF},
                AssetPixelLoader.loadPixels(RuntimeEnvironment.getApplication(), "pixels.png"));
    }

    @Test
    public void aMissingAssetGivesASingleZero() {
        // A missing asset gives a one-element array holding 0, not null and not an exception.
        assertArrayEquals(new int[]{0}, AssetPixelLoader.loadPixels(RuntimeEnvironment.getApplication(), "missing.png"));
    }
}

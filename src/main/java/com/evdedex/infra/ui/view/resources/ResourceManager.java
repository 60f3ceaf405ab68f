package com.evdedex.infra.ui.view.resources;

import android.graphics.drawable.Drawable;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import android.util.SparseArray;

import com.evdedex.infra.Infra;

/**
 * Enum used to override drawable, colors and dimensions resources from outside.<br>
 *
 * {@link ResourceManager} returns override resource if it was defined by user.<br>
 * Otherwise {@link ResourceManager} returns the default resource that was provided from the SDK.<br>
 */
public enum ResourceManager {

    /**
     * Single enum constant, so every caller reads and writes the same override maps.
     */
    instance;

    /**
     * Keyed by the original resource id. Mapping the same id again replaces the earlier override.
     */
    private SparseArray<Integer> colorsMap = new SparseArray<>();
    private SparseArray<Float> dimensionsMap = new SparseArray<>();
    private SparseArray<Integer> drawableMap = new SparseArray<>();

    /**
     * overrideColor is stored and later returned as is, so it must be a resolved color value,
     * not a color resource id.
     */
    public void mapColor(@ColorRes int originalColorId, int overrideColor) {
        colorsMap.put(originalColorId, overrideColor);
    }

    /**
     * The override is returned as is, already in pixels, without going through Resources.
     */
    public void mapDimension(@DimenRes int originalDimensionId, float overrideDimension) {
        dimensionsMap.put(originalDimensionId, overrideDimension);
    }

    public void mapDrawable(@DrawableRes int originalDrawableId, @DrawableRes int overrideDrawableId) {
        drawableMap.put(originalDrawableId, overrideDrawableId);
    }

    /**
     * Returns an override if one was mapped; otherwise resolves the original id through the
     * application Resources.
     */
    public int getColor(@ColorRes int originalColor) {
        Integer overrideColor = colorsMap.get(originalColor);

        if (overrideColor == null) {
            overrideColor = Infra.instance.getApplicationContext().getResources().getColor(originalColor);
        }

        return overrideColor;
    }

    public float getDimension(@DimenRes int originalDimension) {
        Float overrideDimension = dimensionsMap.get(originalDimension);

        if (overrideDimension == null) {
            overrideDimension = Infra.instance.getApplicationContext().getResources().getDimension(originalDimension);
        }

        return overrideDimension;
    }

    public Drawable getDrawable(@DrawableRes int originalDrawableId) {
        Integer overrideDrawableId = drawableMap.get(originalDrawableId);

        // Unlike colors and dimensions, a drawable override is a resource id, so it is still
        // resolved through Resources.
        if (overrideDrawableId == null) {
            overrideDrawableId = originalDrawableId;
        }

        return Infra.instance.getApplicationContext().getResources().getDrawable(overrideDrawableId);
    }
}

package com.evdedex.infra.ui.view.resources;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

/**
 * Colours a bubble with the SDK's resources as the host has mapped them (ResourceManager).
 */
public class ResourceHelper {

    private static GradientDrawable shape(View view) {
        Drawable background = view.getBackground();
        return background instanceof GradientDrawable ? (GradientDrawable) background.mutate() : null;
    }

    public static void updateBackgroundStrokeColor(View view, int colorId, int widthId) {
        GradientDrawable shape = shape(view);
        if (shape != null) {
            shape.setStroke((int) ResourceManager.instance.getDimension(widthId), ResourceManager.instance.getColor(colorId));
        }
    }

    public static void updateBackgroundSolidColor(View view, int colorId) {
        GradientDrawable shape = shape(view);
        if (shape != null) {
            shape.setColor(ResourceManager.instance.getColor(colorId));
        }
    }

    public static void updateTextColor(TextView view, int colorId) {
        view.setTextColor(ResourceManager.instance.getColor(colorId));
    }

    public static void updateTextColorLink(TextView view, int colorId) {
        view.setLinkTextColor(ResourceManager.instance.getColor(colorId));
    }
}

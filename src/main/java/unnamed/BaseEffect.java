/*
 * Holds the layer settings shared by the effect containers: layer id, size, offset, strength, two
 * file paths, three flags and a label. Subclasses build their own FilterRep in render and then
 * call applyAttributes, which resolves the two paths against the cache directory and copies the
 * flags and label onto that FilterRep. The size, offset and strength are only stored here, and the
 * layer id is what EffectGroup uses as the layer's position key.
 */
package unnamed;

import android.content.Context;

/**
 * Render attribute base container
 */
public class BaseEffect {

    public static final String BILATERAL_BLUR = "bilateralBlur";
    public static final String LINEAR_BLUR = "linearBlur";
    public static final String MEDIAN_BLUR = "medianBlur";
    public static final String RADIAL_BLUR = "radialBlur";
    public static final String ZOOM_BLUR = "zoomBlur";


    /**
     * Position of this layer inside an EffectGroup, which keys its children by this id and renders
     * ids 1, 2, 3 and so on in that order.
     */
    private int layerId;
    private int sizeX;
    private int sizeY;
    private int offsetX;
    private int offsetY;
    private int strength;
    private String imagePath;
    private String overlayPath;
    private boolean inverted;
    private boolean mirrored;
    private String label;
    private boolean smoothEdges;

    /**
     * A null path leaves the filter's current path as it is. A set path is appended to the cache
     * directory string with no separator added, so it must be written relative to that string.
     */
    public void applyAttributes(FilterRep filter, Context context) {
        if (getImagePath() != null) {
            filter.setInputPath(FileUtils2.getCacheDirPath(context) + getImagePath());
        }
        if (getOverlayPath() != null) {
            filter.setOutputPath(FileUtils2.getCacheDirPath(context) + getOverlayPath());
        }
        // The flags map across under different names: mirrored sets reversed, inverted sets locked
        // and smoothEdges sets cached. The label is copied even when it is null.
        filter.reversed = isMirrored();
        filter.locked = isInverted();
        filter.cached = isSmoothEdges();
        filter.setLabel(getLabel());
    }

    public int getSizeX() {
        return sizeX;
    }

    public void setSizeX(int sizeX) {
        this.sizeX = sizeX;
    }

    public int getSizeY() {
        return sizeY;
    }

    public void setSizeY(int sizeY) {
        this.sizeY = sizeY;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public int getLayerId() {
        return layerId;
    }

    public void setLayerId(int layerId) {
        this.layerId = layerId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getOverlayPath() {
        return overlayPath;
    }

    public void setOverlayPath(String overlayPath) {
        this.overlayPath = overlayPath;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSmoothEdges() {
        return smoothEdges;
    }

    public void setSmoothEdges(boolean smoothEdges) {
        this.smoothEdges = smoothEdges;
    }

}

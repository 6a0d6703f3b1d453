/*
 * Describes a sketch effect and turns it into a PaintStyle filter description for a bitmap of a
 * given size. render converts the three optional blend modes into PorterDuff modes, resolves the
 * caption and six label names against the resources directory, and builds a gradient shader
 * through buildShader. It passes all of this, with seven tone settings, to PaintStyle. The base
 * applyAttributes runs last to add the cache-relative image and overlay paths, the flags and the
 * label. createRenderer returns a new ArtisticColorFilter.
 */
package unnamed;

import android.content.Context;
import android.graphics.ComposeShader;
import android.graphics.PorterDuff;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

/**
 * Sketch attribute container
 */
public class SketchEffect extends BaseEffect implements RenderSource {

    /**
     * Six resource names that render appends to the resources directory without a null check, so
     * an unset name gives a path that ends in the text null.
     */
    private String labelA;
    private String labelB;
    private String labelC;
    private String labelD;
    private String labelE;
    private String labelF;
    /**
     * All seven tone settings must be set before render calls toModel on them. shadowTone and
     * deepTone are the two that CurvesEffect lacks.
     */
    private IntParam shadowTone;
    private IntParam deepTone;
    private IntParam midTone;
    private IntParam lowTone;
    private int edgeWidth;
    private int brushSize;
    private float strokeWidth;
    private int colorTint;
    private String caption;
    /**
     * Gradient holders that buildShader tries in the order linear, radial, sweep. Any holder may
     * be unset or may return no shader.
     */
    private LinearGradientShader pattern;
    private RadialGradientShader texture;
    private SweepGradientShader textureEffect;
    private boolean composite;
    /**
     * Passed unchanged as the last PaintStyle argument.
     */
    private int layerCount;
    /**
     * Read only in buildShader, and only when composite is on and at least two shaders were
     * collected.
     */
    private BlendMode compositeBlend;
    private BlendMode primaryBlend;
    private BlendMode sketchBlend;
    private BlendMode overlayBlend;
    /**
     * highTone, brightTone and darkTone are declared apart from the other tones, but they go
     * first, second and fourth in the PaintStyle call.
     */
    private IntParam highTone;
    private IntParam brightTone;
    private IntParam darkTone;

    @Override
    public FilterRep render(Context context, int bmpVW, int bmpVH) {
        // An unset BlendMode leaves its mode null in the PaintStyle.
        PorterDuff.Mode overlayMode = null;
        PorterDuff.Mode primaryMode = null;
        PorterDuff.Mode sketchMode = null;
        if (sketchBlend != null) {
            sketchMode = sketchBlend.toPorterDuffMode();
        }
        if (primaryBlend != null) {
            primaryMode = primaryBlend.toPorterDuffMode();
        }
        if (overlayBlend != null) {
            overlayMode = overlayBlend.toPorterDuffMode();
        }
        // Two base directories are in use: the labels and caption use the resources directory
        // here, while applyAttributes uses the cache directory for the image and overlay paths.
        String resourcesDir = FileUtils2.getResourcesDir(context);
        String textureRes = null;
        // Without a caption the texture path stays null instead of becoming the bare directory.
        if (caption != null) {
            textureRes = resourcesDir + caption;
        }
        // Tones are passed in the order high, bright, mid, dark, low, shadow, deep, which differs
        // from the field order. For a 640 by 480 bitmap, buildShader receives 640 and 480.
        PaintStyle rep = new PaintStyle("Sketch", highTone.toModel(), brightTone.toModel(), midTone.toModel(),
                darkTone.toModel(), lowTone.toModel(), shadowTone.toModel(), deepTone.toModel(), FileUtils2.getResourcesDir(context) + labelA, FileUtils2.getResourcesDir(context) + labelB, FileUtils2.getResourcesDir(context) + labelC, FileUtils2.getResourcesDir(context) + labelD, FileUtils2.getResourcesDir(context) + labelE, FileUtils2.getResourcesDir(context) + labelF,
                textureRes, edgeWidth, brushSize, strokeWidth, sketchMode, primaryMode, overlayMode, colorTint, buildShader(bmpVW, bmpVH), layerCount
        );
        // Called after PaintStyle is built, so the base paths, flags and label are set on the
        // object that is returned.
        super.applyAttributes(rep, context);
        return rep;
    }

    @Override
    public ImageEffect createRenderer() {
        return new ArtisticColorFilter();
    }

    /**
     * Asks each set gradient holder for a shader of the given size and keeps the non-null ones in
     * linear, radial, sweep order before choosing the result.
     */
    public Shader buildShader(int width, int height) {
        List<Shader> shaders = new ArrayList<>();

        if (pattern != null) {
            Shader primary = pattern.createShader(width, height);
            if (primary != null) {
                shaders.add(primary);
            }
        }

        if (texture != null) {
            Shader radial = texture.createShader(width, height);
            if (radial != null) {
                shaders.add(radial);
            }
        }

        if (textureEffect != null) {
            Shader sweep = textureEffect.createShader(width, height);
            if (sweep != null) {
                shaders.add(sweep);
            }
        }

        // In composite mode the first two collected shaders are combined with compositeBlend, and
        // a third is left out. This needs a set compositeBlend, and with fewer than two shaders
        // composite mode falls back to the single-shader path. For
        // example, with no linear pattern but both radial and sweep set, radial becomes the
        // destination and sweep the source. Otherwise the first collected shader is used, or null
        // if none was collected.
        return isComposite() && shaders.size() >= 2 && compositeBlend != null ? new ComposeShader(shaders.get(0), shaders.get(1), compositeBlend.toPorterDuffMode()) : shaders.size() == 0 ? null : shaders.get(0);
    }

    public IntParam getHighTone() {
        return highTone;
    }

    public void setHighTone(IntParam highTone) {
        this.highTone = highTone;
    }

    public IntParam getBrightTone() {
        return brightTone;
    }

    public void setBrightTone(IntParam brightTone) {
        this.brightTone = brightTone;
    }

    public IntParam getMidTone() {
        return midTone;
    }

    public void setMidTone(IntParam midTone) {
        this.midTone = midTone;
    }

    public IntParam getDarkTone() {
        return darkTone;
    }

    public void setDarkTone(IntParam darkTone) {
        this.darkTone = darkTone;
    }

    public IntParam getLowTone() {
        return lowTone;
    }

    public void setLowTone(IntParam lowTone) {
        this.lowTone = lowTone;
    }

    public String getLabelA() {
        return labelA;
    }

    public void setLabelA(String labelA) {
        this.labelA = labelA;
    }

    public String getLabelB() {
        return labelB;
    }

    public void setLabelB(String labelB) {
        this.labelB = labelB;
    }

    public String getLabelC() {
        return labelC;
    }

    public void setLabelC(String labelC) {
        this.labelC = labelC;
    }

    public String getLabelD() {
        return labelD;
    }

    public void setLabelD(String labelD) {
        this.labelD = labelD;
    }

    public int getEdgeWidth() {
        return edgeWidth;
    }

    public void setEdgeWidth(int edgeWidth) {
        this.edgeWidth = edgeWidth;
    }

    public int getBrushSize() {
        return brushSize;
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getColorTint() {
        return colorTint;
    }

    public void setColorTint(int colorTint) {
        this.colorTint = colorTint;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public LinearGradientShader getPattern() {
        return pattern;
    }

    public void setPattern(LinearGradientShader pattern) {
        this.pattern = pattern;
    }

    public RadialGradientShader getTexture() {
        return texture;
    }

    public void setTexture(RadialGradientShader texture) {
        this.texture = texture;
    }

    public SweepGradientShader getTextureEffect() {
        return textureEffect;
    }

    public void setTextureEffect(SweepGradientShader textureEffect) {
        this.textureEffect = textureEffect;
    }

    public boolean isComposite() {
        return composite;
    }

    public void setComposite(boolean composite) {
        this.composite = composite;
    }

    public int getLayerCount() {
        return layerCount;
    }

    public void setLayerCount(int layerCount) {
        this.layerCount = layerCount;
    }

    public BlendMode getCompositeBlend() {
        return compositeBlend;
    }

    public void setCompositeBlend(BlendMode compositeBlend) {
        this.compositeBlend = compositeBlend;
    }

    public BlendMode getPrimaryBlend() {
        return primaryBlend;
    }

    public void setPrimaryBlend(BlendMode primaryBlend) {
        this.primaryBlend = primaryBlend;
    }

    public BlendMode getSketchBlend() {
        return sketchBlend;
    }

    public void setSketchBlend(BlendMode sketchBlend) {
        this.sketchBlend = sketchBlend;
    }

    public BlendMode getOverlayBlend() {
        return overlayBlend;
    }

    public void setOverlayBlend(BlendMode overlayBlend) {
        this.overlayBlend = overlayBlend;
    }

    public IntParam getDeepTone() {
        return deepTone;
    }

    public void setDeepTone(IntParam deepTone) {
        this.deepTone = deepTone;
    }

    public IntParam getShadowTone() {
        return shadowTone;
    }

    public void setShadowTone(IntParam shadowTone) {
        this.shadowTone = shadowTone;
    }

    public String getLabelE() {
        return labelE;
    }

    public void setLabelE(String labelE) {
        this.labelE = labelE;
    }

    public String getLabelF() {
        return labelF;
    }

    public void setLabelF(String labelF) {
        this.labelF = labelF;
    }
}

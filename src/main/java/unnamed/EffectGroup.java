/*
 * Combines many child effect configurations, held both as single fields and as lists, into one
 * ItemGroup named Fx. collectLayers puts every non-null child into a SparseArray keyed by its
 * layer id. render then looks up ids 1 to n, where n is the number of keys, renders each child in
 * that order, and sets the results as the group's children. The group's own overlay path becomes
 * the output path, and createRenderer returns a FilterChain.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups multiple attribute containers together
 */
public class EffectGroup extends BaseEffect implements RenderSource {


    /**
     * Each child field holds a RenderSource. Its place in the output comes only from its layer id,
     * not from where it is declared.
     */
    private MedianBlurItem tint;
    private AwbFilter brightness;
    private ClaheItemSimple fade;
    private List<ChannelBlendItem> levels;
    private GaussianBlurItem filter;
    private SharpnessItem sharpen;
    private HueSaturationItem swirl;
    private ChannelMixerItem gamma;
    private MapItem grain;
    private PercentageLevelItem glow;
    private ColorOverlayItem edgeGlow;
    private LutItem ripple;
    private VignetteItem vibrance;
    private GrayItem noise;
    private MagicItemWithSettings vignette;
    private VibranceItem saturation;
    private HighPassItem tilt;
    private List<BinFilter> overlays;
    private List<MapItem> grainList;
    private List<GaussianBlurItem> filters;
    private MirrorFilter bloom;
    private GlowItem emboss;
    private SketchFilter contrast;
    private SketchEffect sketchEffect;
    private SketchSimpleEffect sketchSimpleEffect;
    private CurvesEffect curvesEffect;
    private GhissaiFilter threshold;
    private BlurFilter hue;
    private ClaheItem invert;
    private SlapDashFilter exposure;
    private GrungeFilter pixelate;
    private DodgeFilter posterize;

    @Override
    public FilterRep render(Context context, int bmpVW, int bmpVH) {
        // Ids must run from 1 to n with no gaps. With ids 1, 2 and 4 the size is 3, so the lookup
        // of 3 returns null and the render call on it throws a NullPointerException. A child left
        // at id 0 counts toward the size but is never looked up.
        SparseArray<RenderSource> values = collectLayers();
        int s = values.size();
        // The group is built directly and never passed through applyAttributes, so the output path
        // is the only base setting carried over.
        ItemGroup rep = new ItemGroup("Fx");
        // The list follows id order, and that is the order in which the ItemGroup receives its
        // children.
        List<FilterRep> liste = new ArrayList<>();
        // layers are keyed by their ids, starting at 1
        for (int i = 0; i < s; i++) {
            RenderSource pre = values.get(i + 1);
            // Each child renders at the same bitmap size the group was given.
            FilterRep m = pre.render(context, bmpVW, bmpVH);
            liste.add(m);
        }
        rep.setChildren(liste);
        // The overlay path is set as stored, without the cache-directory prefix that
        // applyAttributes adds.
        rep.setOutputPath(getOverlayPath());
        return rep;
    }

    @Override
    public ImageEffect createRenderer() {
        // Returns a new FilterChain on each call.
        return new FilterChain();
    }

    /**
     * A later put replaces an earlier one with the same id, so the order below decides which child
     * wins a shared id: list entries come first, then the single fields, with sketchEffect last.
     * For example, if tint and brightness both have id 3, only brightness is kept and the size
     * drops by one.
     */
    public SparseArray<RenderSource> collectLayers() {
        // This local map shares the name filters with the list field, so the field is reached as
        // this.filters below.
        SparseArray<RenderSource> filters = new SparseArray<>();
        if (overlays != null && overlays.size() >= 0) {
            // A null element in a list would throw when its id is read.
            for (BinFilter filter : overlays) {
                filters.put(filter.getLayerId(), filter);
            }
        }
        if (levels != null && levels.size() >= 0) {
            for (ChannelBlendItem filter : levels) {
                filters.put(filter.getLayerId(), filter);
            }
        }
        if (grainList != null && grainList.size() >= 0) {
            for (MapItem filter : grainList) {
                filters.put(filter.getLayerId(), filter);
            }
        }
        if (this.filters != null && this.filters.size() >= 0) {
            for (GaussianBlurItem filter : this.filters) {
                filters.put(filter.getLayerId(), filter);
            }
        }
        if (tint != null) {
            filters.put(tint.getLayerId(), tint);
        }
        if (brightness != null) {
            filters.put(brightness.getLayerId(), brightness);
        }
        if (fade != null) {
            filters.put(fade.getLayerId(), fade);
        }
        if (filter != null) {
            filters.put(filter.getLayerId(), filter);
        }
        if (swirl != null) {
            filters.put(swirl.getLayerId(), swirl);
        }
        if (vignette != null) {
            filters.put(vignette.getLayerId(), vignette);
        }
        if (sharpen != null) {
            filters.put(sharpen.getLayerId(), sharpen);
        }
        if (gamma != null) {
            filters.put(gamma.getLayerId(), gamma);
        }
        if (tilt != null) {
            filters.put(tilt.getLayerId(), tilt);
        }
        if (grain != null) {
            filters.put(grain.getLayerId(), grain);
        }
        if (edgeGlow != null) {
            filters.put(edgeGlow.getLayerId(), edgeGlow);
        }
        if (glow != null) {
            filters.put(glow.getLayerId(), glow);
        }
        if (ripple != null) {
            filters.put(ripple.getLayerId(), ripple);
        }
        if (vibrance != null) {
            filters.put(vibrance.getLayerId(), vibrance);
        }
        if (noise != null) {
            filters.put(noise.getLayerId(), noise);
        }
        if (saturation != null) {
            filters.put(saturation.getLayerId(), saturation);
        }

        if (bloom != null) {
            filters.put(bloom.getLayerId(), bloom);
        }
        if (emboss != null) {
            filters.put(emboss.getLayerId(), emboss);
        }
        if (threshold != null) {
            filters.put(threshold.getLayerId(), threshold);
        }
        if (invert != null) {
            filters.put(invert.getLayerId(), invert);
        }
        if (hue != null) {
            filters.put(hue.getLayerId(), hue);
        }
        if (contrast != null) {
            filters.put(contrast.getLayerId(), contrast);
        }
        if (sketchSimpleEffect != null) {
            filters.put(sketchSimpleEffect.getLayerId(), sketchSimpleEffect);
        }
        if (exposure != null) {
            filters.put(exposure.getLayerId(), exposure);
        }
        if (pixelate != null) {
            filters.put(pixelate.getLayerId(), pixelate);
        }
        if (posterize != null) {
            filters.put(posterize.getLayerId(), posterize);
        }
        // curvesEffect and sketchEffect are added last, so they take precedence over any earlier
        // child with the same id.
        if (curvesEffect != null) {
            filters.put(curvesEffect.getLayerId(), curvesEffect);
        }
        if (sketchEffect != null) {
            filters.put(sketchEffect.getLayerId(), sketchEffect);
        }
        return filters;
    }

    public HighPassItem getTilt() {
        return tilt;
    }

    public void setTilt(HighPassItem tilt) {
        this.tilt = tilt;
    }

    public List<BinFilter> getOverlays() {
        return overlays;
    }

    public void setOverlays(List<BinFilter> overlays) {
        this.overlays = overlays;
    }

    public AwbFilter getBrightness() {
        return brightness;
    }

    public void setBrightness(AwbFilter brightness) {
        this.brightness = brightness;
    }

    public ClaheItemSimple getFade() {
        return fade;
    }

    public void setFade(ClaheItemSimple fade) {
        this.fade = fade;
    }

    public List<ChannelBlendItem> getLevels() {
        return levels;
    }

    public void setLevels(List<ChannelBlendItem> levels) {
        this.levels = levels;
    }

    public GaussianBlurItem getFilter() {
        return filter;
    }

    public void setFilter(GaussianBlurItem filter) {
        this.filter = filter;
    }

    public MedianBlurItem getTint() {
        return tint;
    }

    public void setTint(MedianBlurItem tint) {
        this.tint = tint;
    }

    public SharpnessItem getSharpen() {
        return sharpen;
    }

    public void setSharpen(SharpnessItem sharpen) {
        this.sharpen = sharpen;
    }

    public HueSaturationItem getSwirl() {
        return swirl;
    }

    public void setSwirl(HueSaturationItem swirl) {
        this.swirl = swirl;
    }

    public ChannelMixerItem getGamma() {
        return gamma;
    }

    public void setGamma(ChannelMixerItem gamma) {
        this.gamma = gamma;
    }

    public MapItem getGrain() {
        return grain;
    }

    public void setGrain(MapItem grain) {
        this.grain = grain;
    }

    public PercentageLevelItem getGlow() {
        return glow;
    }

    public void setGlow(PercentageLevelItem glow) {
        this.glow = glow;
    }

    public ColorOverlayItem getEdgeGlow() {
        return edgeGlow;
    }

    public void setEdgeGlow(ColorOverlayItem edgeGlow) {
        this.edgeGlow = edgeGlow;
    }

    public LutItem getRipple() {
        return ripple;
    }

    public void setRipple(LutItem ripple) {
        this.ripple = ripple;
    }

    public VignetteItem getVibrance() {
        return vibrance;
    }

    public void setVibrance(VignetteItem vibrance) {
        this.vibrance = vibrance;
    }

    public GrayItem getNoise() {
        return noise;
    }

    public void setNoise(GrayItem noise) {
        this.noise = noise;
    }

    public MagicItemWithSettings getVignette() {
        return vignette;
    }

    public void setVignette(MagicItemWithSettings vignette) {
        this.vignette = vignette;
    }

    public VibranceItem getSaturation() {
        return saturation;
    }

    public void setSaturation(VibranceItem saturation) {
        this.saturation = saturation;
    }

    public List<MapItem> getGrainList() {
        return grainList;
    }

    public void setGrainList(List<MapItem> grainList) {
        this.grainList = grainList;
    }

    public List<GaussianBlurItem> getFilters() {
        return filters;
    }

    public void setFilters(List<GaussianBlurItem> filters) {
        this.filters = filters;
    }

    public MirrorFilter getBloom() {
        return bloom;
    }

    public void setBloom(MirrorFilter bloom) {
        this.bloom = bloom;
    }

    public GlowItem getEmboss() {
        return emboss;
    }

    public void setEmboss(GlowItem emboss) {
        this.emboss = emboss;
    }

    public GhissaiFilter getThreshold() {
        return threshold;
    }

    public void setThreshold(GhissaiFilter threshold) {
        this.threshold = threshold;
    }

    public SketchFilter getContrast() {
        return contrast;
    }

    public void setContrast(SketchFilter contrast) {
        this.contrast = contrast;
    }

    public BlurFilter getHue() {
        return hue;
    }

    public void setHue(BlurFilter hue) {
        this.hue = hue;
    }

}

/*
 * Collects the values describing styled text: five IntSeekBarReps, four font strings, the text,
 * integer size, padding, index and alpha, a float scale, three PorterDuff modes and a Shader. One
 * constructor sets every field, and setters change them afterward without checks. The five reps
 * are exposed through getChannels in a fixed order that differs from their field order, and a
 * non-null text at construction raises sampleRadius and sampleCount.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

public class TextStyleSetting extends FilterRep {

    private IntSeekBarRep start;
    private IntSeekBarRep end;
    private IntSeekBarRep center;
    private IntSeekBarRep top;
    private IntSeekBarRep bottom;
    private String fontName;
    private String fontStyle;
    private String fontWeight;
    private String fontVariant;
    private String text;
    /**
     * size and padding are plain ints with no units or bounds enforced here.
     */
    private int size;
    private int padding;
    /**
     * scale is independent of size; neither setter adjusts the other.
     */
    private float scale;
    private PorterDuff.Mode fillMode;
    private PorterDuff.Mode strokeMode;
    private int index;
    private Shader shader;
    /**
     * alpha is stored as given; nothing limits it to a range.
     */
    private int alpha;
    private PorterDuff.Mode shadowMode;

    /**
     * The three modes arrive as fill, stroke, shadow, and shadowMode is followed by index, shader
     * and alpha, so the argument order does not follow the field order.
     */
    public TextStyleSetting(String name, IntSeekBarRep start, IntSeekBarRep end, IntSeekBarRep center, IntSeekBarRep top, IntSeekBarRep bottom, String fontName, String fontStyle, String fontWeight, String fontVariant, String text, int size, int padding, float scale, PorterDuff.Mode fillMode, PorterDuff.Mode strokeMode, PorterDuff.Mode shadowMode, int index, Shader shader, int alpha) {
        super(name);
        this.start = start;
        this.end = end;
        this.center = center;
        this.top = top;
        this.bottom = bottom;
        this.fontName = fontName;
        this.fontStyle = fontStyle;
        this.fontWeight = fontWeight;
        this.fontVariant = fontVariant;
        this.text = text;
        this.size = size;
        this.padding = padding;
        this.scale = scale;
        this.fillMode = fillMode;
        this.strokeMode = strokeMode;
        this.index = index;
        // The Shader is kept as the passed reference, so changes made to that object elsewhere
        // show through getShader.
        this.shader = shader;
        this.alpha = alpha;
        this.shadowMode = shadowMode;
        // Only the text at construction decides the sampling values: a null text leaves
        // sampleRadius and sampleCount as the superclass left them, and a later setText does not
        // change them.
        if (this.text != null) {
            this.sampleRadius = 4;
            this.sampleCount = 2;
        }
    }

    /**
     * Returns a new list ordered bottom, start, center, top, end, so index 0 is bottom and index 4
     * is end; null reps appear as null entries.
     */
    @Override
    public List<IntSeekBarRep> getChannels() {
        ArrayList<IntSeekBarRep> l = new ArrayList<>();
        l.add(this.bottom);
        l.add(this.start);
        l.add(this.center);
        l.add(this.top);
        l.add(this.end);
        return l;
    }

    public PorterDuff.Mode getShadowMode() {
        return shadowMode;
    }

    public void setShadowMode(PorterDuff.Mode shadowMode) {
        this.shadowMode = shadowMode;
    }

    public Shader getShader() {
        return shader;
    }

    public void setShader(Shader shader) {
        this.shader = shader;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public PorterDuff.Mode getFillMode() {
        return fillMode;
    }

    public void setFillMode(PorterDuff.Mode fillMode) {
        this.fillMode = fillMode;
    }

    public PorterDuff.Mode getStrokeMode() {
        return strokeMode;
    }

    public void setStrokeMode(PorterDuff.Mode strokeMode) {
        this.strokeMode = strokeMode;
    }

    public IntSeekBarRep getStart() {
        return start;
    }

    public void setStart(IntSeekBarRep start) {
        this.start = start;
    }

    public IntSeekBarRep getEnd() {
        return end;
    }

    public void setEnd(IntSeekBarRep end) {
        this.end = end;
    }

    public IntSeekBarRep getCenter() {
        return center;
    }

    public void setCenter(IntSeekBarRep center) {
        this.center = center;
    }

    public IntSeekBarRep getTop() {
        return top;
    }

    public void setTop(IntSeekBarRep top) {
        this.top = top;
    }

    public IntSeekBarRep getBottom() {
        return bottom;
    }

    public void setBottom(IntSeekBarRep bottom) {
        this.bottom = bottom;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    public String getFontWeight() {
        return fontWeight;
    }

    public void setFontWeight(String fontWeight) {
        this.fontWeight = fontWeight;
    }

    public String getFontVariant() {
        return fontVariant;
    }

    public void setFontVariant(String fontVariant) {
        this.fontVariant = fontVariant;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

}

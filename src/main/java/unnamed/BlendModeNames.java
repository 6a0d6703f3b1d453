/*
 * Names blend modes as string constants, so modes can be stored and compared as text. Several
 * constant names have an underscore that their values lack, for example COLOR_BURN holds
 * "COLORBURN", so any string being matched must use the value form.
 */
package unnamed;

public class BlendModeNames {
    public static final String NORMAL = "NORMAL";
    public static final String LIGHTEN = "LIGHTEN";
    public static final String MULTIPLY = "MULTIPLY";
    public static final String DARKEN = "DARKEN";
    public static final String SCREEN = "SCREEN";
    /**
     * This and the other two-word modes drop the underscore in the value, so "COLOR_BURN" would
     * not match.
     */
    public static final String COLOR_BURN = "COLORBURN";
    public static final String LINEAR_BURN = "LINEARBURN";
    public static final String OVERLAY = "OVERLAY";
    public static final String PIN_LIGHT = "PINLIGHT";
    public static final String HARD_LIGHT = "HARDLIGHT";
    public static final String COLOR_DODGE = "COLORDODGE";
    public static final String LINEAR_DODGE = "LINEARDODGE";
    public static final String SOFT_LIGHT = "SOFTLIGHT";
    public static final String LINEAR_LIGHT = "LINEARLIGHT";
    public static final String VIVID_LIGHT = "VIVIDLIGHT";
    public static final String HARD_MIX = "HARDMIX";
    public static final String DIFFERENCE = "DIFFERENCE";
    public static final String EXCLUSION = "EXCLUSION";
    public static final String SUBTRACT = "SUBTRACT";
    public static final String DIVIDE = "DIVIDE";
}

/*
 * Builds a blur description for one of three variants named by blurType, resolving an optional
 * mask against the resources directory and converting the colour, angle and spread parameters
 * through toModel. The chosen FilterRepCurves is completed by applyAttributes and returned;
 * createRenderer returns null, so no renderer comes from here.
 */
package unnamed;

import android.content.Context;

public class BlurFilter extends BaseEffect implements RenderSource{

	private String blurType;
	private IntParam baseColor;
	private String maskPath;
	private DoubleParam zoomSpread;
	private IntParam radialColor;
	private DoubleParam radialSpread;
	private FloatParam linearAngle;
	private DoubleParam linearSpread;
	
	@Override
	public ImageEffect createRenderer() {
		return null;
	}

	@Override
	public FilterRep render(Context context, int width, int height) {
		String assetPath = FileUtils2.getResourcesDir(context);
		// A null maskPath stays null instead of becoming the bare directory; otherwise the
		// relative path is appended, e.g. a directory "a/" and a mask "m.png" give "a/m.png".
		String fgMaskPath = maskPath != null ? assetPath + maskPath : null;
		FilterRepCurves setting=null;
		// blurType must be non-null and is matched case-insensitively. Each variant reads only its
		// own fields, so for linearBlur only baseColor, linearAngle and linearSpread need values,
		// and an unset one among them throws when toModel is called on it.
		if(blurType.equalsIgnoreCase("linearBlur"))
		setting=new FilterRepCurves("BlurTypes",blurType,fgMaskPath,baseColor.toModel(),linearAngle.toModel(),linearSpread.toModel());
		if(blurType.equalsIgnoreCase("radialBlur"))
		setting=new FilterRepCurves("BlurTypes",blurType,fgMaskPath,baseColor.toModel(),radialColor.toModel(),radialSpread.toModel());
		// zoomBlur passes its spread before radialColor, the reverse of the order radialBlur uses,
		// so the two branches fill the constructor's slots differently.
		if(blurType.equalsIgnoreCase("zoomBlur"))
		setting=new FilterRepCurves("BlurTypes",blurType,fgMaskPath,baseColor.toModel(),zoomSpread.toModel(),radialColor.toModel());
        applyAttributes(setting, context);
        
		return setting;
	}
	
	public String getBlurType() {
		return blurType;
	}

	public void setBlurType(String blurType) {
		this.blurType = blurType;
	}
	
	public String getMaskPath() {
		return maskPath;
	}

	public void setMaskPath(String maskPath) {
		this.maskPath = maskPath;
	}

	public IntParam getBaseColor() {
		return baseColor;
	}

	public void setBaseColor(IntParam baseColor) {
		this.baseColor = baseColor;
	}

	public DoubleParam getZoomSpread() {
		return zoomSpread;
	}

	public void setZoomSpread(DoubleParam zoomSpread) {
		this.zoomSpread = zoomSpread;
	}

	public IntParam getRadialColor() {
		return radialColor;
	}

	public void setRadialColor(IntParam radialColor) {
		this.radialColor = radialColor;
	}

	public DoubleParam getRadialSpread() {
		return radialSpread;
	}

	public void setRadialSpread(DoubleParam radialSpread) {
		this.radialSpread = radialSpread;
	}

	public FloatParam getLinearAngle() {
		return linearAngle;
	}

	public void setLinearAngle(FloatParam linearAngle) {
		this.linearAngle = linearAngle;
	}

	public DoubleParam getLinearSpread() {
		return linearSpread;
	}

	public void setLinearSpread(DoubleParam linearSpread) {
		this.linearSpread = linearSpread;
	}
	
}

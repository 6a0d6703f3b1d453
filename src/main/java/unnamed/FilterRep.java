/*
 * Holds the settings that one filter reads: a key, a strength, input and output paths, a label, a
 * cached OpenCV Mat, sampling counts and several public flags.
 */
package unnamed;

import java.util.List;

import org.opencv.core.Mat;

public class FilterRep {
	private static final String logTag = "FilterRep";
	private String key;
	private int strength;
	private String inputPath;

	private String outputPath;
	public String label;

	/**
	 * Holds native OpenCV memory. releaseMat frees it, so a Mat handed to setCachedMat should not
	 * be used after that call.
	 */
	private Mat cachedMat;

	public boolean cached;

	public int sampleCount;

	public int sampleRadius;

	public boolean reversed;

	public boolean locked;

	/**
	 * The style's render mode, which the holders publish to RenderEngine.renderMode.
	 */
	public int renderMode;
	
	/**
	 * The base class returns null here, so callers must handle a missing channel list.
	 */
	public List<IntSeekBarRep> getChannels() {
		return null;
	}

	public FilterRep(String key) {
		this.setKey(key);
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getStrength() {
		return strength;
	}

	public void setStrength(int strength) {
		this.strength = strength;
	}

	public String getInputPath() {
		return inputPath;
	}

	public void setInputPath(String inputPath) {
		this.inputPath = inputPath;
	}

	public String getOutputPath() {
		return outputPath;
	}

	public void setOutputPath(String outputPath) {
		this.outputPath = outputPath;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Mat getCachedMat() {
		return cachedMat;
	}

	public void setCachedMat(Mat cachedMat) {
		this.cachedMat = cachedMat;
	}

	/**
	 * The field is set to null after release, so a second call does nothing.
	 */
	public void releaseMat() {
		if (cachedMat != null) {
			cachedMat.release();
			cachedMat = null;
		}

	}
}

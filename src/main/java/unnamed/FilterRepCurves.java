/*
 * Stores a curve-style filter setting: a mode, a display name and one of three combinations of
 * seek-bar values, chosen by the constructor used. Each constructor fills only its own fields and
 * leaves the others null, so getters for the unused fields return null.
 */
package unnamed;

public class FilterRepCurves extends FilterRep {
	String mode;
	String displayName;
	IntSeekBarRep pointsA;
	DoubleSeekBarRep curveA;
	IntSeekBarRep pointsB;
	DoubleSeekBarRep curveC;
	DoubleSeekBarRep curveB;
	FloatSeekBarRep matrix;
	/**
	 * Uses curveA, and curveB, curveC and matrix stay null. pointsA must not be null because its
	 * value is read. Whatever it holds, the sample radius ends at 5 and the count at 3.
	 */
	public FilterRepCurves(String key,String displayName, String mode,
			IntSeekBarRep pointsA, DoubleSeekBarRep curveA,
			IntSeekBarRep pointsB) {
		super(key);
		this.displayName = displayName;
	this.mode = mode;
	this.pointsA = pointsA;
	this.curveA = curveA;
	this.pointsB = pointsB;
	if (pointsA.getValue()<=6){
		this.sampleRadius=5;
		this.sampleCount=3;
		}
		else{
		this.sampleRadius=5;
		this.sampleCount=3;
		}
	}
			/**
			 * Uses pointsB with curveC, and curveA, curveB and matrix stay null. The same pointsA
			 * rules apply.
			 */
			public FilterRepCurves(String key,String displayName, String mode,
					IntSeekBarRep pointsA, IntSeekBarRep pointsB,
					DoubleSeekBarRep curveC) {
				super(key);
				this.displayName = displayName;
			this.mode = mode;
			this.pointsA = pointsA;
			this.pointsB = pointsB;
			this.curveC = curveC;
			if (pointsA.getValue()<=6){
				this.sampleRadius=5;
				this.sampleCount=3;
				}
				else{
				this.sampleRadius=5;
				this.sampleCount=3;
				}
			}
			/**
			 * Uses matrix with curveB, and pointsB, curveA and curveC stay null. The same pointsA
			 * rules apply.
			 */
			public FilterRepCurves(String key,String displayName, String mode,
					IntSeekBarRep pointsA, FloatSeekBarRep matrix,
					DoubleSeekBarRep curveB) {
				super(key);
				this.displayName = displayName;
			this.mode = mode;
			this.pointsA = pointsA;
			this.matrix = matrix;
			this.curveB = curveB;
			if (pointsA.getValue()<=6){
				this.sampleRadius=5;
				this.sampleCount=3;
				}
				else{
				this.sampleRadius=5;
				this.sampleCount=3;
				}
			}
		public String getDisplayName() {
				return displayName;
			}
			public void setDisplayName(String displayName) {
				this.displayName = displayName;
			}
	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public IntSeekBarRep getPointsA() {
		return pointsA;
	}

	public void setPointsA(IntSeekBarRep handlesA) {
		this.pointsA = handlesA;
	}

	public DoubleSeekBarRep getCurveA() {
		return curveA;
	}

	public void setCurveA(DoubleSeekBarRep curveA) {
		this.curveA = curveA;
	}

	public IntSeekBarRep getPointsB() {
		return pointsB;
	}

	public void setPointsB(IntSeekBarRep pointsB) {
		this.pointsB = pointsB;
	}

	public DoubleSeekBarRep getCurveC() {
		return curveC;
	}

	public void setCurveC(DoubleSeekBarRep curveC) {
		this.curveC = curveC;
	}

	public FloatSeekBarRep getMatrix() {
		return matrix;
	}

	public void setMatrix(FloatSeekBarRep matrix) {
		this.matrix = matrix;
	}

	public DoubleSeekBarRep getCurveB() {
		return curveB;
	}

	public void setCurveB(DoubleSeekBarRep curveB) {
		this.curveB = curveB;
	}
	
	

}

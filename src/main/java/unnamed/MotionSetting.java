/*
 * Stores a start and end IntSeekBarRep, start and end speeds, a delay, a repeat count and a double
 * easing value, all fixed by one constructor and changeable through setters. No value is
 * range-checked or compared with another, so an end speed below the start speed or a negative
 * delay is kept as given. getChannels is not overridden here.
 */
package unnamed;

public class MotionSetting extends FilterRep {

    private IntSeekBarRep startPoint;
    private float startSpeed;
    private float endSpeed;
    private IntSeekBarRep endPoint;
    private int repeatCount;
    private int delay;
    private double easing;

    /**
     * Scalar arguments come before the reps, with delay before repeatCount, the reverse of the
     * field order; two adjacent ints mean a swapped call still compiles.
     */
    public MotionSetting(String name, float startSpeed, float endSpeed, int delay, int repeatCount, IntSeekBarRep startPoint, IntSeekBarRep endPoint, double easing) {
        super(name);
        this.setStartPoint(startPoint);
        this.setEndPoint(endPoint);
        this.setStartSpeed(startSpeed);
        this.setEndSpeed(endSpeed);
        this.repeatCount = repeatCount;
        this.delay = delay;
        this.easing = easing;
    }

    public IntSeekBarRep getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(IntSeekBarRep startPoint) {
        this.startPoint = startPoint;
    }

    public IntSeekBarRep getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(IntSeekBarRep endPoint) {
        this.endPoint = endPoint;
    }

    public float getStartSpeed() {
        return startSpeed;
    }

    public void setStartSpeed(float startSpeed) {
        this.startSpeed = startSpeed;
    }

    public float getEndSpeed() {
        return endSpeed;
    }

    public void setEndSpeed(float endSpeed) {
        this.endSpeed = endSpeed;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public double getEasing() {
        return easing;
    }

    public void setEasing(double easing) {
        this.easing = easing;
    }

}

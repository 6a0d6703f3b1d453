/*
 * Darkens the edges of a bitmap by drawing one circle filled with a radial gradient. The gradient
 * runs from transparent at the centre to opaque at a radius that reaches the corners, composited
 * through the blend mode from a BlendSetting. The constructor, setup and reconfigure set the size,
 * radius and paint. Each filter call rebuilds the gradient stops from the current settings through
 * updateGradient before drawing, and filterMat wraps the same drawing for BGR Mats.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class VignetteFilter implements ImageEffect {
    Paint paint = null;
    int radius = 0;
    Canvas canvas = null;
    int colors[] = new int[3];
    float positions[] = new float[3];

    private String name = "Vignette";
    private int width;
    private int height;
    private BlendSetting settings;

    public VignetteFilter(int width, int height, BlendSetting settings) {
        this.width = width;
        this.height = height;
        this.settings = settings;
        // Half the diagonal, from integer halves, so the circle reaches the corners: for 1280 by
        // 720, sqrt(640² + 360²) = sqrt(539200) ≈ 734.3, truncated to 734.
        radius = (int) Math.sqrt((this.width / 2) * (this.width / 2) + (this.height / 2) * (this.height / 2));

        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        // Without a blend mode the paint keeps its default source-over compositing.
        if (settings.getBlendMode() != null) {
            paint.setXfermode(new PorterDuffXfermode(this.settings.getBlendMode()));
        }
    }

    public VignetteFilter() {
    }


    /**
     * Draws onto b directly, so b must be mutable; the circle is centred on the configured size,
     * not on b's own size.
     */
    @Override
    public Bitmap filterBitmap(Bitmap b) {
        canvas = null;
        canvas = new Canvas(b);
        updateGradient();
        paint.setShader(new RadialGradient(width / 2, height / 2, radius, colors, positions, Shader.TileMode.CLAMP));
        canvas.drawCircle(width / 2, height / 2, radius, paint);
        return b;
    }

    /**
     * The middle stop moves inward as the source value grows: at 40 it sits at 0.6 of the radius
     * with alpha 127*40/100 = 50, and at 0 it sits at the edge with alpha 0. Only the RGB parts of
     * getAlpha, getDepth and getOrder are used; the three alphas are 0, that scaled value and 255.
     */
    public void updateGradient() {
        positions[0] = 0.0f;
        positions[1] = 1.0f - (float) (settings.getSource().getValue() / 100.0f);
        positions[2] = 1.0f;

        colors[0] = Color.argb(0, Color.red(settings.getAlpha()), Color.green(settings.getAlpha()), Color.blue(settings.getAlpha()));///no vignette
        colors[1] = Color.argb((int) (127 * settings.getSource().getValue() / 100.0), Color.red(settings.getDepth()), Color.green(settings.getDepth()), Color.blue(settings.getDepth()));//vignette at 50%
        colors[2] = Color.argb(255, Color.red(settings.getOrder()), Color.green(settings.getOrder()), Color.blue(settings.getOrder()));///vignette at 100%
    }

    /**
     * Same drawing as filterBitmap; the object must be a mutable Bitmap and is returned as is.
     */
    @Override
    public Object filterObject(Object o) {
        canvas = null;
        canvas = new Canvas((Bitmap) o);
        updateGradient();
        paint.setShader(new RadialGradient(width / 2, height / 2, radius, colors, positions, Shader.TileMode.CLAMP));
        canvas.drawCircle(width / 2, height / 2, radius, paint);
        return o;
    }

    /**
     * Drops the paint and gradient arrays, so setup or reconfigure must run before the next filter
     * call; it returns false.
     */
    @Override
    public boolean finish() {
        canvas = null;
        paint = null;
        positions = null;
        colors = null;
        return false;
    }

    @Override
    public Mat filterMat(org.opencv.core.Mat m) {
        // The vignette is drawn on a bitmap copy of the BGR Mat and read back into it.
        Bitmap b = Bitmap.createBitmap(m.cols(), m.rows(), Bitmap.Config.ARGB_8888);
        // The conversion is in place, so m holds RGBA until the conversion back below.
        Imgproc.cvtColor(m, m, Imgproc.COLOR_BGR2RGBA);
        Utils.matToBitmap(m, b);
        Utils.bitmapToMat(filterBitmap(b), m);
        Imgproc.cvtColor(m, m, Imgproc.COLOR_RGBA2BGR);
        b.recycle();
        return m;
    }

    @Override
    public boolean dispose() {
        canvas = null;
        paint = null;
        positions = null;
        colors = null;
        return false;
    }

    @Override
    public boolean setup(int nw, int nh, FilterRep f, Context c) {

        name = "Vignette";
        this.width = nw;
        this.height = nh;
        this.settings = (BlendSetting) f;
        radius = (int) Math.sqrt((this.width / 2) * (this.width / 2) + (this.height / 2) * (this.height / 2));

        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        if (settings.getBlendMode() != null) {
            paint.setXfermode(new PorterDuffXfermode(this.settings.getBlendMode()));
        }
        return true;
    }

    /**
     * Same steps as setup, with a new paint so that a changed or absent blend mode replaces the
     * old one.
     */
    @Override
    public boolean reconfigure(int nw, int nh, FilterRep f, Context c) {
        name = "Vignette";
        this.width = nw;
        this.height = nh;
        this.settings = (BlendSetting) f;
        radius = (int) Math.sqrt((this.width / 2) * (this.width / 2) + (this.height / 2) * (this.height / 2));

        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        if (settings.getBlendMode() != null) {
            paint.setXfermode(new PorterDuffXfermode(this.settings.getBlendMode()));
        }
        return true;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Changing width or height here does not recompute radius, which only the constructor, setup
     * and reconfigure do.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public BlendSetting getSettings() {
        return settings;
    }

    public void setSettings(BlendSetting settings) {
        this.settings = settings;
    }
}

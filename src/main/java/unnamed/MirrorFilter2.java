/*
 * Builds a mirror effect: a half-size slice of the frame is cropped into a half bitmap, then drawn
 * twice onto a full-size bitmap, once flipped and once as is, so the two halves of the output
 * reflect each other. settings.getRadius() picks the axis and which side gets the flipped copy,
 * and settings.getRatio() shifts where the slice is cut. filterObject keeps its bitmaps between
 * frames; reconfigure drops them when the size changes and dispose recycles them. filterMat
 * allocates and recycles its own bitmaps on every call. reconfigure must run before the left/right
 * modes of filterObject, because only reconfigure sets cameraFacing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class MirrorFilter2 extends ResultHolderFilter{
    /**
     * cameraFacing is read from shared preferences in reconfigure; the horizontal modes of
     * filterObject compare it with "back" to choose the crop offset and which side holds the
     * flipped copy.
     */
    String cameraFacing, label;
    float offset;
    int counter, width, height;
    Blur settings;
    /**
     * Bitmaps that filterObject reuses across frames. sourceBitmap is not size-checked per frame,
     * halfBitmap is re-checked because its shape depends on the mode, and mirroredBitmap is the
     * object handed back in unlocked mode.
     */
    Bitmap sourceBitmap,halfBitmap, mirroredBitmap;

    public MirrorFilter2(int width, int height, Blur settings){
        this.width = width;
        this.height = height;
        this.settings = settings;
    }
    /**
     * Leaves size and settings unset; setup or reconfigure must supply them before any filter
     * call, since every filter path reads settings, width and height.
     */
    public MirrorFilter2(){

    }
    @Override
    public boolean dispose() {

        // Recycling mirroredBitmap also invalidates the bitmap most recently returned by
        // filterObject in unlocked mode, so callers must stop using it before dispose.
        if(sourceBitmap!=null)
        {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }if(mirroredBitmap!=null)
        {
            mirroredBitmap.recycle();
            mirroredBitmap = null;
        }

        if(halfBitmap!=null)
        {
            halfBitmap.recycle();
            halfBitmap = null;
        }
        return super.dispose();
    }

    /**
     * Returns null; frames go through filterObject or filterMat.
     */
    @Override
    public Bitmap filterBitmap(Bitmap input) {
         return null;
    }

    /**
     * Radius 1 and 2 mirror across the horizontal middle, with the flipped copy on top or bottom;
     * 3 and any other value mirror across the vertical middle. When settings.locked is set, the
     * result is a new 3-channel RGB Mat owned by the caller; otherwise it is mirroredBitmap
     * itself, which the next call draws over.
     */
    @Override
    public Object filterObject(Object input) {
        Object result;

          input = ImageConverter.convertFrame(settings,width,height,resultBitmap,resultMat,input);

            if(settings.getRadius() == 1){
           //crop and mirror bottom half
                if(sourceBitmap == null)
                    sourceBitmap  = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                // Utils.matToBitmap needs the converted Mat to be exactly width×height; that Mat
                // is released right after the copy.
                Utils.matToBitmap((Mat)input, sourceBitmap);
                ((Mat) input).release();
                int halfHeight = height/2;
                // Rounds the half height up to even: height 720 gives 360, while height 750 gives
                // 375 and then 376.
                halfHeight = (halfHeight%2 == 1) ? halfHeight+1 : halfHeight;
                // All four modes share halfBitmap but need different shapes (width×halfHeight
                // here, halfWidth×height in the other two modes), so a wrong-shaped bitmap left by
                // an earlier mode or size is recycled and rebuilt.
                if(halfBitmap != null && (halfBitmap.getWidth() != width || halfBitmap.getHeight() != halfHeight))
                {
                    halfBitmap.recycle();
                    halfBitmap = null;
                }
                if(halfBitmap == null)
                    halfBitmap =  Bitmap.createBitmap(width, halfHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(halfBitmap);

                 Matrix matrix = new Matrix();
                 // The source is shifted by this offset when drawn into halfBitmap. With height
                 // 720, ratio 0.5 gives offset 0 and keeps rows 0–359, and ratio 0 gives -360 and
                 // keeps rows 360–719; when halfHeight was rounded up, the offset grows by 1.
                 float offset = (halfHeight > height/2) ? ((height * (settings.getRatio() - .5f)) + 1) :  height * (settings.getRatio() - .5f) ;
                 matrix.postTranslate(0,  offset );
                 canvas.drawBitmap(sourceBitmap, matrix, null);


                if(mirroredBitmap == null)
                    mirroredBitmap  = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                Canvas canvas2 = new Canvas(mirroredBitmap);
                matrix.reset();
                // Scale (1,-1) then translate by height/2 maps half row y to height/2 - y, so the
                // flipped slice fills the top half and the second draw places the plain slice from
                // height/2 down; with height 720, both copies of row 0 meet at the seam at 360.
                matrix.setScale(1, -1);
                matrix.postTranslate(0,  height/2);
                canvas2.drawBitmap(halfBitmap, matrix, null);
                canvas2.drawBitmap(halfBitmap, 0,height/2,null);

                // Locked mode copies the bitmap into a fresh Mat and drops alpha, so the caller
                // gets an RGB Mat independent of mirroredBitmap; otherwise the cached bitmap
                // itself is returned.
                if(settings.locked)
                {
                   result =  new Mat();
                    Utils.bitmapToMat(mirroredBitmap,(Mat)result);
                    Imgproc.cvtColor((Mat)result,(Mat)result,Imgproc.COLOR_RGBA2RGB);
                }
                else
                    result = mirroredBitmap;



            }
            else if( settings.getRadius() == 2){
                //crop and mirror top half
                if(sourceBitmap == null)
                    sourceBitmap  = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
                Utils.matToBitmap((Mat)input, sourceBitmap);
                ((Mat) input).release();
                int halfHeight = height/2;
                halfHeight = (halfHeight%2 == 1) ? halfHeight+1 : halfHeight;
                if(halfBitmap != null && (halfBitmap.getWidth() != width || halfBitmap.getHeight() != halfHeight))
                {
                    halfBitmap.recycle();
                    halfBitmap = null;
                }
                if(halfBitmap == null)
                    halfBitmap =  Bitmap.createBitmap(width, halfHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(halfBitmap);
                Matrix matrix = new Matrix();
                float offset = (halfHeight > height/2) ? ((height * (settings.getRatio() - .5f)) + 1) :  height * (settings.getRatio() - .5f) ;
                matrix.postTranslate(0,  offset );
                canvas.drawBitmap(sourceBitmap, matrix, null);


                if(mirroredBitmap == null)
                   mirroredBitmap  = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);

                Canvas canvas2 = new Canvas(mirroredBitmap);
                matrix.reset();
                matrix.setScale(1, -1);
                // Translating by height maps half row y to height - y, so this time the flipped
                // slice fills the bottom half (with height 720, rows 0–360 land at 720–360) and
                // the plain copy is drawn at the top.
                matrix.postTranslate(0,  height);
                canvas2.drawBitmap(halfBitmap, matrix, null);
                canvas2.drawBitmap(halfBitmap, 0,0,null);

                if(settings.locked)
                {
                    result =  new Mat();
                    Utils.bitmapToMat(mirroredBitmap,(Mat)result);
                    Imgproc.cvtColor((Mat)result,(Mat)result,Imgproc.COLOR_RGBA2RGB);
                }
                else
                    result = mirroredBitmap;

            }
            else if(settings.getRadius() == 3){
                //crop and mirror left half
                if(sourceBitmap == null)
                    sourceBitmap  = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);

                Utils.matToBitmap((Mat)input, sourceBitmap);
                ((Mat) input).release();
                int halfWidth = width/2;
                halfWidth = (halfWidth%2 == 1) ? halfWidth + 1 : halfWidth;
                // The vertical-axis modes need a halfWidth×height bitmap, with the width rounded
                // up to even the same way (1280 gives 640, 1270 gives 635 and then 636).
                if(halfBitmap != null && (halfBitmap.getWidth() != halfWidth || halfBitmap.getHeight() != height))
                {
                    halfBitmap.recycle();
                    halfBitmap = null;
                }
                if(halfBitmap == null)
                    halfBitmap =  Bitmap.createBitmap(halfWidth,height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(halfBitmap);
                Matrix matrix = new Matrix();
                float offset;

                // The crop offset depends on camera facing. With width 1280 and ratio 0.5, "back"
                // gives -640 and keeps columns 640–1279; anything else, including the empty
                // default, gives 0 and keeps columns 0–639.
                if(cameraFacing.equalsIgnoreCase("back"))
                    offset = width * -settings.getRatio();
                else
                    offset = width * (settings.getRatio() - .5f);


                matrix.postTranslate( (halfWidth > width/2) ? offset + 1 : offset, 0);
                canvas.drawBitmap(sourceBitmap, matrix, null);



                if(mirroredBitmap == null)
                    mirroredBitmap  = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);

                Canvas canvas2 = new Canvas(mirroredBitmap);
                matrix.reset();
                // For "back", x maps to width - x, so the flipped slice fills the right half and
                // the plain copy sits at the left; the other branch maps x to width/2 - x, putting
                // the flipped slice on the left and the plain copy at width/2.
                if(cameraFacing.equalsIgnoreCase("back")){
                    matrix.setScale(-1, 1);
                    matrix.postTranslate(width, 0);
                    canvas2.drawBitmap(halfBitmap, matrix, null);
                    canvas2.drawBitmap(halfBitmap, 0,0,null);
                }
                else{
                    matrix.setScale(-1,1);
                    matrix.postTranslate(width/2 , 0);
                    canvas2.drawBitmap(halfBitmap, matrix, null);
                    canvas2.drawBitmap(halfBitmap, width/2 ,0,null);
                }

                if(settings.locked)
                {
                    result =  new Mat();
                    Utils.bitmapToMat(mirroredBitmap,(Mat)result);
                    Imgproc.cvtColor((Mat)result,(Mat)result,Imgproc.COLOR_RGBA2RGB);
                }
                else
                    result = mirroredBitmap;



            }
            else{
                // crop and mirror right
                if(sourceBitmap == null)
                    sourceBitmap  = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
                Utils.matToBitmap((Mat)input, sourceBitmap);
                ((Mat) input).release();
                int halfWidth = width/2;
                halfWidth = (halfWidth%2 == 1) ? halfWidth +1 : halfWidth;
                if(halfBitmap != null && (halfBitmap.getWidth() != halfWidth || halfBitmap.getHeight() != height))
                {
                    halfBitmap.recycle();
                    halfBitmap = null;
                }
                if(halfBitmap == null)
                    halfBitmap =  Bitmap.createBitmap(halfWidth,height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(halfBitmap);
                Matrix matrix = new Matrix();
                float offset;
                // Same crop offsets as mode 3; only the placement below differs.
                if(cameraFacing.equalsIgnoreCase("back"))
                    offset = width * -settings.getRatio();
                else
                    offset = width * (settings.getRatio() - .5f);

                matrix.postTranslate((halfWidth > width/2) ? offset + 1 : offset , 0);
                canvas.drawBitmap(sourceBitmap, matrix, null);


                if(mirroredBitmap == null)
                    mirroredBitmap  = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);

                Canvas canvas2 = new Canvas(mirroredBitmap);
                matrix.reset();
                // Placement is the reverse of mode 3: "back" puts the flipped slice on the left (x
                // to width/2 - x) with the plain copy at width/2, and other facings put it on the
                // right with the plain copy at 0.
                if(cameraFacing.equalsIgnoreCase("back")){
                    matrix.setScale(-1, 1);
                    matrix.postTranslate(width/2, 0);
                    canvas2.drawBitmap(halfBitmap, matrix, null);
                    canvas2.drawBitmap(halfBitmap, width/2,0,null);

                }
                else{
                    matrix.setScale(-1, 1);
                    matrix.postTranslate(width, 0);
                    canvas2.drawBitmap(halfBitmap, matrix, null);
                    canvas2.drawBitmap(halfBitmap, 0,0,null);
                }
                if(settings.locked)
                {
                    result =  new Mat();
                    Utils.bitmapToMat(mirroredBitmap,(Mat)result);
                    Imgproc.cvtColor((Mat)result,(Mat)result,Imgproc.COLOR_RGBA2RGB);
                }
                else
                    result = mirroredBitmap;

            }

        return result;
    }

    /**
     * Always returns a new 3-channel BGR Mat and keeps no bitmaps between calls. Its mode numbers
     * differ from filterObject: 1 and 2 mirror across the vertical middle, 3 and any other value
     * across the horizontal middle, and the crop offset is always size × -ratio whatever the
     * camera facing.
     */
    @Override
    public Mat filterMat(Mat input) {
        Mat result;
        Bitmap sourceBitmap, mirroredBitmap;
        // Converts the caller's Mat to RGB in place, and each branch then releases it, so the
        // caller must treat input as consumed.
        Imgproc.cvtColor(input, input, Imgproc.COLOR_BGR2RGB);
        if(settings.getRadius() == 1){
            //crop and mirror left half
            sourceBitmap  = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(input, sourceBitmap);
            input.release();

            int halfWidth = width/2;
            halfWidth = (halfWidth%2 == 1) ? halfWidth + 1 : halfWidth;
            Bitmap halfBitmap =  Bitmap.createBitmap(halfWidth,height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(halfBitmap);
            Matrix matrix = new Matrix();
            // With width 1280, ratio 0 keeps columns 0–639 and ratio 0.5 keeps columns 640–1279.
            float offset = width * -settings.getRatio();
            matrix.postTranslate( (halfWidth > width/2) ? offset + 1 : offset, 0);
            canvas.drawBitmap(sourceBitmap, matrix, null);
            sourceBitmap.recycle();

            mirroredBitmap  = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);

            Canvas canvas2 = new Canvas(mirroredBitmap);
            matrix.reset();
            matrix.setScale(-1, 1);
            // x maps to width - x, which puts the flipped slice on the right, with the plain copy
            // at the left edge.
            matrix.postTranslate(width, 0);
            canvas2.drawBitmap(halfBitmap, matrix, null);
            canvas2.drawBitmap(halfBitmap, 0,0,null);
            halfBitmap.recycle();

            result =  new Mat();
            Utils.bitmapToMat(mirroredBitmap,result);

            mirroredBitmap.recycle();

            // Converts from RGBA back to BGR, matching the channel order converted from at the
            // start.
            Imgproc.cvtColor(result,result,Imgproc.COLOR_RGBA2BGR);


        }
        else if( settings.getRadius() == 2){
            // crop and mirror right
            sourceBitmap  = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(input, sourceBitmap);
            input.release();

            int halfWidth = width/2;
            halfWidth = (halfWidth%2 == 1) ? halfWidth +1 : halfWidth;
            Bitmap halfBitmap =  Bitmap.createBitmap(halfWidth,height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(halfBitmap);
            Matrix matrix = new Matrix();
            float offset = width * -settings.getRatio();
            matrix.postTranslate((halfWidth > width/2) ? offset + 1 : offset , 0);
            canvas.drawBitmap(sourceBitmap, matrix, null);
            sourceBitmap.recycle();

            mirroredBitmap  = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);

            Canvas canvas2 = new Canvas(mirroredBitmap);
            matrix.reset();
            matrix.setScale(-1, 1);
            // Here x maps to width/2 - x, which puts the flipped slice on the left, with the plain
            // copy at width/2.
            matrix.postTranslate(width/2, 0);
            canvas2.drawBitmap(halfBitmap, matrix, null);
            canvas2.drawBitmap(halfBitmap, width/2,0,null);
            halfBitmap.recycle();

            result =  new Mat();
            Utils.bitmapToMat(mirroredBitmap,result);

            mirroredBitmap.recycle();

            Imgproc.cvtColor(result,result,Imgproc.COLOR_RGBA2BGR);

        }
        else if(settings.getRadius() == 3){
            //crop and mirror top half
            sourceBitmap  = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(input, sourceBitmap);
            input.release();

            int halfHeight = height/2;
            halfHeight = (halfHeight%2 == 1) ? halfHeight+1 : halfHeight;
            Bitmap halfBitmap =  Bitmap.createBitmap(width, halfHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(halfBitmap);
            Matrix matrix = new Matrix();
            // With height 720, ratio 0 keeps rows 0–359 and ratio 0.5 keeps rows 360–719.
            float offset = height * -settings.getRatio();
            matrix.postTranslate(0,  (halfHeight > height/2) ? offset + 1 : offset);
            canvas.drawBitmap(sourceBitmap, matrix, null);
            sourceBitmap.recycle();

            mirroredBitmap  = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);

            Canvas canvas2 = new Canvas(mirroredBitmap);
            matrix.reset();
            matrix.setScale(1, -1);
            // y maps to height - y, which puts the flipped slice at the bottom, with the plain
            // copy at the top.
            matrix.postTranslate(0,  height);
            canvas2.drawBitmap(halfBitmap, matrix, null);
            canvas2.drawBitmap(halfBitmap, 0,0,null);
            halfBitmap.recycle();

            result =  new Mat();
            Utils.bitmapToMat(mirroredBitmap,result);

            mirroredBitmap.recycle();

            Imgproc.cvtColor(result,result,Imgproc.COLOR_RGBA2BGR);

        }
        else{
            //crop and mirror bottom half
            sourceBitmap  = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(input, sourceBitmap);
            input.release();

            int halfHeight = height/2;
            // Same even rounding as the other modes, written as an increment.
            if(halfHeight%2 == 1)
                halfHeight++;
            Bitmap halfBitmap =  Bitmap.createBitmap( width,halfHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(halfBitmap);
            Matrix matrix = new Matrix();
            float offset = height * -settings.getRatio();
            offset = (halfHeight > height/2) ? offset + 1 : offset;
            matrix.postTranslate(0,  offset );
            canvas.drawBitmap(sourceBitmap, matrix, null);
            sourceBitmap.recycle();

            mirroredBitmap  = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);

            Canvas canvas2 = new Canvas(mirroredBitmap);
            matrix.reset();
            matrix.setScale(1, -1);
            // y maps to height/2 - y, which puts the flipped slice at the top, with the plain copy
            // at height/2.
            matrix.postTranslate(0,  height/2);
            canvas2.drawBitmap(halfBitmap, matrix, null);
            canvas2.drawBitmap(halfBitmap, 0,height/2,null);
            halfBitmap.recycle();

            result =  new Mat();
            Utils.bitmapToMat(mirroredBitmap,result);

            mirroredBitmap.recycle();

            Imgproc.cvtColor(result,result,Imgproc.COLOR_RGBA2BGR);

        }



        return result;
    }

    @Override
    public boolean setup(int width, int height, FilterRep settings, Context context) {
        // Stores only size and settings; the cast throws ClassCastException for any FilterRep that
        // is not Blur, and cameraFacing stays unset until reconfigure.
        this.settings= (Blur) settings;
        this.width = width;
        this.height = height;
        return true;
    }

    @Override
    public boolean reconfigure(int width, int height, FilterRep settings, Context context) {
        // On a size change, the cached source and half bitmaps are recycled so that filterObject
        // rebuilds them at the new size; this is the only place sourceBitmap is resized.
        if(width != this.width || height != this.height)
        {
            if(sourceBitmap != null)
            {
                sourceBitmap.recycle();
                sourceBitmap = null;
            }
            if(halfBitmap != null)
            {
                halfBitmap.recycle();
                halfBitmap = null;
            }
            // A caller may still hold the last returned bitmap, so it is dropped, not recycled.
            mirroredBitmap = null;
        }
        this.settings= (Blur) settings;
        this.width = width;
        this.height = height;
        // Refreshes cameraFacing on every call; a missing preference yields an empty string, which
        // takes the non-"back" branches.
        cameraFacing = context.getSharedPreferences("ArtisticCameraPrefFile", Context.MODE_PRIVATE).getString("Camera_Facing", "");
        return true;
    }

    @Override
    public boolean finish() {
        // Does nothing else; cached bitmaps are freed only by dispose or by a size change in
        // reconfigure.
        return true;
    }
}

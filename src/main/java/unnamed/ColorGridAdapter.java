/*
 * Supplies a fixed palette of opaque colors to a grid. Each position maps to one entry of
 * colorStrings, which getItem turns into a packed ARGB int. getView shows that color as the
 * background of a square ImageView sized from the gridSize passed to the constructor. A new cell
 * is inflated from R.layout.gridcolor, while a recycled cell is only recolored, so it keeps the
 * size set when it was first created.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galletro.blurcamera.R;

public class ColorGridAdapter extends BaseAdapter
{

    private Context context;
    /**
     * Each entry is "alpha,red,green,blue" with parts from 0 to 255; the 35 entries are listed in
     * groups of five, starting with grays from white to black.
     */
    public String[] colorStrings={"255,255,255,255",
            "255,159,159,159","255,109,109,109","255,51,51,51","255,0,0,0",
            "255,247,169,176","255,233,76,86", "255,239,0,24", "255,174,9,31", "255,94,0,10",
            "255,236,212,182","255,241,171,91","255,246,131,30","255,180,70,27", "255,105,45,12",
            "255,249,244,182","255,248,233,127","255,255,255,44","255,187,181,31","255,96,97,17",
            "255,196,226,171","255,118,191,137","255,28,152,58","255,18,98,38","255,12,64,34",
            "255,166,199,248","255,113,170,208","255,49,136,200","255,13,68,132","255,6,31,75",
            "255,252,153,252","255,204,102,204","255,204,51,204","255,152,51,152","255,102,0,102"};
    int gridSize;
    /**
     * Scratch array overwritten by every getItem and getView call; nothing reads it between calls.
     */
    String[] colorParts;



    public ColorGridAdapter(Context context,int gridSize)
    {
        this.context=context;
        this.gridSize=gridSize;

    }
    @Override
    public int getCount() {
        return colorStrings.length;
    }

    @Override
    public Object getItem(int position) {
        // Example: "255,239,0,24" splits into four parts and becomes Color.argb(255, 239, 0, 24),
        // returned boxed as an Integer.
        colorParts=colorStrings[position].split(",");
        return Color.argb(Integer.parseInt(colorParts[0]), Integer.parseInt(colorParts[1]), Integer.parseInt(colorParts[2]), Integer.parseInt(colorParts[3]));
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridView;
        LinearLayout imageColorContainer;
        ImageView imageColor;
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(convertView==null)
        {
            gridView=new View(context);
            gridView=inflater.inflate(R.layout.gridcolor, null);
            imageColorContainer=(LinearLayout)gridView.findViewById(R.id.imageColorContainer);
            // The square side is one ninth of gridSize, so gridSize 900 gives 100-pixel cells; it
            // is applied only when a cell is first created.
            LinearLayout.LayoutParams imageParams=new LinearLayout.LayoutParams(gridSize/9,gridSize/9);

                imageColor=(ImageView)gridView.findViewById(R.id.imageColor);


                colorParts=colorStrings[position].split(",");
                imageColor.setBackgroundColor(Color.argb(Integer.parseInt(colorParts[0]), Integer.parseInt(colorParts[1]), Integer.parseInt(colorParts[2]), Integer.parseInt(colorParts[3])));
                imageColor.setLayoutParams(imageParams);


        }
        else {
            // Relies on a recycled cell being the LinearLayout root of gridcolor, with the color
            // ImageView as its first child.
            imageColorContainer=(LinearLayout)convertView;
            imageColor=(ImageView)imageColorContainer.getChildAt(0);
            colorParts=colorStrings[position].split(",");
            imageColor.setBackgroundColor(Color.argb(Integer.parseInt(colorParts[0]), Integer.parseInt(colorParts[1]), Integer.parseInt(colorParts[2]), Integer.parseInt(colorParts[3])));


            gridView=imageColorContainer;
    }


        return gridView;



    }


}

package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The shapes grid of the shape picker: one cell per shape of a category, each showing the shape's
 * outline. Item i is shape type category + i + 1.
 */
public class ShapesAdapter extends BaseAdapter
{
	Context context;
	int category;
	int count;
	int cellSize;
	PathIcons shapeSet = new PathIcons();
	Paint outlinePaint;

	public ShapesAdapter(Context context, int screenWidth, int category, int count, int screenHeight)
	{
		this.context = context;
		this.category = category;
		this.count = count;
		// three columns across the screen width, less the grid's spacing and margin
		cellSize = (int) (screenWidth * 0.32);

		outlinePaint = new Paint();
		outlinePaint.setAntiAlias(true);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setColor(Color.argb(255, 245, 245, 245));
	}

	@Override
	public int getCount()
	{
		return count;
	}

	@Override
	public Object getItem(int position)
	{
		return category + position + 1;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));

		// the shape's 500x500 box scaled into the cell, with a tenth of the cell as border
		Bitmap bitmap = Bitmap.createBitmap(cellSize, cellSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.translate(cellSize * 0.1f, cellSize * 0.1f);
		canvas.scale(cellSize * 0.8f / 500f, cellSize * 0.8f / 500f);
		outlinePaint.setStrokeWidth(500f / cellSize * 2);
		canvas.drawPath(shapeSet.getShape(category + position + 1), outlinePaint);
		cell.setImageBitmap(bitmap);
		return cell;
	}
}

package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * The shapes of the shape pickers. A shape type is a category base (0, 100, ... 900) plus the
 * shape's 1-based position in that category, e.g. 603 is the third shape of category 600. Every
 * shape lies in a 500x500 box centred on 250,250; its form follows its number (the number of
 * corners, points or petals grows with the position).
 */
public class PathIcons {

	/**
	 * The fill outline of the last shape getShape built: the region the mask covers.
	 */
	public Path shapePath;
	public Path.FillType fillType = Path.FillType.EVEN_ODD;
	public Path.FillType inverseFillType = Path.FillType.INVERSE_EVEN_ODD;
	/**
	 * Clears the pixels under the mask, so the layer below shows through.
	 */
	public Paint paint;

	// Category names by category base / 100, as the picker's icons name them.
	String[] categoryNames = {"circles", "crystals", "filled", "stars", "complex", "three_d", "basic", "twisted", "superfine", "shapes"};

	public PathIcons()
	{
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.TRANSPARENT);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}

	/**
	 * Returns the outline of the shape and leaves a copy of it in shapePath.
	 */
	public Path getShape(int pathType)
	{
		int category = (pathType - 1) / 100;
		int number = (pathType - 1) % 100 + 1;
		Path path = new Path();
		switch (category)
		{
		case 0:
			// ellipses, flatter as the number grows
			path.addOval(new RectF(10, 10 + 8 * number, 490, 490 - 8 * number), Path.Direction.CW);
			break;
		case 1:
			addStar(path, number + 2, 240, 190, 0);
			break;
		case 2:
			// rounded squares, rounder as the number grows
			path.addRoundRect(new RectF(20, 20, 480, 480), Math.min(230, number * 7), Math.min(230, number * 7), Path.Direction.CW);
			break;
		case 3:
			addStar(path, number + 4, 240, 100, 0);
			break;
		case 4:
			// flowers with number + 2 petals
			for (int angle = 0; angle < 360; angle += 2)
			{
				double radius = 170 + 70 * Math.cos(Math.toRadians(angle * (number + 2)));
				float x = (float) (250 + radius * Math.cos(Math.toRadians(angle)));
				float y = (float) (250 + radius * Math.sin(Math.toRadians(angle)));
				if (angle == 0) path.moveTo(x, y);
				else path.lineTo(x, y);
			}
			path.close();
			break;
		case 5:
			// frames: a polygon with a hole of the same form
			addPolygon(path, number + 2, 240);
			addPolygon(path, number + 2, 150);
			break;
		case 7:
			addStar(path, number + 4, 240, 120, 180.0 / (number + 4) / 2);
			break;
		case 8:
			addStar(path, number + 10, 240, 215, 0);
			break;
		default:
			addPolygon(path, number + 2, 240);
			break;
		}
		shapePath = new Path(path);
		return path;
	}

	public String getCategoryName(int pathType)
	{
		return categoryNames[Math.min(Math.max((pathType - 1) / 100, 0), categoryNames.length - 1)];
	}

	// A regular polygon is a star whose inner corners lie on the middle of its edges.
	void addPolygon(Path path, int corners, float radius)
	{
		addStar(path, corners, radius, (float) (radius * Math.cos(Math.PI / corners)), 0);
	}

	// points outer corners, the first at the top, with inner corners between them turned by twist
	// degrees
	void addStar(Path path, int points, float outerRadius, float innerRadius, double twist)
	{
		for (int i = 0; i < points * 2; i++)
		{
			double angle = Math.toRadians(-90 + i * 180.0 / points + (i % 2 == 1 ? twist : 0));
			float radius = i % 2 == 0 ? outerRadius : innerRadius;
			float x = (float) (250 + radius * Math.cos(angle));
			float y = (float) (250 + radius * Math.sin(angle));
			if (i == 0) path.moveTo(x, y);
			else path.lineTo(x, y);
		}
		path.close();
	}
}

package unnamed;

import android.content.Context;
import android.widget.ImageView;

/**
 * The layer under the shape camera's ShapeOverlayView: it shows the blurred preview frame, placed
 * on the view by the image matrix, where the overlay has cleared the sharp frame away.
 */
public class ArtisticImageView extends ImageView
{
	public ArtisticImageView(Context context)
	{
		super(context);
		setScaleType(ScaleType.MATRIX);
	}
}

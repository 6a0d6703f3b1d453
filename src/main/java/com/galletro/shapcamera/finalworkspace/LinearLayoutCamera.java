package com.galletro.shapcamera.finalworkspace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A RelativeLayout that holds one icon tile's views plus the data read from it: bitmaps, name
 * text, addresses, seekbar settings, sort order, lock state and category.
 */
public class LinearLayoutCamera extends RelativeLayout

{
    int noOfSeekbars;
    String scriptPath;
    String seekbarName;
    int defaultValue;
    int seekbarType;
    ImageView iconImage;
    TextView iconName;
    ImageView favIcon;
    LinearLayout bottomContainer;
    Bitmap iconBitmap;
    Bitmap favBitmap;
    String iconNameText;
    String folderAddress;
    String address;
    String tag;
    int viewId;
    int sortOrder;
    boolean locked;
    String category;
    Context context;
    public LinearLayoutCamera(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initViews();
    }

    public LinearLayoutCamera(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;
        initViews();
    }

    public LinearLayoutCamera(Context context)
    {
        super(context);

        this.context = context;
        initViews();
    }

    /**
     * Every constructor calls this after super. It creates the child views but does not add them
     * to this layout. Fields not reset here (noOfSeekbars, defaultValue, sortOrder, address,
     * category) start at Java defaults of 0 or null.
     */
    public void initViews()

    {
        tag = null;
        viewId = 0;
        iconImage = new ImageView(context);
        iconName = new TextView(context);
        favIcon = new ImageView(context);
        bottomContainer = new LinearLayout(context);
        bottomContainer.setOrientation(LinearLayout.HORIZONTAL);
        iconBitmap = null;
        favBitmap = null;
        iconNameText = null;
        folderAddress = null;
        seekbarType = 0;
        scriptPath=null;
        locked = false;
    }

    // The id is kept in a field of its own instead of the view's id
    public int getId()

    {
        return viewId;
    }

    /**
     * Does not call super.setId, so the framework's own id for this view is left unchanged. Only
     * getId above returns this value.
     */
    public void setId(int id)

    {
        viewId = id;
    }

    public  String getTAG()
    {
        return tag;
    }

    public  void setTAG(String tag)
    {
        this.tag = tag;
    }

    public ImageView getIconImage()

    {
        return iconImage;
    }

    /**
     * Call setIconBitmap first. With no bitmap, the view gets an opaque background of RGB
     * 30,160,190 instead of an image.
     */
    public void setIconImage(ImageView iconImage)

    {
        this.iconImage = iconImage;
        if(getIconBitmap()!=null)
        {
            this.iconImage.setImageBitmap(getIconBitmap());
        }
        else
        {
            this.iconImage.setBackgroundColor(Color.argb(255,30,160,190));
        }

    }

    public TextView getIconName()

    {
        return iconName;
    }

    /**
     * Call setIconNameText first, because the text is read here and isEmpty() is called on it. An
     * empty name makes the label not clickable. A non-empty name leaves clickability as the passed
     * view had it.
     */
    public void setIconName(TextView iconName)

    {
        this.iconName = iconName;
        this.iconName.setText(getIconNameText());
        if(getIconNameText().isEmpty())
        {
            this.iconName.setClickable(false);
        }
    }

    public ImageView getFavIcon()

    {
        return favIcon;
    }

    /**
     * A null fav bitmap clears whatever image the passed view already showed.
     */
    public void setFavIcon(ImageView favIcon)

    {
        this.favIcon = favIcon;
        if(getFavBitmap()!=null)
        {
            this.favIcon.setImageBitmap(getFavBitmap());
        }
        else
        {
            this.favIcon.setImageBitmap(null);
        }
    }

    public String getAddress()

    {
        return address;
    }

    public void setAddress(String address)

    {
        this.address = address;
    }

    public Bitmap getIconBitmap()

    {
        return iconBitmap;
    }

    public void setIconBitmap(Bitmap iconBitmap)

    {
        this.iconBitmap = iconBitmap;
    }

    public LinearLayout getBottomContainer()

    {
        return bottomContainer;
    }

    public void setBottomContainer(LinearLayout bottomContainer)

    {
        this.bottomContainer = bottomContainer;
    }

    public String getIconNameText()

    {
        return iconNameText;
    }

    public void setIconNameText(String iconNameText)

    {
        this.iconNameText = iconNameText;
    }

    public Bitmap getFavBitmap()

    {
        return favBitmap;
    }

    public void setFavBitmap(Bitmap favBitmap)

    {
        this.favBitmap = favBitmap;
    }
    public int getNo_of_Seekbars()

    {
        return noOfSeekbars;
    }

    public void setNo_of_Seekbars(int no_of_Seekbars)

    {
        this.noOfSeekbars = no_of_Seekbars;
    }
    public String  getScript_path()

    {
        return scriptPath;
    }

    public void setScript_path(String script_path)

    {
        this.scriptPath = script_path;
    }
    public String getSeekbar_name()

    {
        return seekbarName;
    }

    public void setSeekbar_name(String seekbar_name)

    {
        this.seekbarName = seekbar_name;
    }

    public int getDefault_value()

    {
        return defaultValue;
    }

    public void setDefault_value(int default_value)

    {
        this.defaultValue = default_value;
    }

    public String getFolderAddress()

    {
        return folderAddress;
    }

    public void setFolderAddress(String folderAddress)

    {
        this.folderAddress = folderAddress;
    }

    public int getSeekbar_type()

    {
        return seekbarType;
    }

    public void setSeekbar_type(int seekbar_type)

    {
        this.seekbarType = seekbar_type;
    }

    public int getSortOrder()

    {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder)

    {
        this.sortOrder = sortOrder;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public void setLocked(boolean isLocked)
    {
        locked = isLocked;
    }

    public String getCategory()
    {
        return category;
    }

    public void setCategory(String category)
    {
        this.category = category;
    }
}

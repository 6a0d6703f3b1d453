package com.galletro.shapcamera.finalworkspace;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class LinearLayoutEditSeekbar extends LinearLayout

{
    TextView iconName;
    SeekBar seekbar;
    Context context;
    String iconClickedDefault;
    String scriptPath;

    public LinearLayoutEditSeekbar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initViews();
    }

    public LinearLayoutEditSeekbar(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;
        initViews();
    }

    public LinearLayoutEditSeekbar(Context context)
    {
        super(context);

        this.context = context;
        initViews();
    }

    public void initViews()

    {
        // The seekbar and label are created here but not added to this layout.
        seekbar = new SeekBar(context);
        iconName = new TextView(context);
        iconClickedDefault = null;
        scriptPath=null;
        // A weight sum of 100 lets child weights read as percentages. For example, weight 30 on
        // the label gives it 30% of the row width.
        setWeightSum(100);
        setOrientation(HORIZONTAL);

    }

    public SeekBar getSeekbar()

    {
        return seekbar;
    }

    /**
     * Accepts only a CustomSeekbar, which the assignment requires to be a SeekBar subtype.
     * getSeekbar hands it back typed as a plain SeekBar.
     */
    public void setSeekbar(CustomSeekbar seekbar)

    {
        this.seekbar = seekbar;
    }

    public TextView getIconName()

    {
        return iconName;
    }

    public void setIconName(TextView iconName)

    {
        this.iconName = iconName;
    }

    public String getIconClickedDefault()

    {
        return iconClickedDefault;
    }

    public void setIconClickedDefault(String iconClickedDefault)

    {
        this.iconClickedDefault = iconClickedDefault;
    }

    public String getScriptPath()

    {
        return scriptPath;
    }

    public void setScriptPath(String scriptPath)

    {
        this.scriptPath = scriptPath;
    }




}

/*
 * Renders an EffectGroup into an ItemGroup and drives a FilterChain built from it. It also keeps a
 * flat list of every child's channels, so setParam can find a parameter without walking the
 * children. release() and destroy() both drop the source, the list and the chain; they differ only
 * in whether the chain is disposed or finished. After either call, filter, filterMat and setParam
 * throw NullPointerException because those fields are null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.opencv.core.Mat;

public class  ListFilterHolder {

    private ItemGroup source;
    private FilterChain filter;
    private List<IntSeekBarRep> params = new ArrayList();

    public ListFilterHolder(EffectGroup channelGrain,
                            int maxStackSize,
                            int maxWidth,
                            Context maxHeight,
                            boolean context)  {
        this.source = (ItemGroup)channelGrain.render(maxHeight, maxStackSize, maxWidth);
        // Children whose channel list is null are skipped. Duplicate names across children keep
        // their order, and setParam only reaches the first one.
        for (FilterRep filter : this.source.getChildren()) {
            if (filter.getChannels() != null)
                params.addAll(filter.getChannels());
        }
        // The boolean named context chooses how the chain is set up: true builds an empty chain
        // and reconfigures it, false passes the arguments to the constructor.
        if (context) {
            this.filter = new FilterChain();
            this.filter.reconfigure(maxStackSize, maxWidth, this.source, maxHeight);
        } else {
            this.filter = new FilterChain(maxStackSize, maxWidth, this.source, maxHeight);
        }
    }

    public  Bitmap filter(Bitmap input)
    {
        return (Bitmap)this.filter.filterBitmap(input);
    }

    public  Bitmap filterMat(Mat input)  {
        RenderEngine.renderMode = source.renderMode;
        return (Bitmap)filter.filterObject(input);
    }

    public void setParam(int paramValue, String paramName)
    {
        Iterator iterator = this.params.iterator();
        while (iterator.hasNext()) {
            IntSeekBarRep param =   (IntSeekBarRep)iterator.next();
            if (!param.getName().equalsIgnoreCase(paramName)) {
                continue;
            }
            param.setValueFromPercent(paramValue);
            break;
        }
    }


    public ItemGroup getSource() {
        return source;
    }


    public void setSource(ItemGroup source) {
        this.source = source;
    }


    public FilterChain getFilter() {
        return filter;
    }


    public void setFilter(FilterChain filter) {
        this.filter = filter;
    }

    public boolean release()
    {
        source = null;
        params = null;
        filter.dispose();
        filter = null;
        return true;
    }

    public  boolean destroy()
    {
        source = null;
        params = null;
        filter.finish();
        filter = null;
        return true;

    }
}

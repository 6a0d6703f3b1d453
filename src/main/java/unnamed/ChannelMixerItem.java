/*
 * Describes a channel mixer step by one IntParam for each output channel plus a name. render packs
 * these into a TripleRepSetting, and ImageFilterChannelMixer applies it.
 */
package unnamed;

import android.content.Context;

import com.ralveno.filters.edit.ImageFilterChannelMixer;

@SuppressWarnings("unused")
public class ChannelMixerItem extends BaseEffect implements RenderSource {
    private String name;

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        name = value;
    }

    public IntParam getRedSource()
    {
        return redSource;
    }

    public void setRedSource(IntParam value)
    {
        redSource = value;
    }

    private IntParam redSource;

    public IntParam getGreenSource()
    {
        return greenSource;
    }

    public void setGreenSource(IntParam value)
    {
        this.greenSource = value;
    }

    private IntParam greenSource;

    public IntParam getBlueSource()
    {
        return blueSource;
    }
    public void setBlueSource(IntParam value)
    {
        blueSource = value;
    }
    private IntParam blueSource;

    @Override
    public FilterRep render(Context context, int width, int height) {
        // The sources go in red, green, blue order, each converted with toModel, so all three must
        // be set before render is called. BaseEffect then adds its shared attributes to the same
        // object.
        TripleRepSetting t = new TripleRepSetting("ChannelMixer", redSource.toModel(), greenSource.toModel(),
                blueSource.toModel(), name);

        super.applyAttributes(t, context);
        return t;
    }

    @Override
    public ImageEffect createRenderer() {
        return new ImageFilterChannelMixer();
    }
}

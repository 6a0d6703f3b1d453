// Natives of com.ralveno.filters.edit.channelblend.ImageFilterColorDodge: the Colour Dodge blend, which brightens the image by the overlay.
// The overlay blends into the image Mat in place at the strength the Java side passes, the setting's
// rep value in percent; see ef::blend in EditFilters.h.
#include "EditFilters.h"

EF_BLEND_NATIVE(ImageFilterColorDodge, nativeApplyFilter, colorDodge)

// Natives of com.ralveno.filters.edit.channelblend.ImageFilterLighten: the Lighten blend, which
// keeps the lighter of image and overlay in each channel. The overlay (mask) blends into the image
// Mat in place at the strength the Java side passes, the setting's rep value in percent; see
// ef::blend in EditFilters.h.
#include "EditFilters.h"

EF_BLEND_NATIVE(ImageFilterLighten, nativeApplyFilter, lighten)

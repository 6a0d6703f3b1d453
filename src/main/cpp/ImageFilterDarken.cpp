// Natives of com.ralveno.filters.edit.channelblend.ImageFilterDarken: the Darken blend, which keeps the darker of image and overlay in each channel.
// The overlay blends into the image Mat in place at the strength the Java side passes, the setting's
// rep value in percent; see ef::blend in EditFilters.h.
#include "EditFilters.h"

EF_BLEND_NATIVE(ImageFilterDarken, nativeApplyFilter, darken)

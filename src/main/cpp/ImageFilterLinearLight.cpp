// Natives of com.ralveno.filters.edit.channelblend.ImageFilterLinearLight: the LinearLight blend,
// which burns the image where the overlay is below mid grey and dodges it where above, linearly
// (image + 2 overlay - 1). The overlay (mask) blends into the image Mat in place at the strength
// the Java side passes, the setting's rep value in percent; see ef::blend in EditFilters.h.
#include "EditFilters.h"

EF_BLEND_NATIVE(ImageFilterLinearLight, nativeApplyFilter, linearLight)

// Natives of com.ralveno.filters.edit.channelblend.ImageFilterDifference: the Difference blend,
// which takes the absolute difference of image and overlay. The overlay (mask) blends into the
// image Mat in place at the strength the Java side passes, the setting's rep value in percent; see
// ef::blend in EditFilters.h.
#include "EditFilters.h"

EF_BLEND_NATIVE(ImageFilterDifference, nativeApplyFilter, difference)

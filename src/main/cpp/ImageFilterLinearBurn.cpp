// Natives of com.ralveno.filters.edit.channelblend.ImageFilterLinearBurn: the LinearBurn blend,
// which adds image and overlay and subtracts white (darkens). The overlay (mask) blends into the
// image Mat in place at the strength the Java side passes, the setting's rep value in percent; see
// ef::blend in EditFilters.h.
#include "EditFilters.h"

EF_BLEND_NATIVE(ImageFilterLinearBurn, nativeApplyFilter, linearBurn)

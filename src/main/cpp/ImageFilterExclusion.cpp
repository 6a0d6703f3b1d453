// Natives of com.ralveno.filters.edit.channelblend.ImageFilterExclusion: the Exclusion blend, which
// image + overlay - 2 image overlay, a softer difference. The overlay (mask) blends into the image
// Mat in place at the strength the Java side passes, the setting's rep value in percent; see
// ef::blend in EditFilters.h.
#include "EditFilters.h"

EF_BLEND_NATIVE(ImageFilterExclusion, nativeApplyFilter, exclusion)

// Natives of com.ralveno.filters.edit.channelblend.ImageFilterVividLight: the VividLight blend,
// which colour-burns where the overlay is below mid grey and colour-dodges where above. The overlay
// (mask) blends into the image Mat in place at the strength the Java side passes, the setting's rep
// value in percent; see ef::blend in EditFilters.h.
#include "EditFilters.h"

EF_BLEND_NATIVE(ImageFilterVividLight, nativeApplyFilter, vividLight)

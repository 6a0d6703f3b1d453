// Natives of com.ralveno.filters.edit.channelblend.ImageFilterScreen: the Screen blend, which
// inverts, multiplies and inverts back (brightens; white stays white, black leaves the image). The
// overlay (mask) blends into the image Mat in place at the strength the Java side passes, the
// setting's rep value in percent; see ef::blend in EditFilters.h. The still (nativeApplyFilter) and
// camera (Fast, Live) variants blend alike.
#include "EditFilters.h"

EF_BLEND_NATIVE(ImageFilterScreen, nativeApplyFilter, screen)
EF_BLEND_NATIVE(ImageFilterScreen, nativeApplyFilterFast, screen)
EF_BLEND_NATIVE(ImageFilterScreen, nativeApplyFilterLive, screen)

package unnamed;

/**
 * A filter that caches an overlay or mask Mat loaded from its settings' path: reinitialize drops
 * it, so the next filter call loads it again (after the mask or its transform changed).
 */
public interface FilterInitializer
{
	public void reinitialize();
}

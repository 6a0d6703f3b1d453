package unnamed;

/**
 * Base of the request bodies sent to the backend as JSON (FilterPreset, StoreItem). It adds no
 * fields, so the body holds only the subclass's own fields.
 */
public class BaseStoreItem {
}

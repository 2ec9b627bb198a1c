package de.daltalix.interfaces.ladv.mapper;

import de.daltalix.interfaces.exporthelper.ExportContext;
import de.daltalix.junior.persistence.core.PersistenceException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps objects of the competition to objects of the LADV meeting result, each one once: pushing an object again
 * returns the element made the first time. getItems() gives the elements in the order they were made.
 */
public abstract class Mapper<IN, OUT> {

	/**
	 * LinkedHashMap keeps getItems() in first-push order, which the event ids of EventFormatMapper
	 * follow.
	 */
	private final Map<Object, OUT> items = new LinkedHashMap<>();
	protected ExportContext context;

	public void setContext(ExportContext context) {
		this.context = context;
	}

	public boolean isPushed(IN item) {
		return items.containsKey(getKey(item));
	}

	public OUT pushItem(IN item) throws PersistenceException {
		Object key = getKey(item);
		OUT result = items.get(key);
		// map must not return null: a null entry looks unmapped, and the item would be mapped
		// again on every push.
		if (result == null) {
			// map runs before the item is stored; it may push other items, but pushing this same
			// item from within map maps it again.
			result = map(item);
			items.put(key, result);
		}
		return result;
	}

	public Collection<OUT> getItems() {
		return items.values();
	}

	/** Identity of an item: items with equal keys are mapped once. */
	protected abstract Object getKey(IN item);

	protected abstract OUT map(IN item) throws PersistenceException;
}

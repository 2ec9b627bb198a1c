package de.daltalix.junior.persistence;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identity of a database object. IDs come from one sequence shared by all tables, so an ID is unique across all
 * object types. SOAP ids are the int value of the ID.
 */
public class ID implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Long id;

	public ID(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public int getSoapId() {
		// Null gives 0, the same as an unsaved object; intValue loses ids beyond the int range.
		return id == null ? 0 : id.intValue();
	}

	@Override
	public boolean equals(Object obj) {
		// Two IDs wrapping null are equal.
		return obj instanceof ID && Objects.equals(id, ((ID) obj).id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(id);
	}

	@Override
	public String toString() {
		return String.valueOf(id);
	}
}

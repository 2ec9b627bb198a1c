package de.daltalix.webclient.businesslogic.classes;

import java.util.List;

/**
 * Result of importing a tree of result aggregators: the external connections (reference labels) of its nodes.
 */
public class AggTreeImportResult {

	private final List<RefLabelMapping> refLabelIds;

	/**
	 * The list is kept as given and handed out unchanged, not copied.
	 */
	public AggTreeImportResult(List<RefLabelMapping> refLabelIds) {
		this.refLabelIds = refLabelIds;
	}

	public List<RefLabelMapping> getRefLabelIds() {
		return refLabelIds;
	}
}

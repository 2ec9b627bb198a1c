package de.daltalix.junior.businessobjects;

import de.daltalix.junior.persistence.core.ApjDataBaseObject;

/**
 * Something that delivers results: a discipline or a result aggregator.
 */
public interface ResultProvider extends ApjDataBaseObject {
}

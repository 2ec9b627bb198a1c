/*
 * Supplies JAX-RS with one Jackson ObjectMapper that handles java.time values and leaves null
 * properties out of the JSON.
 */
package de.daltalix.webclient.rest.config;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Provider;

@Provider
public class ObjectMapperContextResolver implements ContextResolver<ObjectMapper> {
	private ObjectMapper mapper = null;

	public ObjectMapperContextResolver() {
		mapper = new ObjectMapper().registerModule(new JavaTimeModule());
		// omit null values
		mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
	}

	@Override
	public ObjectMapper getContext(Class<?> type) {
		// The same instance is returned whatever type is requested.
		return mapper;
	}

}

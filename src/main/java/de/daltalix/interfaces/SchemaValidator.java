package de.daltalix.interfaces;

import de.daltalix.exceptions.ApjRuntimeException;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.persistence.core.PersistenceException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Parses an import document into a namespace-aware DOM and validates it against XML schemas.
 */
public class SchemaValidator {

	private SchemaValidator() {
	}

	/**
	 * @param xml  the document
	 * @param xsds the schemas; a schema that imports the namespace of an earlier one resolves to that one
	 * @return the parsed document (namespace-aware, so it can be unmarshalled with JAXB)
	 * @throws PersistenceException INVALID_IMPORT_SCHEMA_P1 if the document is not well-formed or not valid
	 * @throws ApjRuntimeException  if the schemas cannot be read
	 */
	public static Document validate(InputStream xml, Source[] xsds) throws PersistenceException {
		Schema schema;
		try {
			SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			schema = schemaFactory.newSchema(xsds);
		} catch (SAXException | RuntimeException e) {
			throw new ApjRuntimeException(e);
		}
		Document document;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Without namespace awareness, elements in a target namespace would not match the
			// schema, and the returned DOM could not be unmarshalled with JAXB.
			factory.setNamespaceAware(true);
			// With DOCTYPE declarations disallowed, a document that has one fails to parse with a
			// SAXException and is reported as INVALID_IMPORT_SCHEMA_P1. No DTD or entity it
			// declares is ever read.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setExpandEntityReferences(false);
			document = factory.newDocumentBuilder().parse(xml);
			// The parsed DOM itself is validated, so the returned document is exactly the one that
			// passed the schema.
			schema.newValidator().validate(new DOMSource(document));
		} catch (SAXException e) {
			throw new PersistenceException(KnownExceptions.INVALID_IMPORT_SCHEMA_P1, e.getMessage());
		} catch (ParserConfigurationException | IOException e) {
			throw new ApjRuntimeException(e);
		}
		return document;
	}
}

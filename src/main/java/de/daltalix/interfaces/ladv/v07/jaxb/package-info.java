/**
 * Binds this package's elements to the registration namespace, with qualified local elements.
 */
@XmlSchema(namespace = "http://www.ladv.de/registration/0.7", elementFormDefault = XmlNsForm.QUALIFIED)
package de.daltalix.interfaces.ladv.v07.jaxb;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;

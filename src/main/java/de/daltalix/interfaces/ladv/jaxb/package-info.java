/**
 * Elements of this package that name no namespace are placed, qualified, in the interface
 * namespace.
 */
@XmlSchema(namespace = "http://www.ladv.de/LADV_APJ_Interface", elementFormDefault = XmlNsForm.QUALIFIED)
package de.daltalix.interfaces.ladv.jaxb;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;

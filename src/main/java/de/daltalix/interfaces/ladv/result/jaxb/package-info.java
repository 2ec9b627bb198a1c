/**
 * Places all elements of this package in one namespace, local elements qualified too.
 */
@XmlSchema(namespace = "http://www.ladv.de/meetingresult/1.0", elementFormDefault = XmlNsForm.QUALIFIED)
package de.daltalix.interfaces.ladv.result.jaxb;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;

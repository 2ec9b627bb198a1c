/*
 * Adds nothing to the inherited key/value pair and only gives the same content a distinct XML type
 * name.
 */
package de.daltalix.daltalix.junior;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GlobalParametersType")
public class GlobalParametersType
    extends GlobalParametersInfoType
{

}

package de.daltalix.daltalix.junior;

import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;

@WebService(name = "UiStorePortType", targetNamespace = "http://www.daltalix.de/DaltaLix/Junior/")
@XmlSeeAlso({
    ObjectFactory.class
})
public interface UiStorePortType {

}

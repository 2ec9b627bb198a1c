/*
 * Forms the root registration element read from an input document; the kilas wrapper holds the
 * kila entries, reached through getKilas().getKila().
 */
package de.daltalix.interfaces.ladv.v07.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "kilas"
})
@XmlRootElement(name = "registration")
public class Registration {

    @XmlElement(name = "kilas")
    protected Registration.Kilas kilas;

    // Returns null when the document has no kilas element, so check it before calling getKila.
    public Registration.Kilas getKilas() {
        return kilas;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "kila"
    })
    public static class Kilas {

        @XmlElement(name = "kila")
        protected List<Kila> kila;

        // Lazily created, so an empty kilas element gives an empty list.
        public List<Kila> getKila() {
            if (kila == null) {
                kila = new ArrayList<>();
            }
            return kila;
        }

    }

}

/*
 * Converts java.util.Date to and from HH:mm:ss text for JAXB with one shared formatter; text the
 * pattern rejects is read by the XML Schema time parser instead.
 */
package de.daltalix.junior.persistence.jaxb;

import java.text.ParseException;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.apache.commons.lang3.time.FastDateFormat;

public class TimeAdapter  extends XmlAdapter<String, Date> {

	private final static FastDateFormat dateFormat = FastDateFormat.getInstance("HH:mm:ss");
	
	@Override
	public String marshal(Date date) throws Exception {
		
		synchronized (dateFormat) {
			return dateFormat.format(date);
		}
	}

	@Override
	public Date unmarshal(String s) throws Exception {
		try {
			synchronized (dateFormat) {
				return dateFormat.parse(s);
			}
		} catch (ParseException e) {
			// Text that is not valid xsd:time either fails here with an IllegalArgumentException.
			return DatatypeConverter.parseTime(s).getTime();
		}
	}

}

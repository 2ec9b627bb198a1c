/*
 * Persistent competition entity, mapped both to the database and to XML, holding the competition's
 * name, date, price per athlete, external system id and two number counters. One counter is the
 * last athlete barcode handed out, the other a map from canonical class name to the highest custom
 * id issued for that class. allocateAthleteBarcodeRange and generateNextCustomId hand out
 * consecutive numbers and require a write transaction, but they only change the in-memory object,
 * so the caller must persist the competition afterwards. initCustomIds seeds the per-class counter
 * from existing objects so later generated ids continue above them. getDefaultGlobalParams derives
 * per-age-class parameters from the age classes and disciplines the persistence provider returns
 * for this competition, and caches that list.
 */
package de.daltalix.junior.persistence;

import de.daltalix.daltalix.junior.CompetitionType;
import de.daltalix.daltalix.junior.IntegerRangeType;
import de.daltalix.exceptions.ApjRuntimeException;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.persistence.core.ApjDataBaseObject;
import de.daltalix.junior.persistence.core.CustomIdObject;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;
import de.daltalix.junior.persistence.jaxb.DateAdapter;
import de.daltalix.junior.persistence.jaxb.IDAdapter;
import de.daltalix.junior.resultaggregators.CacheObject;
import de.daltalix.junior.tools.CharTool;
import de.daltalix.junior.tools.DefaultGlobalParam;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.MapKeyColumn;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.eclipse.persistence.annotations.Cache;
import org.eclipse.persistence.config.CacheIsolationType;

/**
 * Persistence Class for Competitions
 *
 */

@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
@Entity(name = "Competition")
@Cache(isolation = CacheIsolationType.ISOLATED)
public class Competition implements ApjDataBaseObject, ExternalCompetitionSystemMapable {

	/**
	 * Generated by the table strategy and 0 until then; exposed through the ID wrapper and, in
	 * XML, as the object's ID via IDAdapter.
	 */
	@XmlAttribute
	@XmlID
	@XmlJavaTypeAdapter(IDAdapter.class)
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	private Long id = 0L;

	@Column(name = "NAME")
	private String name;

	/** Last allocated athlete barcode. To allocate athlete barcodes
	 * use {@link #allocateAthleteBarcodeRange(Integer)} */
	@Column(name = "ATH_BAR")
	private Long allocatedAthleteBarcode = 0L;

	/**
	 * Keyed by the canonical class name, with the highest custom id issued so far, stored in table
	 * CUSTIDIDX joined by COMPID; the map itself is also the lock object for the custom id
	 * methods.
	 */
	@ElementCollection
	@MapKeyColumn(name = "CLASSNAME")
	@Column(name = "MAXCUSTID")
	@CollectionTable(name = "CUSTIDIDX", joinColumns = @JoinColumn(name = "COMPID"))
	private Map<String, Integer> customIdIndexMap = new HashMap<>();

	@Column(name = "EXT_CS_ID")
	private String extCSId;

	/**
	 * Boxed so a null column can be read; getPricePerAthlete turns null into 0.
	 */
	@Column(name = "ATHPRICE")
	private Float pricePerAthlete = 0F;

	@Column(name = "COMPDATE")
    @Temporal(TemporalType.DATE)
    @XmlJavaTypeAdapter(DateAdapter.class)
    @XmlSchemaType(name = "date")
	private Date date;

    /**
     * Neither persisted nor serialized; it holds the last result of getDefaultGlobalParams.
     */
    @XmlTransient
    @Transient
    private CacheObject<List<DefaultGlobalParam>> cacheParam = new CacheObject<>(false);

	/**
	 * No-argument constructor for the persistence and XML frameworks; the name stays unvalidated
	 * here.
	 */
	protected Competition() {
	}

	/**
	 * The name goes through setName, so an empty or all-illegal name makes construction fail.
	 */
	public Competition(String name, Date date) throws PersistenceException {
		setName(name);
		setDate(date);
	}

	/**
	 * Example: last barcode 100 and count 5 yield the range 101..105 and leave the counter at 105,
	 * so consecutive calls never overlap; the sum is checked in long arithmetic, so a range that
	 * would pass Integer.MAX_VALUE is rejected before anything changes.
	 */
	public IntegerRangeType allocateAthleteBarcodeRange(Integer count) throws PersistenceException {
        PersistenceProviderImpl.getInstance().checkTransaction(true);
		// Rows loaded with an empty column start counting from 0.
		if (allocatedAthleteBarcode == null)
			allocatedAthleteBarcode = 0L;
		if (allocatedAthleteBarcode + count > Integer.MAX_VALUE)
			throw new PersistenceException(KnownExceptions.BARCODE_RANGE_EXCEEDED);
		IntegerRangeType result = new IntegerRangeType();
		result.setStartID(allocatedAthleteBarcode.intValue()+1);
		allocatedAthleteBarcode += count;
		result.setEndID(allocatedAthleteBarcode.intValue());
		return result;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) throws PersistenceException {
		// The stored name is the cleaned one; a name that is empty after cleaning is rejected.
		String cleanName = CharTool.removeIllegalChars(name);
		if (cleanName == null || "".equals(cleanName))
			throw new PersistenceException(KnownExceptions.EMPTY_COMPETITION_NAME);
		this.name = cleanName;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public float getPricePerAthlete() {
		if (pricePerAthlete == null)
			return 0f;
		return pricePerAthlete;
	}

	public void setPricePerAthlete(float pricePerAthlete) {
		this.pricePerAthlete = pricePerAthlete;
	}

	public ID getId() {
		return new ID(id);
	}

	public CompetitionType getSoapType() {
		CompetitionType result = new CompetitionType();
		result.setID(getId().getSoapId());
		result.setName(getName());
		// A missing date is replaced by the current time, so the SOAP type always carries a date.
		Date date = getDate();
		if (date == null)
			date = new Date();
		GregorianCalendar gcal = new GregorianCalendar();
		gcal.setTime(date);
		try {
			XMLGregorianCalendar cal = DatatypeFactory.newInstance().newXMLGregorianCalendar(gcal);
			result.setDate(cal);
		} catch (DatatypeConfigurationException e) {
			// The checked configuration exception is rethrown unchecked.
			throw new RuntimeException("Error setting competition date", e);
		}
		return result;
	}

	/**
	 * Competitions are equal when their names are equal, whatever their ids; hashCode also uses
	 * only the name to stay consistent.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof Competition) {
			return ((Competition) obj).getName().equals(getName());
		}
		return false;
	}

	public int hashCode() {
		return getName().hashCode();
	}

	/**
	 * Returns itself, so a competition can be used wherever an object is asked for its
	 * competition.
	 */
	public Competition getCompetition() {
		return this;
	}

	/**
	 * Generates the next CustomId for the given object class - Does not store the competition object!
	 */
	public int generateNextCustomId(Class<? extends CustomIdObject> customIdClass) throws PersistenceException {
	    PersistenceProviderImpl.getInstance().checkTransaction(true);
		// Locking the map keeps two callers on the same instance from reading the same value and
		// issuing one id twice.
		synchronized(customIdIndexMap) {
		    Integer curValue = customIdIndexMap.get(customIdClass.getCanonicalName());
		    if (curValue == null)
		        curValue = 0;
			// Pre-increment stores and returns the same new value: no entry gives 1, a stored 7
			// gives 8.
			customIdIndexMap.put(customIdClass.getCanonicalName(), ++curValue);
			return curValue;
		}
	}

	/**
	 * Initialization method, doesn't store the competition object!
	 * This means that newly created CustomIds start from this maxId
	 */
	private void initCustomId(Class<? extends CustomIdObject> customIdClass, int curMaxId) throws PersistenceException {
        PersistenceProviderImpl.getInstance().checkTransaction(true);
		synchronized(customIdIndexMap) {
		    Integer curValue = customIdIndexMap.get(customIdClass.getCanonicalName());
		    // Never lowers the counter: a stored 10 with curMaxId 4 keeps 10, so ids already
		    // issued are not handed out again.
		    if (curValue != null)
		        curMaxId = Math.max(curMaxId, curValue);
	        customIdIndexMap.put(customIdClass.getCanonicalName(), curMaxId);
		}
	}

	/**
	 * Bootstrap initialization method to initialize the CustomId counting.
	 * Objects without CustomId get the absolute value of their id as CustomId.
	 *
	 * @param objectIDList objects of one CustomIdObject class
	 */
	public void initCustomIds(List<?> objectIDList) throws PersistenceException, ApjRuntimeException {
	    // Starts below any absolute id, so the first object's custom id always replaces it.
	    int maxID = -1;
	    CustomIdObject sampleObject = null;
        for (Object obj : objectIDList) {
            if (obj instanceof CustomIdObject) {
                // The last CustomIdObject seen decides the class whose counter is set, so the list
                // must hold objects of a single class.
                sampleObject = (CustomIdObject) obj;
                Integer customId = sampleObject.getCustomId();
                if (customId == null) {
                    customId = Math.abs(sampleObject.getId().getSoapId());
                    try {
						// getDeclaredField looks only at the runtime class itself, so the field
						// must be declared there and not only in a superclass.
						Field idField = sampleObject.getClass().getDeclaredField("customId");
						idField.setAccessible(true);
						try {
	                        idField.set(sampleObject, customId);
	                    } catch (Exception e) {
	                        throw new ApjRuntimeException(e);
	                    }
						idField.setAccessible(false);
					} catch (NoSuchFieldException e) {
						System.err.println("Error: CustomIdObject without customId field");
						throw new ApjRuntimeException(e);
					}
                }
                maxID = Math.max(maxID, customId);
            }
        }
        // A list with no CustomIdObject leaves every counter unchanged.
        if (sampleObject == null)
            return;
        initCustomId(sampleObject.getClass(), maxID);
	}

    /**
     * @return all GlobalParams that can be associated with athletes
     * @throws PersistenceException
     */
	public Collection<DefaultGlobalParam> getDefaultGlobalParams() throws PersistenceException {
		// A cache hit returns the same list without a transaction check or any query.
		List<DefaultGlobalParam> cachedObject = cacheParam.getCachedObject();
		if (cachedObject != null) {
			return cachedObject;
		}
        // A read transaction suffices here, unlike the counter methods.
        PersistenceProviderImpl.getInstance().checkTransaction(false);
        List<DefaultGlobalParam> result = new ArrayList<>();
        List<AgeClass> ageClasses = PersistenceProviderImpl.getInstance().getDatabaseObjects(AgeClass.class, this);
        List<Disciplin> disciplines = PersistenceProviderImpl.getInstance().getDatabaseObjects(Disciplin.class, this);
        for (AgeClass ac : ageClasses) {

            int minTeamMembers = ac.getMinTeamMembers();
            // Age classes with a minimum of 0 team members get no team-size parameter.
            if (minTeamMembers != 0)
                result.add(new DefaultGlobalParam(minTeamMembers, ac.getName() + " Gewertete Athleten pro Team"));

            Integer discCount = 0;
            Integer individualDiscCount = 0;
            // Example: an age class with three disciplines, one of them a team result, yields
            // counts 3 and 2.
            for (Disciplin disc : disciplines) {
                if (ac.equals(disc.getAgeClass())) {
                    discCount++;
                    if (!disc.isTeamResult())
                        individualDiscCount++;
                }
            }

            result.add(new DefaultGlobalParam(discCount, ac.getName() + " Anzahl Disziplinen"));
            result.add(new DefaultGlobalParam(individualDiscCount, ac.getName() + " Anzahl Einzeldisziplinen"));
        }
        // Stored so later calls skip the queries.
        cacheParam.setCache(result);
		return result;
	}

	@Override
	public String getExternalCompetitionSystemId() {
		return extCSId;
	}

	@Override
	public void setExternalCompetitionSystemId(String id) {
		this.extCSId = id;
	}

}

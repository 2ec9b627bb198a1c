/*
 * Persisted schedule slot that pairs an optional squad with an ordered list of discipline places,
 * a start time, an optional planned end and a printed flag. The constructor checks that all places
 * and the squad belong to one competition. Equality and hashing depend only on the squad and the
 * set of places, not on times or list order. compareTo sorts by start time first. getName and
 * getSoapType build a readable label and the web-service view from the same fields.
 */
package de.daltalix.junior.persistence;

import de.daltalix.daltalix.junior.PlaceOfDisciplineType;
import de.daltalix.daltalix.junior.ScheduleItemType;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.persistence.core.ApjDataBaseObject;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.jaxb.IDAdapter;
import de.daltalix.junior.persistence.jaxb.TimeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OrderColumn;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.lang3.time.FastDateFormat;
import org.eclipse.persistence.annotations.Cache;
import org.eclipse.persistence.config.CacheIsolationType;

@XmlType()
@XmlAccessorType(XmlAccessType.FIELD)
@Entity(name = "SquadScheduleItem")
@Cache(isolation = CacheIsolationType.ISOLATED)
public class SquadScheduleItem implements ApjDataBaseObject, Comparable<SquadScheduleItem>{

	@XmlAttribute
	@XmlID
	@XmlJavaTypeAdapter(IDAdapter.class)
	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	private Long id = 0L;

	@XmlIDREF
	@ManyToOne
	@JoinColumn(name = "SQUAD")
	private Squad squad;

	/**
	 * Persisted with an order column, so the list order is kept; equals and hashCode still ignore
	 * that order.
	 */
	@XmlIDREF
	@ManyToMany
	@OrderColumn(name="INDEX")
	private List<DisciplinePlaceDisciplineMapper> place;

	/**
	 * Only the time of day is stored, both for the start time and for the planned end.
	 */
	@Column(name="COMPDATE")
	@Temporal(javax.persistence.TemporalType.TIME)
	@XmlJavaTypeAdapter(TimeAdapter.class)
	@XmlSchemaType( name="time") 
	private Date time;

	@Column(name="PLANNED_END")
	@Temporal(javax.persistence.TemporalType.TIME)
	@XmlJavaTypeAdapter(TimeAdapter.class)
	@XmlSchemaType( name="time") 
	private Date plannedEnd;

	/**
	 * Boxed Boolean; isPrinted reads a null value as false.
	 */
	@Column(name="PRINTED")
	private Boolean printed = false;

	/**
	 * FastDateFormat is thread-safe, so this one shared 24-hour hours:minutes formatter serves
	 * every getName call.
	 */
	private static final FastDateFormat FORMATTER = FastDateFormat.getInstance("HH:mm");

	/**
	 * The first place fixes the competition, and each later place must be the very same
	 * Competition object, compared by reference; places A in C1 and B in C2 throw with A and B
	 * named. An empty list leaves comp null, so any non-null squad then fails the equals check.
	 * With no squad and no places, the item is created.
	 */
	public SquadScheduleItem(Squad squad, List<DisciplinePlaceDisciplineMapper> places, Date time) throws PersistenceException {
		Competition comp = null;
		// basePlace is replaced by the first place in the loop and names the reference place in
		// both error messages.
		DisciplinePlaceDisciplineMapper basePlace = new DisciplinePlaceDisciplineMapper();
		for(DisciplinePlaceDisciplineMapper place: places) {
			if(comp==null) {
				comp = place.getCompetition();
				basePlace = place;
			}else {
				if(comp!=place.getCompetition()) {
					throw new PersistenceException(KnownExceptions.DISCPLACE_COMPETITION_MISMATCH_P2, basePlace.getName(), place.getName());
				}
			}
		}
		if(squad!=null) {
			if(!squad.getCompetition().equals(comp)) {
				throw new PersistenceException(KnownExceptions.SQUAD_DISCPLACE_COMPETITION_MISMATCH_P2, squad.getName(), basePlace.getName());
			}
		}
		this.squad = squad;
		// The list passed in becomes the field itself.
		this.place = places;
		this.time = time;
	}

	SquadScheduleItem() {
		//for JPA and JAXB
	}

	public Squad getSquad() {
		return squad;
	}

	public List<DisciplinePlaceDisciplineMapper> getDisciplinePlace() {
		return place;
	}

	public Date getStartTime() {
		return time;
	}

	public void setStartTime(Date time) {
		this.time = time;
	}

	public Date getPlannedEnd() {
		return plannedEnd;
	}

	public void setPlannedEnd(Date plannedEnd) {
		this.plannedEnd = plannedEnd;
	}

	public boolean isPrinted() {
		if(printed==null) {
			return false;
		}
		return printed;
	}

	public void setPrinted(boolean printed) {
		this.printed = printed;
	}

	@Override
	public ID getId() {
		return new ID(id);
	}

	@Override
	public Competition getCompetition() {
		// The squad's competition takes precedence; otherwise the first place's competition is
		// used, or null when there is neither.
		Squad assignedSquad = getSquad();
		if(assignedSquad!=null) {
			return assignedSquad.getCompetition();
		}
		if(!getDisciplinePlace().isEmpty()) {
			return getDisciplinePlace().get(0).getCompetition();
		}
		return null;
	}

	@Override
	public boolean equals(Object o) {
		if(o instanceof SquadScheduleItem) {
			SquadScheduleItem sdm = (SquadScheduleItem)o;
			// Places match when both lists have the same size and every place here is contained in
			// the other list, so list order is ignored; start time, planned end and printed are
			// not compared.
			if(getDisciplinePlace().size()!=sdm.getDisciplinePlace().size()) {
				return false;
			}
			for(DisciplinePlaceDisciplineMapper place: getDisciplinePlace()) {
				if(!sdm.getDisciplinePlace().contains(place)) {
					return false;
				}
			}
			// Two null squads count as equal; a null squad against a set squad does not.
			if(getSquad()==null) {
				if(sdm.getSquad()==null) {
					return true;
				}
				return false;
			}else {
				return getSquad().equals(sdm.getSquad());
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// XOR of the place ID hashes does not depend on list order, in line with equals.
		for(DisciplinePlaceDisciplineMapper place: getDisciplinePlace()) {
			hash = hash ^ place.getId().hashCode();
		}
		Squad assignedSquad = getSquad();
		if(assignedSquad==null) {
			return hash;
		}else {
			return hash ^ assignedSquad.getId().hashCode();
		}
	}

	@Override
	public String getName() {
		String squadName = "";
		Squad assignedSquad = getSquad();
		if(assignedSquad!=null) {
			squadName = assignedSquad.getName();
		}
		String places = "";
		boolean first = true;
		for(DisciplinePlaceDisciplineMapper place: getDisciplinePlace()) {
			if(!first) {
				places += ", ";
			}
			first = false;
			places += place.getName();
		}
		// The label has the form squad:[places]:time; squad "3", places A and B and start 09:30
		// give "3:[A, B]:09:30". No squad leaves the first part empty, and no time leaves the end
		// empty.
		String name = squadName+":["+places+"]:";
		if(time!=null) {
			name += FORMATTER.format(time);
		}
		return name;
	}

	private XMLGregorianCalendar convertDate(Date date) {
		Date dateOrNow = date;
		// A null date is converted as the current moment; a DatatypeFactory configuration error is
		// rethrown unchecked.
		if(dateOrNow==null) {
			dateOrNow = new Date();
		}
		GregorianCalendar gcal = new GregorianCalendar();
		gcal.setTime(dateOrNow);
		try {
			return DatatypeFactory.newInstance()
					.newXMLGregorianCalendar(gcal);
		} catch (DatatypeConfigurationException e) {
			throw new RuntimeException("Error setting schedule date", e);
		}
	}

	public ScheduleItemType getSoapType() throws PersistenceException {
		ScheduleItemType result = new ScheduleItemType();
		result.setScheduleItemId(getId().getSoapId());
		Squad assignedSquad = getSquad();
		if(assignedSquad!=null) {
			result.setSquad(assignedSquad.getSoapType());
		}
		List<PlaceOfDisciplineType> soapPlaces = result.getDisciplinePlace();
		for(DisciplinePlaceDisciplineMapper place: getDisciplinePlace()) {
			soapPlaces.add(place.getSoapType());
		}
		// The start time always gets a value, falling back to now, while a null planned end stays
		// null.
		result.setTime(convertDate(getStartTime()));
		result.setPlannedEnd(getPlannedEnd() == null ? null : convertDate(getPlannedEnd()));
		result.setPrinted(isPrinted());
		return result;
	}

	@Override
	public int compareTo(SquadScheduleItem oth) {
		// Null start times sort after any set time.
		int compareTo = Comparator.nullsLast(Comparator.<Date>naturalOrder()).compare(getStartTime(), oth.getStartTime());
		if(compareTo==0) {
			// On equal times, an item without a squad sorts after one with a squad, and two squads
			// compare by order index. Two null squads keep 0 and go on to the places.
			if(getSquad()==null) {
				if(oth.getSquad() != null) {
					return 1;
				}
			}else {
				if(oth.getSquad() == null) {
					return -1;
				}else {
					compareTo = getSquad().compareTo(oth.getSquad());
				}
			}
			if(compareTo==0) {
				// Next, fewer places sort first. With equal counts, sorted copies of both lists
				// are compared element by element, so stored order does not matter and the first
				// unequal pair decides.
				compareTo =  Integer.valueOf(getDisciplinePlace().size()).compareTo(oth.getDisciplinePlace().size());
				if(compareTo==0) {
					List<DisciplinePlaceDisciplineMapper> sortedList = new ArrayList<DisciplinePlaceDisciplineMapper>(getDisciplinePlace());
					Collections.sort(sortedList);
					List<DisciplinePlaceDisciplineMapper> sortedListOth = new ArrayList<DisciplinePlaceDisciplineMapper>(oth.getDisciplinePlace());
					Collections.sort(sortedListOth);
					for(int i=0; i<getDisciplinePlace().size(); i++) {
						compareTo = sortedList.get(i).compareTo(sortedListOth.get(i));
						if(compareTo!=0) {
							return compareTo;
						}
					}
					return compareTo;
				}
			}
		}
		return compareTo;
	}

}

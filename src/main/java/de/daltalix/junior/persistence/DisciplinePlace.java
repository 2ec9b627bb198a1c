/*
 * Persistent place where disciplines of one competition are held, with a name, comment, type id
 * and index within that type. Its capacity is given either as a maximum group size or as an
 * explicit lane list; setting one clears the other. Equality uses competition and name.
 * fillSoapDataType fills the common place data for two SOAP views: the full view adds the
 * associated disciplines fetched from the persistence provider, the light view does not. compareTo
 * orders places by type index, then by name.
 */
package de.daltalix.junior.persistence;

import de.daltalix.daltalix.junior.DisciplinType;
import de.daltalix.daltalix.junior.DisciplinePlaceInfoDataType;
import de.daltalix.daltalix.junior.DisciplinePlaceLightType;
import de.daltalix.daltalix.junior.DisciplinePlaceType;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.persistence.core.ApjDataBaseObject;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;
import de.daltalix.junior.persistence.jaxb.IDAdapter;
import de.daltalix.junior.tools.BigIntegerTool;
import de.daltalix.junior.tools.CharTool;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.persistence.annotations.Cache;
import org.eclipse.persistence.config.CacheIsolationType;

/**
 * Represents a location (or line) on which disciplines are run.
 *
 */
@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
@Entity(name = "DisciplinePlace")
@Cache(isolation = CacheIsolationType.ISOLATED)
public class DisciplinePlace implements ApjDataBaseObject, Comparable<DisciplinePlace> {

    @XmlAttribute
    @XmlID
    @XmlJavaTypeAdapter(IDAdapter.class)
    @Id
    @GeneratedValue(strategy = GenerationType.TABLE)
    private Long id = 0L;

    @Column(name = "NAME")
    private String name;

    @Column(name = "COMMENT")
    private String comment;

    @Column(name = "TYPE_ID")
    private String typeId;

    @Column(name = "INDEX_IN_TYPE")
    private Integer typeIndex;

    @Column(name = "MAX_GROUP_SIZE")
    private Integer maxGroupSize;

    /**
     * Stored as an element collection; it is cleared by setMaxGroupSize and in turn clears
     * maxGroupSize when set.
     */
    @Column(name = "AVAILABLE_LANES")
    @ElementCollection
    private List<Integer> availableLanes;

    /**
     * In XML the competition appears as a reference to its ID.
     */
    @XmlIDREF
    @ManyToOne
    @JoinColumn(name = "COMP_ID")
    private Competition competition;

    /**
     * The name is validated through setName; the competition is stored unchecked.
     */
    public DisciplinePlace(Competition competition, String name) throws PersistenceException {
        this.competition = competition;
        setName(name);
    }

    DisciplinePlace() {
    }

    /**
     * Two places are equal when their competitions are equal, which compares competition names,
     * and their names are equal; Objects.equals accepts two null names.
     */
    public boolean equals(Object obj) {
        if (obj instanceof DisciplinePlace) {
            return ((DisciplinePlace) obj).competition.equals(competition)
                    && Objects.equals(((DisciplinePlace) obj).getName(), getName());
        }
        return false;
    }

    /**
     * Built from name and competition hash, both name-based like equals.
     */
    public int hashCode() {
        return getName().hashCode() ^ competition.hashCode();
    }

    public String getName() {
        return name;
    }

    /**
     * The stored name is the cleaned one; a name that is empty after cleaning is rejected.
     */
    public void setName(String name) throws PersistenceException {
        String cleanName = CharTool.removeIllegalChars(name);
        if (cleanName == null || "".equals(cleanName))
            throw new PersistenceException(KnownExceptions.EMPTY_DISC_PLACE_NAME);
        this.name = cleanName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Competition getCompetition() throws PersistenceException {
        return competition;
    }

    public ID getId() {
        return new ID(id);
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public Integer getTypeIndex() {
        return typeIndex;
    }

    public void setTypeIndex(Integer typeIndex) {
        this.typeIndex = typeIndex;
    }

    public Integer getMaxGroupSize() {
        return maxGroupSize;
    }

    /**
     * Choosing a group size drops any lane list, so at most one capacity form is set.
     */
    public void setMaxGroupSize(Integer maxGroupSize) {
        this.maxGroupSize = maxGroupSize;
        this.availableLanes = null;
    }

    public List<Integer> getAvailableLanes() {
        return availableLanes;
    }

    /**
     * Choosing explicit lanes drops the group size, the reverse of setMaxGroupSize.
     */
    public void setAvailableLanes(List<Integer> availableLanes) {
        this.availableLanes = availableLanes;
        this.maxGroupSize = null;
    }

    /**
     * Needs the persistence provider to find the disciplines assigned to this place; they are
     * copied, sorted by their natural order and added after the common fields.
     */
    public DisciplinePlaceType getSoapType() throws PersistenceException {
        DisciplinePlaceType result = new DisciplinePlaceType();
        fillSoapDataType(result);
        result.setDisciplinePlaceId(getId().getSoapId());
        List<DisciplinType> associatedDisciplines = result.getAssociatedDisciplines();
        List<Disciplin> disciplinesForPlace = new ArrayList<>(
                PersistenceProviderImpl.getInstance().getDisciplinesForPlace(this));
        Collections.sort(disciplinesForPlace);
        for (Disciplin disc : disciplinesForPlace) {
            associatedDisciplines.add(disc.getSoapType());
        }
        return result;
    }

    /**
     * Carries only the place's own data, without fetching its disciplines.
     */
    public DisciplinePlaceLightType getLightSoapType() {
        DisciplinePlaceLightType result = new DisciplinePlaceLightType();
        fillSoapDataType(result);
        result.setDisciplinePlaceId(getId().getSoapId());
        return result;
    }

    private void fillSoapDataType(DisciplinePlaceInfoDataType dataType) {
        dataType.setName(getName());
        dataType.setComment(getComment());
        dataType.setTypeId(getTypeId());
        dataType.setIndexInType(BigIntegerTool.toNullOrBigInteger(getTypeIndex()));
        dataType.setMaxGroupSize(BigIntegerTool.toNullOrBigInteger(getMaxGroupSize()));
        // Without a lane list the result's lane list is left untouched.
        List<Integer> availableLanes = getAvailableLanes();
        if (availableLanes != null) {
            List<BigInteger> availableLanesResult = dataType.getAvailableLanes();
            // Sorted on a copy so the entity's own list keeps its order; lanes [5, 1, 3] are
            // written as 1, 3, 5.
            List<Integer> sortedLanes = new ArrayList<>(availableLanes);
            Collections.sort(sortedLanes);
            for (Integer lane : sortedLanes) {
                availableLanesResult.add(BigIntegerTool.toNullOrBigInteger(lane));
            }
        }

    }

    /**
     * Places with a type index come before those without; equal indices, or two missing indices,
     * fall back to the name. Example: indices 2 and 1 put the index-1 place first, and two places
     * without an index sort alphabetically by name.
     */
    @Override
    public int compareTo(DisciplinePlace oth) {
        int comp = 0;
        if (getTypeIndex() != null) {
            if (oth.getTypeIndex() == null)
                return -1;
            comp = getTypeIndex().compareTo(oth.getTypeIndex());
        } else {
            if (oth.getTypeIndex() != null)
                return 1;
            comp = 0;
        }
        if (comp == 0) {
            comp = getName().compareTo(oth.getName());
        }
        return comp;
    }

}

/*
 * Writes one competition and the database objects tied to it into an XML document through JAXB,
 * and reads such a document back as new database rows. The propOrder list fixes both the XML
 * element order and the order in which ApjDbList fields are filled on export and persisted on
 * import, so later lists can build on earlier ones. Export fetches each list by its retrieval
 * type, collects UiInfos on the way and marshals the result. Import unmarshals, creates a fresh
 * competition, persists the lists in order and rewrites ID references through a shared map of file
 * ids to new ids.
 */
package de.daltalix.junior.persistence.jaxb;

import de.daltalix.daltalix.programinfo.GenericApjVersion;
import de.daltalix.exceptions.ApjRuntimeException;
import de.daltalix.junior.businessobjects.ResultProvider;
import de.daltalix.junior.persistence.AgeClass;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.AthleteRegistration;
import de.daltalix.junior.persistence.Bib;
import de.daltalix.junior.persistence.Club;
import de.daltalix.junior.persistence.Competition;
import de.daltalix.junior.persistence.DiscListAthleteMapper;
import de.daltalix.junior.persistence.DiscListTeamMapper;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.DisciplinList;
import de.daltalix.junior.persistence.DisciplineGroup;
import de.daltalix.junior.persistence.DisciplinePlace;
import de.daltalix.junior.persistence.DisciplinePlaceDisciplineMapper;
import de.daltalix.junior.persistence.GlobalParameter;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.ResAggInputMapperDisc;
import de.daltalix.junior.persistence.ResAggInputMapperResAgg;
import de.daltalix.junior.persistence.ResAggParameter;
import de.daltalix.junior.persistence.Result;
import de.daltalix.junior.persistence.ResultAggregator;
import de.daltalix.junior.persistence.ResultAthleteMapper;
import de.daltalix.junior.persistence.ResultBibMapper;
import de.daltalix.junior.persistence.ResultLaneMapper;
import de.daltalix.junior.persistence.ResultTeamMapper;
import de.daltalix.junior.persistence.Squad;
import de.daltalix.junior.persistence.SquadDiscMapper;
import de.daltalix.junior.persistence.SquadScheduleItem;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.TeamRegistration;
import de.daltalix.junior.persistence.UiInfo;
import de.daltalix.junior.persistence.core.ApjDataBaseObject;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;
import de.daltalix.junior.uistorage.CompetitionIdCollection;
import de.daltalix.programinfo.webservice.ProgrammInfoIntermediateLayer;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.ServletContext;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * getCompFields reads propOrder as well as JAXB, so moving a name here changes processing order
 * too: squadDiscMappers, the resAgg lists, the registration lists and the discipline list mappers
 * read lists filled before them, and the two UI lists sit last so their references are mapped
 * after everything else is imported.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
@XmlType(propOrder = {
		"softwareVersion",
		"competition",
		"globalParameters",
		"ageClasses",
		"clubs",
		"teams",
		"athletes",
		"bibs",
		"disciplins",
		"squads",
		"squadDiscMappers",
		"resAggs",
		"resAggParameters",
		"resAggInputMapperDiscs",
		"resAggInputMapperResAggs",
		"disciplinLists",
		"disciplinListAthleteMappers",
		"disciplinListTeamMappers",
		"results",
		"resAthMappers",
		"resTeamMappers",
		"resBibMappers",
		"resLaneMappers",
		"disciplinePlaces",
		"disciplineGroups",
		"disciplinePlaceDisciplinMappers",
		"squadDiscPlaceMapper",
		"athleteRegistration",
		"teamRegistration",
		"uiIdCollection",
		"uiInfos"
		})
public class XmlCompetition {
	
	// Set from the backend version at export; it carries no ApjDbList annotation, so the export
	// and import loops never touch it.
	@XmlElement
	private GenericApjVersion softwareVersion;
	
	// The competition itself; on import it is renamed, redated, given a new id and merged, and it
	// is the object returned.
	@XmlElement 
	private Competition competition;
	
	// Filled as a side effect while other lists are exported, never by the retrieval switch; on
	// import its objects remap their own ID references and may be dropped.
	@ApjDbList(getBy = RetrievalType.UI_INFO, objectHandledIdRef=true, templateRelevant=true)
	@XmlElement
	List<UiInfo> uiInfos;
	
	// Only templateRelevant lists are filled by a template export; the others stay null, are not
	// written, and are skipped on import.
	@ApjDbList(templateRelevant=true)
	@XmlElement
	List<AgeClass> ageClasses;
	
	@ApjDbList()
	@XmlElement
	List<Club> clubs;
	
	@ApjDbList(objectHandledIdRef=true, templateRelevant=true)
	@XmlElement
	List<CompetitionIdCollection> uiIdCollection;
	
	@ApjDbList(templateRelevant=true)
	@XmlElement
	List<GlobalParameter> globalParameters;
	
	@ApjDbList(getBy = RetrievalType.APJBASE)
	@XmlElement
	List<Team> teams;
	
	@ApjDbList()
	@XmlElement
	List<Athlete> athletes;
	
	@ApjDbList(getBy = RetrievalType.APJBASE)
	@XmlElement
	List<Bib> bibs;
	
	@ApjDbList(templateRelevant=true)
	@XmlElement
	List<Disciplin> disciplins;
	
	@ApjDbList()
	@XmlElement
	List<Squad> squads;
	
	// Built by iterating disciplins, so it must stay after disciplins in propOrder.
	@ApjDbList(getBy = RetrievalType.SQUAD_DISC_MAPPER)
	@XmlElement
	List<SquadDiscMapper> squadDiscMappers;
	
	// Collected by walking aggregator outputs from each exported discipline; the parameter and
	// input-mapper lists after it iterate this list.
	@ApjDbList(getBy = RetrievalType.RES_AGG, templateRelevant=true)
	@XmlElement
	List<ResultAggregator> resAggs;

	@ApjDbList(getBy = RetrievalType.RES_AGG_PARAM, templateRelevant=true)
	@XmlElement
	List<ResAggParameter> resAggParameters;
	
	@ApjDbList(getBy = RetrievalType.RES_AGG_MAPPER_DISC, templateRelevant=true)
	@XmlElement
	List<ResAggInputMapperDisc> resAggInputMapperDiscs;

	@ApjDbList(getBy = RetrievalType.RES_AGG_MAPPER_RESAGG, templateRelevant=true)
	@XmlElement
	List<ResAggInputMapperResAgg> resAggInputMapperResAggs;
	
	@ApjDbList(getBy = RetrievalType.APJBASE)
	@XmlElement
	List<DisciplinList> disciplinLists;
	
	@ApjDbList(getBy = RetrievalType.DISC_LIST_ATH_MAPPER)
	@XmlElement
	List<DiscListAthleteMapper> disciplinListAthleteMappers;
	
	@ApjDbList(getBy = RetrievalType.DISC_LIST_TEAM_MAPPER)
	@XmlElement
	List<DiscListTeamMapper> disciplinListTeamMappers;
	
	@ApjDbList(getBy = RetrievalType.APJBASE)
	@XmlElement
	List<Result> results;
	
	@ApjDbList(getBy = RetrievalType.APJBASE)
	@XmlElement
	List<ResultAthleteMapper> resAthMappers;
	
	@ApjDbList(getBy = RetrievalType.APJBASE)
	@XmlElement
	List<ResultTeamMapper> resTeamMappers;

	@ApjDbList(getBy = RetrievalType.APJBASE)
	@XmlElement
	List<ResultBibMapper> resBibMappers;
	
	@ApjDbList(getBy = RetrievalType.APJBASE)
	@XmlElement
	List<ResultLaneMapper> resLaneMappers;
	
	@ApjDbList(getBy = RetrievalType.APJBASE, templateRelevant=true)
	@XmlElement
	List<DisciplinePlace> disciplinePlaces;

	@ApjDbList(getBy = RetrievalType.APJBASE, templateRelevant=true)
	@XmlElement
	List<DisciplineGroup> disciplineGroups;
	
	@ApjDbList(getBy = RetrievalType.APJBASE, templateRelevant=true)
	@XmlElement
	List<DisciplinePlaceDisciplineMapper> disciplinePlaceDisciplinMappers;
	
	@ApjDbList(getBy = RetrievalType.APJBASE)
	@XmlElement
	List<SquadScheduleItem> squadDiscPlaceMapper;

	// Both registration lists run the same per-discipline query and keep the results matching
	// their element class.
	@ApjDbList(getBy = RetrievalType.REGISTRATION_MAPPER)
	@XmlElement
	List<AthleteRegistration> athleteRegistration;

	@ApjDbList(getBy = RetrievalType.REGISTRATION_MAPPER)
	@XmlElement
	List<TeamRegistration> teamRegistration;
	
	
	
	// One marshaller and one unmarshaller for the whole class; JAXB does not make them
	// thread-safe, so each use below synchronizes on the instance.
	private static Marshaller marshaller = null;
	private static Unmarshaller unmarshaller = null;
	static {
		JAXBContext jaxbContext;
		try {
			jaxbContext = JAXBContext.newInstance(XmlCompetition.class);
			marshaller = jaxbContext.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
			unmarshaller = jaxbContext.createUnmarshaller();
		} catch (JAXBException e) {
			// Throwing here makes class initialization fail, so no export or import can run at
			// all.
			throw new RuntimeException("There was a problem creating a JAXBContext object for formatting the object to XML.", e);
		}
		
	}
	// No-arg constructor used by JAXB when unmarshalling; it leaves every list null.
	protected XmlCompetition() {};
	
	// uiInfos is created up front because prepareClassesForExport appends to it before and during
	// the field loop; all other lists are assigned by that loop.
	private XmlCompetition(Competition com, GenericApjVersion softwareVersion) {
		this.competition = com;
		
		this.uiInfos = new ArrayList<UiInfo>();
		this.softwareVersion = softwareVersion;
	}
	
	// Returns the ApjDbList fields in propOrder sequence, checking that each is a List whose
	// element type is an ApjDataBaseObject subclass. Names without an ApjDbList field, such as
	// softwareVersion and competition, are passed over. With justTemplate true, fields not marked
	// templateRelevant are left out: teams is dropped while disciplins is kept.
	private static List<OrderedField> getCompFields(Boolean justTemplate) throws ApjRuntimeException {
		List<OrderedField> fields = new ArrayList<>();
		XmlType orderAnnotation = XmlCompetition.class.getAnnotation(XmlType.class);
		for(String fieldName : orderAnnotation.propOrder()) {
			for(Field f : XmlCompetition.class.getDeclaredFields()) {
				if(f.getName().equals(fieldName)) {
					
					ApjDbList annotation = f.getAnnotation(ApjDbList.class);
					if(annotation != null) {
						if(!List.class.isAssignableFrom(f.getType())) {
							throw new ApjRuntimeException(new ClassCastException("Internal Error: Fields annotated as 'ApjDbList' must be a subclass java.util.List"));
						}
						if(justTemplate && !annotation.templateRelevant()) {
							// Leaves the inner loop without adding, so this field is excluded from
							// a template run.
							break;
						}
						// Reads the element type from the declared generic type; List<Team> yields
						// Team.class, the class later queried on export.
						ParameterizedType listType = (ParameterizedType) f.getGenericType();
						Type t = listType.getActualTypeArguments()[0];
						if(!(t instanceof Class)) {
							throw new ApjRuntimeException(new ClassCastException("Internal Error: Fields annotated as 'ApjDbList' must be a List of a subclass of 'ApjDataBaseObject', but is not a class"));
						}
						if(!ApjDataBaseObject.class.isAssignableFrom((Class<?>) t)) {
							throw new ApjRuntimeException(new ClassCastException("Internal Error: Fields annotated as 'ApjDbList' must be a List of a subclass of 'ApjDataBaseObject', but is of type: " + t.getTypeName()));
						}
						fields.add(new OrderedField(annotation.getBy(), annotation.objectHandledIdRef(), f, ((Class<?>) t)));
					}
					// Field names are unique, so the scan stops at the first match whether or not
					// the field was added.
					break;
				}
			}
		}	
		return fields;
	}
	
	private void timeSpendStamp(String s) {
	}
	@SuppressWarnings("unchecked")
	private void prepareClassesForExport(List<OrderedField> exportFields) throws PersistenceException {
		// The competition's own UiInfos go first, into the list made by the constructor.
		prePrepareUiInfoExport(competition);
		Set<ID> usedIds = new HashSet<>();
		usedIds.add(competition.getId());
		for(OrderedField exportField : exportFields) {

			List<ApjDataBaseObject> objectsToExport = null;
			switch (exportField.getRetrievalType()) {
			case COMPETITION:{
				objectsToExport = PersistenceProviderImpl.getInstance().getDatabaseObjects(exportField.getFieldClazz(), competition, false);
				break;
			}
			// Loads every object of the class and removes those whose getCompetition differs from
			// the exported one; the returned list must support iterator.remove.
			case APJBASE: {
				objectsToExport = PersistenceProviderImpl.getInstance().getDatabaseObjects(exportField.getFieldClazz(), false);
				Iterator<ApjDataBaseObject> iterator = objectsToExport.iterator();
				while(iterator.hasNext()) {
					if(!competition.equals(iterator.next().getCompetition())) {
						iterator.remove();
					}
				}
				break;
			}
			// Relies on disciplins having been set by an earlier field; with no disciplines the
			// list stays empty.
			case SQUAD_DISC_MAPPER: {
				objectsToExport = new ArrayList<ApjDataBaseObject>();
				for(Disciplin disciplin : disciplins) {
					objectsToExport.addAll(PersistenceProviderImpl.getInstance().getSquadList(disciplin));
				}
				break;
			}
			// The set collapses aggregators reachable from several disciplines into one entry, so
			// the exported order is that of a HashSet.
			case RES_AGG: {
				objectsToExport = new ArrayList<ApjDataBaseObject>();
				Set<ResultAggregator> resAggs = new HashSet<ResultAggregator>();
				for(Disciplin d : this.disciplins) {
					addResAggTree(resAggs, d);
				}
				objectsToExport.addAll(resAggs);
				break;
			}
			// Iterates this.resAggs, the field assigned by the RES_AGG step, not the local set of
			// that case.
			case RES_AGG_PARAM: {
				objectsToExport = new ArrayList<ApjDataBaseObject>();
				for(ResultAggregator resAgg : this.resAggs) {
					objectsToExport.addAll(PersistenceProviderImpl.getInstance().getResAggParams(resAgg));
				}
				break;
			}
			case DISC_LIST_ATH_MAPPER: {
				objectsToExport = new ArrayList<ApjDataBaseObject>();
				for(Athlete a : this.athletes) {
					objectsToExport.addAll(PersistenceProviderImpl.getInstance().getDisciplinList(a,Optional.empty()));
				}
				break;
			}
			case DISC_LIST_TEAM_MAPPER: {
				objectsToExport = new ArrayList<ApjDataBaseObject>();
				for(Team t : this.teams) {
					objectsToExport.addAll(PersistenceProviderImpl.getInstance().getDisciplinList(t,Optional.empty()));
				}
				break;
			}
			case RES_AGG_MAPPER_DISC: {
				objectsToExport = new ArrayList<ApjDataBaseObject>();
				for(ResultAggregator resAgg : this.resAggs) {
					objectsToExport.addAll(PersistenceProviderImpl.getInstance().getConnectedResAggInputMappersDisc(resAgg));
				}
				break;
			}
			case RES_AGG_MAPPER_RESAGG: {
				objectsToExport = new ArrayList<ApjDataBaseObject>();
				for(ResultAggregator resAgg : this.resAggs) {
					objectsToExport.addAll(PersistenceProviderImpl.getInstance().getConnectedResAggInputMappersResAgg(resAgg));
				}
				break;
			}
			// Keeps registrations whose runtime class is the field's element class or a supertype
			// of it, so the athlete and team registration fields each filter the same
			// per-discipline query.
			case REGISTRATION_MAPPER: {
				objectsToExport = new ArrayList<ApjDataBaseObject>();
				for(Disciplin disc : this.disciplins) {
					objectsToExport.addAll(
							PersistenceProviderImpl.getInstance().getRegistrations(disc).
								stream().
								filter(obj -> obj.getClass().isAssignableFrom(exportField.getFieldClazz())).
								collect(Collectors.toList()));
				}
				break;
			}
			// uiInfos has no query of its own: it already holds what prePrepareUiInfoExport
			// gathered, and continue skips the checks and the reflective set so that list is not
			// replaced.
			case UI_INFO: {
				continue;
			}
			}

			timeSpendStamp("Object raw " + exportField.getFieldClazz().getSimpleName());
			// Still null only when the switch has no case for the retrieval type.
			if(objectsToExport == null) {
				throw new RuntimeException("Internal Error in Export: Not implemented RetrievalType");
			}
			// All ids of the list are gathered before any references are checked, so objects
			// within one list may refer to each other.
			for(ApjDataBaseObject obj : objectsToExport) {
				try {
					usedIds.add(obj.getId());
				} catch (Exception e) {
					
				}
			}
			for(ApjDataBaseObject obj : objectsToExport) {
				if(obj instanceof IdReferenceObject) {
					for(ID id : ((IdReferenceObject)obj).getReferencedIDs()) {
						if(!usedIds.contains(id)) {
							System.err.println("Warning: Unsatisfied ID reference of '" + obj.getName() + "' in exporting competition: '" + id.getId() + "' cannot be found in export set"); 
						}
					}
				}
			}
			// Gathers the UiInfos of this field's objects into uiInfos, which is written last.
			if(exportField.canHaveUiInfo()) {
				for(ApjDataBaseObject obj : objectsToExport) {
					prePrepareUiInfoExport(obj);
				}
				timeSpendStamp("Object UiInfos " + exportField.getFieldClazz().getSimpleName());
			}
			
			try {
				// Assigns the fetched list to the field by reflection; this is where each
				// ApjDbList field gets its value.
				exportField.getField().set(this, objectsToExport);
			} catch (Exception e) {
				throw new RuntimeException("Internal Error setting ApjDbList-Annotated field, check permission. private?", e);
			}
		}
	}

	// Adds every non-cup aggregator reachable through output links from provider, depth first. A
	// cup aggregator is neither added nor descended into, so aggregators reached only through one
	// are left out; the set keeps each aggregator once even when several paths reach it.
	private void addResAggTree(Set<ResultAggregator> objectsToExport, ResultProvider provider) throws PersistenceException {
		Set<ResultAggregator> connectedResAggOutputs = PersistenceProviderImpl.getInstance().getConnectedResAggOutputs(provider);
		for(ResultAggregator resAgg: connectedResAggOutputs) {
			if(resAgg.isCupAggregator()) {
				continue;
			}
			objectsToExport.add(resAgg);
			addResAggTree(objectsToExport, resAgg);
		}
	}

	// Appends the UiInfos stored for obj to this object's uiInfos list.
	private void prePrepareUiInfoExport(ApjDataBaseObject obj) throws PersistenceException {
		this.uiInfos.addAll(PersistenceProviderImpl.getInstance().
				getUiInfos(obj));
	}

	// Writes competition to os as XML. asTemplate must not be null because it is unboxed; when
	// true, the passed competition object itself is renamed and its date cleared before export,
	// and only templateRelevant lists are gathered. The version written comes from the servlet
	// context.
	public static void exportCompetition(OutputStream os, Competition competition, Boolean asTemplate, ServletContext servletContext) throws JAXBException, PersistenceException, ApjRuntimeException {
		// Runs the persistence layer's transaction check with false before any reads; import
		// passes true.
		PersistenceProviderImpl.getInstance().checkTransaction(false);
		
		if(asTemplate) {
			competition.setName("Competition Template");
			competition.setDate(null);
		}
		XmlCompetition xmlComp = new XmlCompetition(competition, ProgrammInfoIntermediateLayer.getBackendVersion(servletContext));
		
		List<OrderedField> compFields = getCompFields(asTemplate);
		xmlComp.prepareClassesForExport(compFields);
		
		synchronized (marshaller) {
			marshaller.marshal(xmlComp, os);
		}
	}

	// Creates a new competition from the XML in is; a null competitionName or date takes the value
	// stored in the file. Failures after the new competition is created are rethrown as
	// ApjRuntimeException. The object returned is the unmarshalled competition after merging, not
	// the one createCompetition returned.
	public static Competition importCompetition(InputStream is, String competitionName, Date date) throws JAXBException, PersistenceException, ApjRuntimeException {

		PersistenceProviderImpl.getInstance().checkTransaction(true);
		
		// Maps each id found in the file to the id of its persisted copy; it starts with the
		// competition and grows as objects of UiInfo-capable fields are imported.
		Map<ID, ID> idMap = new HashMap<>();
		// a competition file has no DOCTYPE: one is refused, so no entity is expanded or fetched
		Object object;
		try {
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			parserFactory.setNamespaceAware(true);
			parserFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			synchronized (unmarshaller) {
				object = unmarshaller.unmarshal(new SAXSource(parserFactory.newSAXParser().getXMLReader(), new InputSource(is)));
			}
		} catch (ParserConfigurationException | SAXException e) {
			// Parser setup and parse errors are rethrown as JAXBException, the type this method
			// declares.
			throw new JAXBException(e);
		}
		// A well-formed document with some other root element is rejected here.
		if(!(object instanceof XmlCompetition)) {
			throw new RuntimeException("Wrong XML format, not a Competition");
		}
		XmlCompetition xmlComp = (XmlCompetition) object;
		
		String newCompName = competitionName;
		if(newCompName == null) {
			newCompName = xmlComp.competition.getName();
		}
		Competition newImportedCompetition = PersistenceProviderImpl.getInstance().createCompetition(newCompName, date == null ? xmlComp.competition.getDate() : date);
		idMap.put(xmlComp.competition.getId(),newImportedCompetition.getId());
		try {
			// give the unmarshalled competition the negated id of the newly created one before merging
			Field idField = Competition.class.getDeclaredField("id");
			idField.setAccessible(true);
			idField.set(xmlComp.competition, -newImportedCompetition.getId().getId());
			idField.setAccessible(false);
			// Must be set before importClasses, which calls initCustomIds on it for every list.
			xmlComp.newImportedCompetition = newImportedCompetition;
			// Copies the name and date actually stored, so the merged competition matches the
			// created one.
			xmlComp.competition.setName(newImportedCompetition.getName());
			xmlComp.competition.setDate(newImportedCompetition.getDate());
			
			PersistenceProviderImpl.getInstance().mergeImportCompetition(xmlComp.competition);
			
			// Imports every ApjDbList field, not just template ones; lists absent from the file
			// are null and skipped.
			xmlComp.importClasses(getCompFields(false), idMap);
		} catch (Exception e) {
			throw new  ApjRuntimeException(e);
		}
		
		return xmlComp.competition;
	};
	
	// Kept out of the XML; set only during import.
	@XmlTransient
	private Competition newImportedCompetition;

	// Persists each list in field order. For objectHandledIdRef lists, each object first rewrites
	// its references through idMap and is removed when mapIds returns false; idMap only holds ids
	// of objects already imported, and those two lists are last in propOrder. Any failure,
	// including the internal type checks, is rethrown as ApjRuntimeException.
	private void importClasses(List<OrderedField> compImportFields, Map<ID, ID> idMap) throws PersistenceException, ApjRuntimeException {

		for(OrderedField importField : compImportFields) {
			try {
				Object dbObjects = importField.getField().get(this);
				if(dbObjects == null){
					continue;
				}
				if(!(dbObjects instanceof List)) {
					throw new RuntimeException("Internal error in Import: All import fields must be of type List.");
				}
				List<?> objectList = (List<?>) dbObjects;
				//new id mapping
				if(importField.getObjectHandledIdRef()) {
					for(Iterator<?> iterator = objectList.iterator() ;iterator.hasNext();) {
						Object iro = iterator.next();
						if(!(iro instanceof IdReferenceObject)) {
							throw new RuntimeException("Internal error in Import: Import field '" + importField.getField().getName() + 
									"' is marked as objectHandledIdRef and therefore must be a List of objects implementing IdReferenceObject.");
						}
						if(!((IdReferenceObject)iro).mapIds(idMap)) {
							iterator.remove();
						}
					}
				}
				
				// Called on the whole list after ID mapping, so objects dropped by mapIds are not
				// passed in.
				newImportedCompetition.initCustomIds(objectList);
				
				for(Object obj : objectList) {
					if(!(obj instanceof ApjDataBaseObject)) {
						throw new RuntimeException("Internal error in Import: Import field '" + importField.getField().getName() + "' must be a List of ApjDataBaseObject.");
					}
					importApjDataBaseObject((ApjDataBaseObject)obj, idMap, importField.canHaveUiInfo());
				}
			} catch (Exception e) {
				throw new ApjRuntimeException(e);
			}
		}
	}

	// Persists obj and, for fields that can have UiInfos, records its id read before and after
	// persisting, so later references to the file's id find the new one. Objects of other fields
	// add nothing to idMap.
	void importApjDataBaseObject(ApjDataBaseObject obj, Map<ID, ID> idMap, boolean canHaveUiInfo) throws ApjRuntimeException {
		ID id = null;
		if(canHaveUiInfo) {
			id = obj.getId();
		}
		PersistenceProviderImpl.getInstance().persistImportDBObject(obj);
		if(canHaveUiInfo) {
			idMap.put(id, obj.getId());
		}
	}

}

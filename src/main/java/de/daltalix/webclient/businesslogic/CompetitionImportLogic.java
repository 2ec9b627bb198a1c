/*
 * Turns one portal event, with its competitions, discipline groups and disciplines, into age
 * classes, disciplines, result-aggregator trees, discipline places and schedule entries on the
 * competition management, data retrieval and discipline setup ports. The constructor indexes the
 * WKA type configuration by sport and discipline type. createCompetitions walks each competition:
 * it creates an age class, then builds each discipline from an XML template on the classpath, and
 * wires aggregator trees from discipline to group evaluation to overall evaluation by matching
 * reference labels. The returned ImportedDiscipline list goes to createDefaultDisciplinePlaces,
 * which stores place ids on the entries, and then to createDefaultSchedule. Static helpers map
 * event fields to metadata values and parse stored metadata UI infos back.
 */
package de.daltalix.webclient.businesslogic;

import static de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions.ADAPT_XML_NOCOMP;
import static de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions.DIFF_MF_NOT_SUPPORTED_P1;
import static de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions.DISCTEMPL_LOAD_ERROR_P2;
import static de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions.INT_RESULT_ASSIGNMENT_TYPE_P1;
import static de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions.INT_UNKNOWN_FIELD_FORMAT_P1;
import static de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions.INT_UNKNOWN_SQUAD_ASSIGNMENT_TYPE_P1;
import static de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions.INVALID_COMP_CONFIG_EMPTY_DISCGROUP_P1;
import static de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions.INVALID_COMP_CONFIG_NO_DISC_P1;
import static de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions.INVALID_COMP_CONFIG_TEMPLATE_NOT_FOUND_P1;
import static de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions.INVALID_EXT_ID_FORMAT;
import static de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions.NOT_SUPPORTED_MODE_P2;
import static de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions.READ_DISC_INVGROUPSIZE_P2;
import static de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions.READ_DISC_INVWERT_P2;
import static de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions.READ_DISC_NOWERT_P2;
import static de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions.WKATYPE_ERR_P1;
import static de.daltalix.webclient.rest.portal.generated.model.Wettkampf.WettkampfModusEnum.DREIKAMPF_LEA;
import static de.daltalix.webclient.rest.portal.generated.model.Wettkampf.WettkampfModusEnum.MANNSCHAFTSMEHRKAMPF;
import static de.daltalix.webclient.rest.portal.generated.model.Wettkampf.WettkampfModusEnum.SONDERPROGRAMM;
import static de.daltalix.webclient.rest.portal.generated.model.Wettkampf.WettkampfModusEnum.VARIABEL;

import com.fasterxml.jackson.core.exc.StreamReadException;
import com.fasterxml.jackson.databind.DatabindException;

import de.daltalix.daltalix.junior.AgeClassInfoType;
import de.daltalix.daltalix.junior.AgeClassType;
import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.AssignResultAggregatorWarningType;
import de.daltalix.daltalix.junior.CompetitionInfoType;
import de.daltalix.daltalix.junior.CompetitionManagementPortType;
import de.daltalix.daltalix.junior.CompetitionType;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.daltalix.junior.DisciplinInfoType;
import de.daltalix.daltalix.junior.DisciplinSetupPortType;
import de.daltalix.daltalix.junior.DisciplinType;
import de.daltalix.daltalix.junior.DisciplineGroupInfoDataType;
import de.daltalix.daltalix.junior.DisciplinePlaceInfoDataType;
import de.daltalix.daltalix.junior.DisciplinePlaceType;
import de.daltalix.daltalix.junior.GlobalParametersInfoType;
import de.daltalix.daltalix.junior.GlobalParametersType;
import de.daltalix.daltalix.junior.IntegerConstraints;
import de.daltalix.daltalix.junior.PlaceOfDisciplineType;
import de.daltalix.daltalix.junior.ResultAggregatorInstanceInfoType;
import de.daltalix.daltalix.junior.ResultAggregatorInstanceType;
import de.daltalix.daltalix.junior.ResultAssignmentType;
import de.daltalix.daltalix.junior.ResultTableType;
import de.daltalix.daltalix.junior.ScheduleItemInfoDataType;
import de.daltalix.daltalix.junior.SquadAssignmentType;
import de.daltalix.daltalix.junior.SquadDisciplinePlaceType;
import de.daltalix.daltalix.junior.UiInfoKey;
import de.daltalix.daltalix.junior.UiInfoKeyValueIdPair;
import de.daltalix.daltalix.junior.UiInfoKeyValuePair;
import de.daltalix.interfaces.jtfo.ParticipantImportJTFO1_0;
import de.daltalix.junior.businessobjects.ResultUnit;
import de.daltalix.webclient.businesslogic.classes.AggTreeImportResult;
import de.daltalix.webclient.businesslogic.classes.DisciplinePlaceInfo;
import de.daltalix.webclient.businesslogic.classes.RefLabelMapping;
import de.daltalix.webclient.mappings.GeoEbene;
import de.daltalix.webclient.rest.exceptions.APJRestException;
import de.daltalix.webclient.rest.portal.generated.model.Disziplin;
import de.daltalix.webclient.rest.portal.generated.model.DisziplinGruppe;
import de.daltalix.webclient.rest.portal.generated.model.FieldFormat;
import de.daltalix.webclient.rest.portal.generated.model.Mannschaftsart;
import de.daltalix.webclient.rest.portal.generated.model.Ort;
import de.daltalix.webclient.rest.portal.generated.model.Veranstaltung;
import de.daltalix.webclient.rest.portal.generated.model.Wettkampf;
import de.daltalix.webclient.rest.services.data.MetaData;
import de.daltalix.webclient.rest.services.data.MetaDataType;
import de.daltalix.webclient.rest.services.data.results.SpecialResultMapping;
import de.daltalix.webclient.rest.services.data.results.SpecialResultMappingConfig;
import de.daltalix.webclient.rest.services.data.results.WKATypesConfig;
import de.daltalix.webclient.templates.ConnectionsType;
import de.daltalix.webclient.templates.DisciplinTemplateType;
import de.daltalix.webclient.templates.ExternalConnectionsType;
import de.daltalix.webclient.templates.ParametersType;
import de.daltalix.webclient.templates.ResultFormatType;
import de.daltalix.webclient.templates.ResultTemplateType;
import de.daltalix.webclient.templates.ResultTypeType;
import de.daltalix.webclient.tools.ConfigProvider;
import de.daltalix.webclient.tools.HeightList;
import de.daltalix.webclient.tools.HeightListHelper;
import de.daltalix.webclient.tools.WKANamingTool;
import de.daltalix.webclient.tools.Wettkampfklasse;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.ws.Holder;

/**
 * This class handles the import of all competitions and disciplines from a portal
 * event according to the JTFO 2023 templates. Before using it, a bare
 * {@link CompetitionType} needs to be created based on the event data (name,
 * competition date, etc.) by invoking
 * {@link #getCompetitionInfo(Veranstaltung)}. In order to create all needed
 * competitions and disciplines with their metadata, call
 * {@link #createCompetitions(CompetitionManagementPortType, DataRetrievalPortType, DisciplinSetupPortType)}.
 *
 * Subsequently, it requires to invoke {@link #addMetaData(CompetitionManagementPortType)}
 * to add the required meta data to the competition.
 *
 * As disciplines are created using the JTFO 2023 templates, it needs
 * to invoke {@link #createDefaultDisciplinePlaces(CompetitionManagementPortType, List)}
 * and {@link #createDefaultSchedule(CompetitionManagementPortType, DataRetrievalPortType, List)}
 * to finish the setup.
 *
 */
public class CompetitionImportLogic {

	/* Template names to create the result evaluation trees */
	private static final String TEMPLATE_VERSION_PREFIX = "JTFO2023_";
	/**
	 * Suffix of the overall evaluation template. getTemplateName puts the prefix, sport id and
	 * mode marker in front of it. For sport "SWI" in MANNSCHAFTSMEHRKAMPF mode this gives
	 * "JTFO2023_SWIGesamtwertung", which is loaded from
	 * "disciplinetemplates/JTFO2023_SWIGesamtwertung.art".
	 */
	private static final String RESULT_TEMPLATE_NAME = "Gesamtwertung";
	/**
	 * Suffix of the group evaluation template. It is loaded only for a group that has more than
	 * one discipline and for which a discipline group was created.
	 */
	private static final String DISCIPLINE_GROUP_TEMPLATE_NAME = "Disziplingruppenwertung";
	
	/* UIInfo keys */
	public static final String UI_INFO_DISCIPLINE_RESULT_TYPE = "Disciplin_ResultType";
	/**
	 * These keys are written per created discipline ID in createDisciplines. The result type and
	 * format values are the strings from convertResultType and convertResultFormat.
	 */
	public static final String UI_INFO_DISCIPLINE_RESULT_FORMAT = "Disciplin_ResultFormat";
	public static final String UI_INFO_DISCIPLINE_TYPE = "Disciplin_Type";
	public static final String UI_INFO_DISCIPLINE_EXT_ID = "Disciplin_External_Id";
	public static final String UI_INFO_DISCIPLINE_ANNOTATION = "Disciplin_Annotation";

	/**
	 * Written only for disciplines whose template result format is RF_HEIGHT, and only when a
	 * height list is found.
	 */
	public static final String UI_INFO_DISCIPLIN_HEIGHT_LIST = "Disciplin_HeightList";
	/**
	 * Written only when the discipline template defines a print-attempts value; the value is
	 * stored as its decimal string.
	 */
	public static final String UI_INFO_DISCIPLINE_PRINT_ATTEMPTS = "Disciplin_PrintAttempts";

	/**
	 * Stored on each created age class, holding the Wettkampfklasse id derived from the
	 * competition short name.
	 */
	public static final String UI_INFO_AGECLASS_WETTKAMPFKLASSE = "AgeClass_Wettkampfklasse";

	/**
	 * Metadata ids that addMetaData writes through MetaData; uiInfosToMetadata returns them as the
	 * keys of its map.
	 */
	public static final String SPORTART_ID = "sportartId";
	public static final String SQUAD_MODE = "squadMode";
	public static final String LEITUNG = "leitung";
	public static final String EBENEN_REGION = "ebenenRegion";
	public static final String GEO_EBENE_ID = "geoEbeneId";
	public static final String RUNDE = "runde";
	public static final String SAISON_ID = "saisonId";
	public static final String SAISON_NAME = "saisonName";
	public static final String JTFO_EVENT_ID = "JTFOEventId";
	public static final String COMPETITION_LOCATION = "CompetitionLocation";
	public static final String BEAUFTRAGTER = "beauftragter";
	/**
	 * Boolean metadata added as mandatory and editable; its display name comes from
	 * GeoEbene.getWertungString.
	 */
	public static final String RESULT_REGION_FILTER = "vregionFilterActive";

	//global parameter
	public static final String GLOBALPARAM_PENALTY_SECS = "Strafsekunden";
	/**
	 * Competition-wide parameter keys; createGlobalParams sets each to 1.0, the first for sport
	 * "SWI" and the second for "LEA".
	 */
	public static final String GLOBALPARAM_ELECTRONIC_TIMING = "Elektronische Zeitmessung";

	// internals
	private Veranstaltung portalEvent;
	/**
	 * Target competition; its ID is passed to every port call that creates or labels something at
	 * competition level.
	 */
	private CompetitionType comp;
	
	/**
	 * Sport id -> discipline type -> WKA type configuration, filled in the constructor and read by
	 * createDefaultDisciplinePlaces.
	 */
	private Map<String, Map<String, WKATypesConfig.WKATypeConfig>> wkaTypesConfigMap;

	/**
	 * Values for the ScheduleMode UI info on the competition, chosen per sport in
	 * createDefaultSchedule.
	 */
	public static final String UIINFO_SCHEDULE_MODE = "ScheduleMode";
	public static final String UIINFO_SCHEDULE_MODE_ORDER_ONLY = "OrderOnly";
	public static final String UIINFO_SCHEDULE_MODE_PLACES_AND_TIME = "PlacesAndTime";
	public static final String UIINFO_SCHEDULE_MODE_SQUAD_ORDER_ONLY = "SquadOrderOnly";

	/**
	 * Result record for one created discipline. It carries the port's discipline ID, the portal
	 * discipline and competition ids, the portal discipline type, the sort index and the squad
	 * flag. The place id stays null until createDefaultDisciplinePlaces assigns one.
	 */
	public static class ImportedDiscipline {
		private int id;
		/**
		 * extCSId is the portal discipline id and wkextCSid the portal competition id, as
		 * createDisciplines passes them.
		 */
		private long extCSId, wkextCSid;
		private String disciplineType;
		/**
		 * Position of the discipline inside its age class, counted from 0 across all groups of
		 * that competition.
		 */
		private Integer sortWkIndex;
		/**
		 * Null until a discipline place is created for this discipline.
		 */
		private Integer discPlaceId;
		/**
		 * True when the discipline's squad assignment is SCHEDULE_MATRIX; the LEA schedule leaves
		 * such disciplines out.
		 */
		private boolean squadMode;

		public ImportedDiscipline(int id, long extCSId, long wkextCSid, String disciplineType, Integer sortWkIndex, boolean squadMode) {
			this.id = id;
			this.extCSId = extCSId;
			this.wkextCSid = wkextCSid;
			this.disciplineType = disciplineType;
			this.sortWkIndex = sortWkIndex;
			this.discPlaceId = null;
			this.squadMode = squadMode;
		}

		public int getId() {
			return id;
		}

		public long getWkExtCSid() {
			return wkextCSid;
		}

		public long getExtCSId() {
			return extCSId;
		}

		public String getDisciplineType() {
			return disciplineType;
		}

		public Integer getSortWkIndex() {
			return sortWkIndex;
		}

		/**
		 * Called by createDefaultDisciplinePlaces after the place containing this discipline was
		 * created.
		 */
		public void setDisciplinePlace(int disciplinePlaceId) {
			this.discPlaceId = disciplinePlaceId;
		}
		
		public Integer getDiscPlaceId() {
			return discPlaceId;
		}

		public boolean isSquadMode() {
			return squadMode;
		}
	}

	/**
	 * One-minute step between consecutive entries of an order-only schedule.
	 */
	public final static Duration ORDER_SCHEDULE_STEP;
	/**
	 * Thirty-minute slot length for the LEA default schedule.
	 */
	public final static Duration DEFAULT_SCHEDULE_DURATION;

	/**
	 * Builds both durations once at class load; a failing DatatypeFactory becomes a
	 * RuntimeException, which makes the class unusable.
	 */
	static
	{
		try {
			ORDER_SCHEDULE_STEP = DatatypeFactory.newInstance().newDuration(true, 0, 0, 0, 0, 1, 0);
			DEFAULT_SCHEDULE_DURATION = DatatypeFactory.newInstance().newDuration(true, 0, 0, 0, 0, 30, 0);
		} catch (DatatypeConfigurationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Initializes the import logic for a given {@link Veranstaltung} and
	 * {@link CompetitionType}. After initialization,
	 * {@link #createCompetitions(CompetitionManagementPortType, DataRetrievalPortType, DisciplinSetupPortType)}
	 * needs to be invoked to import disciplines.
	 *
	 * @param portalEvent
	 * @param comp
	 * @throws DatabindException
	 * @throws IOException
	 * @throws StreamReadException
	 */
	public CompetitionImportLogic(Veranstaltung portalEvent, CompetitionType comp) throws StreamReadException, DatabindException, IOException {
		// The event and competition are kept for every later call, so one instance serves exactly
		// one import.
		this.portalEvent = portalEvent;
		this.comp = comp;
		this.wkaTypesConfigMap = new HashMap<>();
		// Inverts the WKA type list. A type listing sports [A, B] and discipline types [x, y]
		// yields A -> {x, y} and B -> {x, y}, all pointing to that same type.
		var wkaTypesConfig = ConfigProvider.getWKATypesConfig();
		for (var wkaType : wkaTypesConfig.getWkaTypes()) {
			for (var sportart : wkaType.getSportArtIds()) {
				var config = wkaTypesConfigMap.get(sportart);
				if (config == null) {
					config = new HashMap<>();
					wkaTypesConfigMap.put(sportart, config);
				}
				for (var discType : wkaType.getDisziplinTypen()) {
					// When two WKA types share a sport and discipline type, the one read later
					// replaces the earlier entry.
					config.put(discType, wkaType);
				}
			}
		}
	}

	/**
	 * Creates an initialized {@link CompetitionInfoType} from a given
	 * {@link Veranstaltung}.
	 *
	 * @param event - the {@link Veranstaltung} to import
	 * @return an initialized {@link CompetitionInfoType} representing the
	 *         competition
	 * @throws DatatypeConfigurationException
	 */
	public static CompetitionInfoType getCompetitionInfo(Veranstaltung event) throws DatatypeConfigurationException {
		// Only the name and the date are set; the date carries year, month and day without a time
		// zone.
		CompetitionInfoType ci = new CompetitionInfoType();
		ci.setName(event.getName());
		ci.setDate(convertDate(event));
		return ci;
	}

	/**
	 * Adds the JTFO 2023 meta data to the competition. It does not add metadata for
	 * athletes as this information will be dynamically needed depending on the
	 * disciplines.
	 *
	 * @param cm - the competition management port
	 * @throws ApException
	 */
	public void addMetaData(CompetitionManagementPortType cm) throws ApException {
		// Each line writes one metadata UI info on the competition. The two booleans are mandatory
		// and readonly, so identifying values such as ids, season and sport are readonly while
		// location, region, leader and commissioner stay editable.
		addUiInfo(cm, COMPETITION_LOCATION, "Veranstaltungsort", mapLocation(portalEvent), true, false, MetaDataType.STRING);
		addUiInfo(cm, JTFO_EVENT_ID, "Veranstaltungsnummer", mapEventId(portalEvent), true, true, MetaDataType.NN_INTEGER);
		addUiInfo(cm, SAISON_NAME, "Saison", mapSeasonName(portalEvent), true, true, MetaDataType.STRING);
		addUiInfo(cm, SAISON_ID, "Saison-ID", mapSeasonId(portalEvent), true, true, MetaDataType.NN_INTEGER);
		addUiInfo(cm, SPORTART_ID, "Sportart-ID", mapSportArtId(portalEvent), true, true, MetaDataType.STRING);
		addUiInfo(cm, GEO_EBENE_ID, "GeoEbenen-ID", mapGeoEbeneId(portalEvent), true, true, MetaDataType.STRING);
		addUiInfo(cm, RUNDE, "Rundenebene", mapRunde(portalEvent), true, true, MetaDataType.NN_INTEGER);
		addUiInfo(cm, EBENEN_REGION, "Ebenenregion", mapEbenenRegion(portalEvent), true, false, MetaDataType.STRING);
		addUiInfo(cm, LEITUNG, "Leitung", mapLeitung(portalEvent), true, false, MetaDataType.STRING);
		addUiInfo(cm, BEAUFTRAGTER, "Beauftragter", mapBeauftragter(portalEvent), true, false, MetaDataType.STRING);
		// The GeoEbene of the event decides the display name of the region filter flag; the flag
		// starts as true.
		addUiInfo(cm, RESULT_REGION_FILTER, GeoEbene.getWertungString(portalEvent.getGeoElement().getGeoEbene()), true, true, false, MetaDataType.BOOLEAN);
		// Squad mode starts as false and is readonly.
		addUiInfo(cm, SQUAD_MODE, "Riegenmodus", false, true, true, MetaDataType.BOOLEAN);
	}

	/**
	 * Sets sport-specific competition parameters: penalty seconds for "SWI" and electronic timing
	 * for "LEA", both 1.0; other sports get none. It runs before any discipline is created, so
	 * createDisciplines already sees these keys as current global parameters when it resolves
	 * aggregator parameters.
	 */
	private void createGlobalParams(CompetitionManagementPortType cm) throws ApException {
		if ("SWI".equals(portalEvent.getSportartId())) {
			//direkt in Global setzen
			GlobalParametersInfoType penaltyInfo = new GlobalParametersInfoType();
			penaltyInfo.setKey(GLOBALPARAM_PENALTY_SECS);
			penaltyInfo.setValue(1.0);
			cm.setGlobalParameter(this.comp.getID(), Collections.singletonList(penaltyInfo));
		}
		if ("LEA".equals(portalEvent.getSportartId())) {
			//direkt in Global setzen
			GlobalParametersInfoType timingInfo = new GlobalParametersInfoType();
			timingInfo.setKey(GLOBALPARAM_ELECTRONIC_TIMING);
			timingInfo.setValue(1.0);
			cm.setGlobalParameter(this.comp.getID(), Collections.singletonList(timingInfo));
		}
	}

	/**
	 * MetaData turns id, name, flags and type into the UI info key and encoded value, which are
	 * stored on the competition.
	 */
	private <T> void addUiInfo(CompetitionManagementPortType cm, String id, String name, T value, boolean mandatory, boolean readonly, MetaDataType type)
			throws ApException {
		MetaData<T> data = new MetaData<>(id, name, value, mandatory, readonly, type);
		cm.setUiInfo(data.getUIInfoKey(), data.getUIInfoValue(), comp.getID(), false);

	}


    /**
	 * Creates all competitions in the given competition port by importing the
	 * information from the event of this logic.
	 * 
	 * @param cm
	 * @param dr
	 * @param ds
	 * @return the created disciplines
	 * @throws APJRestException
	 * @throws ApException
	 * @throws JAXBException 
	 */
	public List<ImportedDiscipline> createCompetitions(CompetitionManagementPortType cm, DataRetrievalPortType dr, DisciplinSetupPortType ds) throws APJRestException, ApException, JAXBException, IOException {
		// Creates every age class and its disciplines and evaluations in portal order and returns
		// all created disciplines in that order. The result is the input for
		// createDefaultDisciplinePlaces and createDefaultSchedule.
		List<ImportedDiscipline> discs = new ArrayList<>();
		
		List<Wettkampf> wettkaempfe = portalEvent.getWettkaempfe();
		
		// An event without competitions is rejected before anything is written to the ports.
		if (wettkaempfe.isEmpty()) {
			throw new APJRestException(ADAPT_XML_NOCOMP);
		}

		//initial globale Parameter
		createGlobalParams(cm);

		//Composite Progress setup
		int overallWork = 1;
		// Progress total is 1 plus, per competition, its discipline count plus one. Example: one
		// competition with groups of 3 and 1 disciplines gives 1 + (4 + 1) = 6.
		for (Wettkampf wk : wettkaempfe) {
			overallWork = overallWork + getOverallWorkSteps(wk.getDisziplinGruppen());
		}
		// This call only sets the total; later calls pass a step of 1.0 and a null total.
		cm.updateProgressInformation(null, portalEvent.getName(), (double) overallWork);

		for (Wettkampf wk : wettkaempfe) {

			// Only MANNSCHAFTSMEHRKAMPF, DREIKAMPF_LEA and SONDERPROGRAMM are accepted. Any other
			// mode throws with the mode and competition name, after earlier competitions of the
			// same event have already been created.
			if (!(MANNSCHAFTSMEHRKAMPF.equals(wk.getWettkampfModus()) || DREIKAMPF_LEA.equals(wk.getWettkampfModus()) || SONDERPROGRAMM.equals(wk.getWettkampfModus()))) {
				throw new APJRestException(NOT_SUPPORTED_MODE_P2, wk.getWettkampfModus().toString(), wk.getName());
			}
			AgeClassInfoType ageClassInfo = new AgeClassInfoType();
			ageClassInfo.setName(wk.getName());
			// The portal competition id goes through ParticipantImportJTFO1_0.mapExternalId, the
			// same mapping used for discipline external ids.
			ageClassInfo.setExternalCompetitionSystemId(ParticipantImportJTFO1_0.mapExternalId(wk.getId()).toString());
			ageClassInfo.setMaxDisciplinesPerParticipant(wk.getDisziplinenProTeilnehmer());

			// When participants are registered automatically, the team size bounds come from the
			// competition's minimum and maximum participant counts.
			boolean allRegMode = SONDERPROGRAMM.equals(wk.getWettkampfModus()) || VARIABEL.equals(wk.getWettkampfModus());
			ageClassInfo.setAllParticipantsAreRegisteredAutomatically(allRegMode);

			if (allRegMode) {
				ageClassInfo.setMinTeamMembers(wk.getTeilnehmerMin());
				ageClassInfo.setMaxTeamMembers(wk.getTeilnehmerMax());
			}

			// Only the special-programme mode gets a read-only schedule.
			ageClassInfo.setReadOnlySchedule(SONDERPROGRAMM.equals(wk.getWettkampfModus()));

			Mannschaftsart mannschaftsart = wk.getMannschaftsart();
			// Competitions without a team type skip the gender rules entirely.
			if (mannschaftsart != null) { //Fall 3-Kampf ohne Mannschaftsart
				switch (mannschaftsart) {
				case GEM: //gemischt
					// Mixed teams need the same minimum of boys and girls, because only one
					// per-gender minimum can be set.
					if (wk.getTeilnehmerMixMinJungen() != wk.getTeilnehmerMixMinMaedchen()) {
						throw new APJRestException(DIFF_MF_NOT_SUPPORTED_P1, wk.getName());
					}
					ageClassInfo.setMinMembersPerGender(wk.getTeilnehmerMixMinJungen());
					break;
				case WEIBLICH:
					// Fewer than one male member means a female-only team; the MAENNLICH case
					// mirrors this for female members.
					ageClassInfo.setMaleMembersLessThan(1);
					break;
				case MAENNLICH:
					ageClassInfo.setFemaleMembersLessThan(1);
					break;
				default:
					break;
				}
			}

			// The age class must exist first, because its ID goes into every discipline info and
			// its UI info.
			AgeClassType newAgeClass = cm.createAgeClass(ageClassInfo, comp.getID());
			
			// The Wettkampfklasse id is derived from the competition short name and stored on the
			// new age class.
			cm.setUiInfo(UI_INFO_AGECLASS_WETTKAMPFKLASSE, new Wettkampfklasse(wk.getKuerzel()).getId(), newAgeClass.getAgeClassID() , false);
			
			//Disziplinen anlegen
			List<ImportedDiscipline> newDiscs = createDisciplines(cm, dr, ds, wk, newAgeClass, portalEvent.getSportartId());
			discs.addAll(newDiscs);
		}
		
		return discs;
	}
	
	/**
	 * Builds all disciplines of one competition. For each discipline it loads a template, creates
	 * the discipline, stores its UI infos and imports the template's aggregator trees with the
	 * discipline as provider, collecting their outgoing reference labels. Groups with several
	 * disciplines then get a group evaluation fed by those labels. Finally the overall evaluation
	 * consumes all remaining labels, and special result mappings are attached at each of the three
	 * levels.
	 */
	private List<ImportedDiscipline> createDisciplines(CompetitionManagementPortType cm, DataRetrievalPortType dr, DisciplinSetupPortType ds, Wettkampf wk, AgeClassType newAgeClass, String sportArtId) throws APJRestException, JAXBException, ApException, IOException {
		//Disziplinen anlegen
		List<ImportedDiscipline> discs = new ArrayList<>();

		List<RefLabelMapping> refLabelIds = new ArrayList<>();
		// Snapshot of the parameter keys already defined on the competition; importAggTree uses it
		// to tell global parameters from legacy names.
		Set<String> currentGlobalParameters = new HashSet<>();

		for (GlobalParametersType gp : dr.getGlobalParameters(comp.getID())) {
			currentGlobalParameters.add(gp.getKey());
		}

		//Importieren Ergebnisevaluierungen
		Integer sortWkIndex = 0;
		// An empty group list is rejected here, after the age class for this competition has
		// already been created.
		List<DisziplinGruppe> disziplinGruppen = wk.getDisziplinGruppen();

		if (disziplinGruppen.isEmpty()) {
			throw new APJRestException(INVALID_COMP_CONFIG_NO_DISC_P1, wk.getName());
		}

		for (DisziplinGruppe disziplinGruppe : disziplinGruppen) {
			//Disziplinen laden und daraus die resultateinheiten und anzeigevariablen bestimmen
			List<Disziplin> disziplinen = disziplinGruppe.getDisziplinen();

			// A group without disciplines is rejected; disciplines of earlier groups remain
			// created.
			if (disziplinen.isEmpty()) {
				throw new APJRestException(INVALID_COMP_CONFIG_EMPTY_DISCGROUP_P1, wk.getName());
			}
			// Labels and discipline IDs of the current group only; they decide whether a group and
			// a group evaluation are built.
			List<RefLabelMapping> groupRefLabelIds = new ArrayList<>();
			List<Integer> groupDisciplineIds = new ArrayList<>();


			for (Disziplin disc : disziplinen) {
				// One progress step per discipline, matching the count made in
				// getOverallWorkSteps.
				cm.updateProgressInformation(1.0, wk.getName() + " - " + disc.getName(), null);

				// Template names are built from these cleaned strings. Example: short name
				// "_ab.c_" loses the dot to become "_abc_" and then its outer underscores to
				// become "abc".
				String replacedDiscTypeString = replacePathChars(disc.getDisziplinTyp());
				String replacedDiscString = replacePathChars(disc.getKuerzel()).replaceAll("^_+", "").replaceAll("_+$", "");

				String replacedSportArtId = replacePathChars(portalEvent.getSportartId());
				// Tries type, then short name, then short name with team type; throws when none of
				// the three templates exists.
				DisciplinTemplateType template = loadDiscTemplate(replacedSportArtId, replacedDiscTypeString, replacedDiscString, wk.getMannschaftsart(), wk.getWettkampfModus());

				DisciplinInfoType disciplinInfo = new DisciplinInfoType();
				disciplinInfo.setAgeClassID(newAgeClass.getAgeClassID());
				disciplinInfo.setName(disc.getName());
				// Begrenzt die Anzahl der parallel auf einem Geraet stattfindenden Disziplinen
				disciplinInfo.setMaxParticipantsPerHeat(template.getDisciplinInfo().getMaxParticipantsPerHeat());
				disciplinInfo.setResultAssignment(convertResultAssignment(template.getDisciplinInfo().getResultAssignment()));
				disciplinInfo.setSquadAssignment(convertSquadAssignment(template.getDisciplinInfo().getSquadAssignment()));

				// Combines the mapped competition id and the mapped discipline id into one
				// discipline external id.
				disciplinInfo.setExternalCompetitionSystemId(ParticipantImportJTFO1_0.getExtDiscId(ParticipantImportJTFO1_0.mapExternalId(wk.getId()), ParticipantImportJTFO1_0.mapExternalId(disc.getId())));
				disciplinInfo.setAgeClassSortIndex(sortWkIndex);

				disciplinInfo.setParticipantsPerStarter(disc.getGruppenGroesse()); //z.B. 1 oder 2 fuer Mannschaften etc.
				
				// The template's results per row is used both as the table width and, below, as
				// equal min and max of the per-row constraint.
				Integer attempts = template.getDisciplinInfo().getResultTableType().getResultsPerRow();
				ResultTableType resultTable = new ResultTableType();
				resultTable.setResultsPerRow(attempts);
				resultTable.setTeam(template.getDisciplinInfo().getResultTableType().isTeam()); 
								
				// Lower values rank higher for TIME and RANK results, and higher values rank
				// higher for DISTANCE.
				resultTable.setLowerValuesAreHigherRanked(convertResultTypeToRanking(template.getResultType()));
				// The portal field format wins; only without it does the template's result type
				// and format choose the pattern.
				resultTable.setResultUnitPattern(convertFieldFormat(disc.getErgebnisFormat(), template.getResultType(), template.getResultFormat()));
				disciplinInfo.setResultTableType(resultTable);
				disciplinInfo.setResultPerRowConstraint(createContraints(attempts, attempts)); //WK-MF X == Y
				// Counted athletes form the lower bound and starters the upper bound; when both
				// are null no constraint is set.
				disciplinInfo.setTeamParticipantsConstraints(createContraints(disziplinGruppe.getInWertung(), disziplinGruppe.getStarter()));

				// For mixed teams the male and female per-starter constraints are the same object,
				// so each gender gets half. Example: group size 4 gives exactly 2 of each.
				if (Mannschaftsart.GEM.equals(wk.getMannschaftsart())) {
					disciplinInfo.setMaleParticipantsPerStarter(getGenderConstraint(disc.getGruppenGroesse(),
							disziplinGruppe.getInWertung(), template.getDisciplinInfo().getResultTableType().isTeam(),
							disc.getName(), wk.getName()));

					disciplinInfo.setFemaleParticipantsPerStarter(disciplinInfo.getMaleParticipantsPerStarter());

				}

				// The port assigns the discipline ID used for all UI infos, the place assignment
				// and the aggregator wiring below.
				DisciplinType newDisc = cm.createDisciplin(disciplinInfo, comp.getID());
				
				int discID = newDisc.getDisciplinID();
				groupDisciplineIds.add(discID);
				cm.setUiInfo(UI_INFO_DISCIPLINE_RESULT_TYPE, convertResultType(template.getResultType()), discID, false);

				ResultFormatType resultFormat = template.getResultFormat();
				cm.setUiInfo(UI_INFO_DISCIPLINE_RESULT_FORMAT, convertResultFormat(resultFormat), discID, false);
				cm.setUiInfo(UI_INFO_DISCIPLINE_TYPE, disc.getDisziplinTyp(), discID, false);
				cm.setUiInfo(UI_INFO_DISCIPLINE_EXT_ID, disc.getKuerzel(), discID, false);
				cm.setUiInfo(UI_INFO_DISCIPLINE_ANNOTATION, disziplinGruppe.getAnmerkung(), discID, false);

				//disable autogeneration
				ds.setChangedSinceAutodistribution(Collections.singletonList(discID), true);

				// Squad mode is derived from the converted squad assignment, not read from the
				// portal.
				boolean squadMode = false;
				if (SquadAssignmentType.SCHEDULE_MATRIX.equals(disciplinInfo.getSquadAssignment())) {
					squadMode = true;
				}

				// Stored before the optional UI infos, so the returned list holds the discipline
				// even if a later step throws.
				discs.add(new ImportedDiscipline(discID, disc.getId().longValue(), wk.getId().longValue(), disc.getDisziplinTyp(), sortWkIndex, squadMode));
				// handle heightList for HeightJumps as UI info
				if(ResultFormatType.RF_HEIGHT.equals(resultFormat)) {

					// Startpunkt HeightList aus dem DisziplinTemplate lesen
					String heightList = template.getHeightList();


					// A class- and team-type-specific height list, when HeightListHelper provides
					// one, replaces the template's list.
					HeightList specialHeightList = HeightListHelper.specialHeightList(
							new Wettkampfklasse(wk.getKuerzel()),
							wk.getMannschaftsart()
					);
					if (specialHeightList != null) {
						heightList = HeightListHelper.getHeightList(specialHeightList);
					}


					// No height list from either source means no height-list UI info for this
					// discipline.
					if(heightList != null) {
						cm.setUiInfo(UI_INFO_DISCIPLIN_HEIGHT_LIST, heightList, discID, false);
					}
				}

				// Optional template value, stored as its decimal string.
				Integer printAttempts = template.getPrintAttempts();
				if (printAttempts != null) {
					cm.setUiInfo(UI_INFO_DISCIPLINE_PRINT_ATTEMPTS, String.valueOf(printAttempts), discID, false);
				}				

				//parameter zusammensuchen
				Map<String, String> globalParameterMapping = getGlobalParameterMapping(cm, disziplinGruppe, disc, wk);

				// Maps template node IDs to created aggregator IDs. It is shared across all output
				// connections of this discipline, so a node reached from two top nodes is created
				// once and connected afterwards. It is also handed to the special result mappings
				// to translate template IDs.
				Map<Integer, Integer> idMap = new HashMap<>();

				
				// Each top-level output connection becomes its own tree, with this discipline as
				// the only provider.
				for (ConnectionsType conn : template.getOutputConnections().getOutputConnections()) {
					AggTreeImportResult importAggTree = importAggTree(cm, Collections.singletonList(discID), conn, globalParameterMapping, idMap, template.getGlobalParameters().getParameters(), currentGlobalParameters);
					groupRefLabelIds.addAll(importAggTree.getRefLabelIds());					
				}

				// importSpecialResultMappings (templateName == null -> check Disziplintyp names and disc names for matches with config patterns)
				importSpecialResultMappings(cm, replacedSportArtId, wk.getWettkampfModus(), null, replacedDiscTypeString, replacedDiscString, wk.getMannschaftsart(), discID, idMap);

				// The counter runs over the whole competition, so the first discipline of the
				// second group continues where the first group ended.
				sortWkIndex = sortWkIndex + 1;
			}

			Integer disciplineGroupID = null;

			// A group is created for several disciplines or when starting is recommended. A single
			// discipline with a recommended start therefore gets a one-member group.
			if (groupDisciplineIds.size() > 1 || Boolean.TRUE.equals(disziplinGruppe.getStartErwuenscht())) {
				DisciplineGroupInfoDataType disciplineGroupInfo = new DisciplineGroupInfoDataType();
				disciplineGroupInfo.setStartRecommended(disziplinGruppe.getStartErwuenscht());
				disciplineGroupID = cm.createDisciplineGroup(groupDisciplineIds, disciplineGroupInfo).getDisciplineGroupID();
			}

			// With one discipline or no group, the discipline labels go straight to the overall
			// evaluation. Otherwise the group template consumes them, and only its output labels
			// move up.
			if (disziplinen.size() == 1 || disciplineGroupID == null) {
				refLabelIds.addAll(groupRefLabelIds);
			} else {
				// The group evaluation's ID map lets the group-level special mappings, stored on
				// the discipline group ID, refer to its aggregators.
				Map.Entry<Map<Integer, Integer>, List<RefLabelMapping>> createResultEvaluationResult = createResultEvaluation(cm, groupRefLabelIds, currentGlobalParameters, disziplinGruppe, wk, sportArtId, DISCIPLINE_GROUP_TEMPLATE_NAME);
				refLabelIds.addAll(createResultEvaluationResult.getValue());

				// importSpecialResultMappings (templateName == Disziplingruppenwertung -> lt. Wettkampfmodus match specific templateName Mappings)
				importSpecialResultMappings(cm, sportArtId, wk.getWettkampfModus(), DISCIPLINE_GROUP_TEMPLATE_NAME, null, null, null, disciplineGroupID, createResultEvaluationResult.getKey());

			}
		}

		
		// Final progress step for this competition, the extra one counted in getOverallWorkSteps.
		cm.updateProgressInformation(1.0, wk.getName() + " - " + wk.getName() + " - Gesamtwertung", null);
		// No group is passed, so the parameter mapping is empty and aggregator parameters resolve
		// to numbers, template defaults or their own names.
		Map<Integer, Integer> idMap = createResultEvaluation(cm, refLabelIds, currentGlobalParameters, null, wk, sportArtId, RESULT_TEMPLATE_NAME).getKey();

		// importSpecialResultMappings (templateName == Gesamtwertung -> lt. Wettkampfmodus match specific templateName Mappings)
		importSpecialResultMappings(cm, sportArtId, wk.getWettkampfModus(), RESULT_TEMPLATE_NAME, null, null, null, newAgeClass.getAgeClassID(), idMap);
		return discs;
	}
	
	/**
	 * Returns the total discipline count of all groups plus one for the overall evaluation.
	 * Example: groups of 2 and 3 disciplines give 6.
	 */
	private int getOverallWorkSteps(List<DisziplinGruppe> disziplinGruppen) {
		int worksteps = 0;
		for (DisziplinGruppe disziplinGruppe : disziplinGruppen) {
			worksteps = worksteps + disziplinGruppe.getDisziplinen().size();
		}
		worksteps = worksteps + 1; //optionale Gesamtwertung
		return worksteps;
	}

	/**
	 * Per-gender constraint for mixed teams. A null group size gives null. Size 1 in a team table
	 * gives null, while size 1 otherwise needs an even counted number: 4 gives minimum 2 with no
	 * maximum. A larger size must be even: 4 gives exactly 2, and 3 throws.
	 */
	private IntegerConstraints getGenderConstraint(Integer gruppenGroesse, Integer inWertung, boolean isTeam, String discname, String wkname) throws APJRestException {
		if (gruppenGroesse == null) return null;
		if (gruppenGroesse <= 1) {
			if (isTeam) {
				return null;
			} else {
				if (inWertung == null || inWertung%2 != 0) throw new APJRestException(READ_DISC_INVWERT_P2, discname, wkname);
				return createEqualConstraint(inWertung/2, true);
			}
		} else {
			if (gruppenGroesse%2 != 0) throw new APJRestException(READ_DISC_INVGROUPSIZE_P2, discname, wkname);
			return createEqualConstraint(gruppenGroesse/2, false);
		}
	}
	/**
	 * With unbounded set only the minimum is written, so the constraint means "at least value".
	 */
	private IntegerConstraints createEqualConstraint(int value, boolean unbounded) {
		IntegerConstraints result = new IntegerConstraints();
		result.setMinValue(BigInteger.valueOf(value));
		if (!unbounded) {
			result.setMaxValue(BigInteger.valueOf(value));
		}
		return result;
	}
	
	/**
	 * Finds special result mappings in the config. A non-null template name looks up that
	 * evaluation's key. Otherwise the discipline-type key is tried, then the short-name key, then
	 * short name with team type, and the first hit wins. Every mapping found writes one UI info on
	 * the given ID, using idMap to translate template node IDs.
	 */
	private void importSpecialResultMappings(CompetitionManagementPortType cm, String sportArtId, Wettkampf.WettkampfModusEnum wettkampfModus, String templateName, String disziplinTyp, String disziplinShortName, Mannschaftsart mannschaftsart, Integer id, Map<Integer, Integer> idMap) throws ApException {
		List<SpecialResultMapping> specialResultMappings = null;

		SpecialResultMappingConfig specialResultMappingConfig = ConfigProvider.getSpecialResultMappingConfig();

		if (templateName != null) {
			specialResultMappings = specialResultMappingConfig.getSpecialResultMappings().get(getTemplateName(sportArtId, wettkampfModus, templateName));
		} else {
			specialResultMappings = specialResultMappingConfig.getSpecialResultMappings().get(getDisciplineTypeTemplateName(sportArtId, wettkampfModus, disziplinTyp));
			if (specialResultMappings == null) {
				specialResultMappings = specialResultMappingConfig.getSpecialResultMappings().get(getDisciplineTemplateName(sportArtId, wettkampfModus, disziplinShortName));
				if (specialResultMappings == null) {
					specialResultMappings = specialResultMappingConfig.getSpecialResultMappings().get(getDisciplineWkTemplateName(sportArtId, wettkampfModus, disziplinShortName, mannschaftsart));
				}
			}
		}

		if (specialResultMappings != null) {
			for (SpecialResultMapping srm : specialResultMappings) {
				cm.setUiInfo(srm.getUIInfoKey(), srm.getUIInfoValue(idMap), id, true);
			}
		}
	}

	/**
	 * Key shared by template files and special mapping config: prefix, sport id, mode marker and
	 * name, with no separators between them.
	 */
	private static String getTemplateName(String sportArtId, Wettkampf.WettkampfModusEnum wettkampfModus, String templateName) {
		return TEMPLATE_VERSION_PREFIX + sportArtId + getWkModeString(wettkampfModus) + templateName;
	}

	/**
	 * The team multi-event mode adds nothing, so its names have no mode part; every other mode
	 * adds "#" followed by the enum's string form.
	 */
	private static String getWkModeString(Wettkampf.WettkampfModusEnum wettkampfModus) {
		if (MANNSCHAFTSMEHRKAMPF.equals(wettkampfModus)) {
			return "";
		}

		return "#" + wettkampfModus;
	}

	/**
	 * Returns null only when both bounds are null; otherwise both bounds are set.
	 */
	private IntegerConstraints createContraints(Integer min, Integer max) {
		if (min == null && max == null) {
			return null;
		}
		IntegerConstraints integerConstraint = new IntegerConstraints();
		integerConstraint.setMinValue(BigInteger.valueOf(min));
		integerConstraint.setMaxValue(BigInteger.valueOf(max));
		return integerConstraint;
	}
		
	/**
	 * Values for the named aggregator parameters; an empty map when no group is given, as for the
	 * overall evaluation. Without a discipline the error text uses "???" as the discipline name.
	 */
	private Map<String, String> getGlobalParameterMapping(CompetitionManagementPortType cm, DisziplinGruppe discGrp, Disziplin disc, Wettkampf wk) throws APJRestException {
		Map<String, String> globalParameterMapping = new HashMap<>();

		if (discGrp != null) {
			String discname = "???";
			if (disc != null) {
				// A failing name lookup is only printed, and the placeholder name is kept.
				try {
					discname = disc.getName();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			Integer inWertung = discGrp.getInWertung();
			if (inWertung == null) {//Should not happen	
				throw new APJRestException(READ_DISC_NOWERT_P2, discname, wk.getName());
			}
			
			Integer inWertungM = inWertung;
			Integer inWertungW = inWertung;
			
			if (Mannschaftsart.GEM.equals(wk.getMannschaftsart())
					&& discGrp.getDisziplinen().get(0).getGruppenGroesse().intValue() == 1) {
				if (inWertung%2 != 0) throw new APJRestException(READ_DISC_INVWERT_P2, discname, wk.getName());
				
				inWertungM = inWertung/2;
				inWertungW = inWertungM;
			}
			
			globalParameterMapping.put("Gewertete Athleten", inWertung.toString());
			globalParameterMapping.put("Gewertete Athleten M", inWertungM.toString());
			globalParameterMapping.put("Gewertete Athleten W", inWertungW.toString());
		}

		return globalParameterMapping;
	}
	
	/**
	 * Builds one evaluation level from a result template. Each template input connection receives
	 * the aggregator IDs whose reference label equals the connection name, and inputs with no
	 * matching label are skipped. Returns the template-to-created ID map together with the labels
	 * the new trees expose to the next level.
	 */
	private Map.Entry<Map<Integer, Integer>, List<RefLabelMapping>> createResultEvaluation(CompetitionManagementPortType cm, List<RefLabelMapping> refLabelIds,
			Set<String> currentGlobalParameters, DisziplinGruppe discGrp, Wettkampf wk, String sportartId, String templateName) throws JAXBException, ApException, APJRestException, IOException {

		ResultTemplateType template = loadResultTemplate(sportartId, wk.getWettkampfModus(), templateName);
		Map<Integer, Integer> idMap = new HashMap<>();
		
		List<RefLabelMapping> outputRefLabelIds = new ArrayList<>();
		
		for (ConnectionsType conn : template.getInputs().getAggregators().getExportAggregatorTreeNodeType()) {
			List<Integer> idsToConnect = new ArrayList<>();
			
			for (RefLabelMapping refLabelEntry : refLabelIds) {
				if (refLabelEntry.getRefLabel().equals(conn.getName())) {
					idsToConnect.add(refLabelEntry.getId());
				}
			}

			// Creating a tree without providers is avoided, so a template may define inputs that a
			// given competition never uses.
			if (!idsToConnect.isEmpty()) {
			
				// The mapping is built again for every connected input from the same group and
				// competition.
				AggTreeImportResult resultTree = importAggTree(cm, idsToConnect, conn,
						getGlobalParameterMapping(cm, discGrp, null, wk), idMap,
						template.getGlobalParameters().getParameters(), currentGlobalParameters);
				
				outputRefLabelIds.addAll(resultTree.getRefLabelIds());
			}
		}
		// The entry serves as a pair; neither part is null here, as Map.entry requires.
		return Map.entry(idMap, outputRefLabelIds);
	}

	/**
	 * Creates the aggregator for topAgg and then, recursively, its output nodes. Parameters
	 * resolve in this order: numeric literals stay as written, then values from
	 * globalParameterMapping. Unmapped names that are not current global parameters take the
	 * template default, or stay as the name when there is none. Names of current global parameters
	 * stay as names.
	 */
	private AggTreeImportResult importAggTree(CompetitionManagementPortType cm,
			List<Integer> resultProvider, ConnectionsType topAgg, Map<String, String> globalParameterMapping,
			Map<Integer, Integer> idMap, List<ParametersType> templateParams, Set<String> currentGlobalParameters)
			throws ApException {

		List<RefLabelMapping> refMap = new ArrayList<>();

		Holder<ResultAggregatorInstanceType> createdResultAggregator = new Holder<>();
		Holder<AssignResultAggregatorWarningType> warnings = new Holder<>();

		ResultAggregatorInstanceInfoType resultAggregator = new ResultAggregatorInstanceInfoType();
		resultAggregator.setTemplateID(topAgg.getAggregatorInfo().getTemplateID());
		resultAggregator.getConnectedAggregators().addAll(resultProvider);
		for (String param : topAgg.getAggregatorInfo().getParameters()) {
			String mappedParam = param;

			try {
				// Parsing only tests for a number; a numeric parameter passes through unchanged.
				Double.valueOf(param); //ignorieren wir einfach
			} catch (NumberFormatException e) {
				mappedParam = globalParameterMapping.get(param);

				if (mappedParam == null) { //Parameter nicht ermittelbar oder Legacy-Wert
					if (!currentGlobalParameters.contains(param)) { //Legacy-Wert
						for (ParametersType p : templateParams) { //lookup default within template
							if (p.getName().equals(param)) {
								mappedParam = String.valueOf(p.getDefaultValue());
								break;
							}
						}
						if (mappedParam == null) { //kein Default im Template
							mappedParam = param;
						}
					} else { //aktuell gesetzter globaler Parameter
						mappedParam = param;

					}
				} //else: gemappter Parameter
			}

			resultAggregator.getParameters().add(mappedParam);
		}

		// The created aggregator comes back through the holder; the warnings holder is filled but
		// not read here.
		cm.assignResultAggregator(resultAggregator, true, createdResultAggregator, warnings);

		Integer aggId = createdResultAggregator.value.getID();

		// Recorded before the children are visited, so any other branch that reaches this node
		// connects to it instead of creating it again.
		idMap.put(topAgg.getID(), aggId);

		setUiInfos(cm, aggId, topAgg.getName(), topAgg.isVisAnalysis(), topAgg.isVisCertificate());

		// External connections become reference labels that the next evaluation level matches
		// against its input names.
		for (ExternalConnectionsType conn : topAgg.getExternalConnections()) {
			refMap.add(new RefLabelMapping(aggId, conn.getRefLabel()));
		}

		// A child not yet created is built with this aggregator as its provider; an existing child
		// only gains this aggregator as an extra provider. Example: if A and B both output to C,
		// A's recursion creates C and B then connects to it.
		for (ConnectionsType agg : topAgg.getOutputConnections()) {
			Integer resAggId = idMap.get(agg.getID());

			if (resAggId == null) {
				AggTreeImportResult importAggTree = importAggTree(cm, Collections.singletonList(aggId), agg,
						globalParameterMapping, idMap, templateParams, currentGlobalParameters);
				refMap.addAll(importAggTree.getRefLabelIds());

			} else { //Baum verbinden
				cm.connectProviderToResultAggregator(resAggId, aggId);
			}

		}
		return new AggTreeImportResult(refMap);
	}

	/**
	 * Sends all labels in one call. The label is added only for a non-null name and each flag only
	 * when true, so the call can carry an empty list.
	 */
	private void setUiInfos(CompetitionManagementPortType cm, Integer aggId, String name, boolean visAnalysis, boolean visCertificate) throws ApException {
		List<UiInfoKeyValueIdPair> uiInfos = new ArrayList<>();
		
		//P1-beschriftung
		if (name != null) {
			uiInfos.add(createInfo("Label", name, aggId));
		}

		if (visAnalysis) {
			uiInfos.add(createInfo("ResAgg_VisAnalysis", "true", aggId));
		}
		if (visCertificate) {
			uiInfos.add(createInfo("ResAgg_VisCertificate", "true", aggId));
		}
		
		cm.setUiInfos(uiInfos);
	}
	
	/**
	 * Builds a plain-text UI info bound to an ID; the value is not treated as an ID.
	 */
	private UiInfoKeyValueIdPair createInfo(String key, String value, Integer associatedId) {
		UiInfoKeyValueIdPair result = new UiInfoKeyValueIdPair();
		UiInfoKey infoKey = new UiInfoKey();
		infoKey.setKey(key);
		infoKey.setAssotiatedId(associatedId);
		result.setKey(infoKey);
		result.setValue(value);
		result.setValueAsId(false);
		return result;
	}

	/**
	 * Maps template result formats to stored UI info strings; RF_UNKNOWN and unlisted formats give
	 * null.
	 */
	public static String convertResultFormat(ResultFormatType resultFormat) {
		switch (resultFormat) {
		case RF_POINTS:
			return "Points";
		case RF_HEIGHT:
			return "Heights";
		case RF_TARGET_POINTS:
			return "TargetPoints";
		case RF_TARGET_POINT_COLLECTION:
			return "TargetPointCollection";
		case RF_DEFAULT:
			return "Default";
		case RF_DECIMAL_POINTS:
			return "DecimalPoints";
		case RF_HALF_DECIMAL_POINTS:
			return "HalfDecimalPoints";
		case RF_UNKNOWN:
			return null;
		default:
			return null;
		}
	}

	/**
	 * True means lower values rank better, which holds for TIME and RANK; DISTANCE and unlisted
	 * types give false.
	 */
	private static Boolean convertResultTypeToRanking(ResultTypeType resultType) {
		switch (resultType) {
		case DISTANCE:
			return false;
		case TIME:
			return true;
		case RANK:
			return true;
		default:
			return false;
		}
	}

	/**
	 * String form stored as the discipline result type UI info; the public overload below reverses
	 * it.
	 */
	private static String convertResultType(ResultTypeType resultType) {
		switch (resultType) {
		case DISTANCE:
			return "Distance";
		case TIME:
			return "Time";
		case RANK:
			return "Rank";
		default:
			return null;
		}
	}

	/**
	 * Reverse of the private overload; unknown strings give null.
	 */
	public static ResultTypeType convertResultType(String resultType) {
		switch (resultType) {
		case "Distance":
			return ResultTypeType.DISTANCE;
		case "Time":
			return ResultTypeType.TIME;
		case "Rank":
			return ResultTypeType.RANK;
		default:
			return null;
		}
	}

	/**
	 * Maps the template enum to the port enum by matching constant; an unlisted constant throws
	 * with its name.
	 */
	private static SquadAssignmentType convertSquadAssignment(
			de.daltalix.webclient.templates.SquadAssignmentType squadAssignment) throws APJRestException {
		
		switch (squadAssignment) {
			case NO_SQUAD:
				return SquadAssignmentType.NO_SQUAD;
			case SCHEDULE_MATRIX:
				return SquadAssignmentType.SCHEDULE_MATRIX;
			case ALL_SQUADS_IN_ONE_HEAT:
				return SquadAssignmentType.ALL_SQUADS_IN_ONE_HEAT;
			case RANDOM_DISTRIBUTION:
				return SquadAssignmentType.RANDOM_DISTRIBUTION;
			case TEAM_DISTRIBUTED:
				return SquadAssignmentType.TEAM_DISTRIBUTED;
			case TEAM_GROUPED:
				return SquadAssignmentType.TEAM_GROUPED;
			default:
				throw new APJRestException(INT_UNKNOWN_SQUAD_ASSIGNMENT_TYPE_P1, squadAssignment.toString());
		}
	}

	/**
	 * Same name-by-name mapping for result assignment; an unlisted value throws.
	 */
	private static ResultAssignmentType convertResultAssignment(
			de.daltalix.webclient.templates.ResultAssignmentType resultAssignment) throws APJRestException {
		switch (resultAssignment) {
			case BY_ATHLETE_OR_TEAM:
				return ResultAssignmentType.BY_ATHLETE_OR_TEAM;
			case BY_BIB:
				return ResultAssignmentType.BY_BIB;
			case BY_LANE:
				return ResultAssignmentType.BY_LANE;
			default:
				throw new APJRestException(INT_RESULT_ASSIGNMENT_TYPE_P1, resultAssignment.toString());
		}
	}

	/**
	 * Without a portal format, DISTANCE picks a pattern from the template result format, TIME gets
	 * a fixed pattern and other result types get none. A portal format maps to the short or long
	 * time pattern or to one distance pattern; TYPE_DEFAULT gives null and any other format
	 * throws.
	 */
	private static String convertFieldFormat(FieldFormat fieldFormat, ResultTypeType resultTypeType, ResultFormatType resultFormatType) throws APJRestException {
		if (fieldFormat == null) {
			switch (resultTypeType) {
				case DISTANCE:
					switch (resultFormatType) {
						case RF_POINTS:
							return ResultUnit.UNIT_PATTERN_POINTS;
						case RF_DECIMAL_POINTS:
							return ResultUnit.UNIT_PATTERN_DECIMAL_POINTS;
						case RF_HALF_DECIMAL_POINTS:
							return ResultUnit.UNIT_PATTERN_HALF_DECIMAL_POINTS;
						default:
							return "$(.2)";
					}
				case TIME:
					return "$(.1)";
				default:
					return null;
			}
		}

		switch (fieldFormat) {
			case DD_DD__SECONDS_HUNDRETH:
				return ResultUnit.UNIT_PATTERN_TIME_SHORT;
			case DD_DD_DD__MINUTES_SECONDS_HUNDRETH:
				return ResultUnit.UNIT_PATTERN_TIME_LONG;
			case D_DD__METRES_CENTIMETRES:
				return "$(.2)";
			case DD_DD__METRES_CENTIMETRES:
				return "$(.2)";
			case TYPE_DEFAULT:
				return null;
			default:
				throw new APJRestException(INT_UNKNOWN_FIELD_FORMAT_P1, fieldFormat.toString());
		}
	}

	/**
	 * Tries three classpath names under disciplinetemplates with the ".adt" extension. For sport
	 * "LEA" in the team multi-event mode, type "Sprint" and short name "50m" these are
	 * "JTFO2023_LEA_Sprint", "JTFO2023_LEA-50m" and "JTFO2023_LEA-50m-" followed by the team type.
	 * If none exists it throws with the type and sport.
	 */
	private DisciplinTemplateType loadDiscTemplate(String sportArtId, String disziplinTyp, String discShortName,
												   Mannschaftsart mannschaftsart, Wettkampf.WettkampfModusEnum wettkampfModus)
			throws APJRestException, JAXBException, IOException {
		InputStream templateStream = getClass().getClassLoader().getResourceAsStream("disciplinetemplates/" + getDisciplineTypeTemplateName(sportArtId, wettkampfModus, disziplinTyp) + ".adt");
		if (templateStream == null) {
			templateStream =
					getClass().getClassLoader().getResourceAsStream("disciplinetemplates/" + getDisciplineTemplateName(sportArtId, wettkampfModus, discShortName) + ".adt");
			if (templateStream == null) {
				templateStream =
						getClass().getClassLoader().getResourceAsStream("disciplinetemplates/" + getDisciplineWkTemplateName(sportArtId, wettkampfModus, discShortName, mannschaftsart) + ".adt");
				if (templateStream == null) {
					throw new APJRestException(DISCTEMPL_LOAD_ERROR_P2, disziplinTyp, sportArtId);
				}
			}
		}

		// The stream is closed after unmarshalling; a new JAXB context is built on each call.
		try (InputStream stream = templateStream) {
			JAXBContext context = JAXBContext.newInstance(DisciplinTemplateType.class);
			return (DisciplinTemplateType) context.createUnmarshaller().unmarshal(stream);
		}
	}

	private String getDisciplineTypeTemplateName(String sportArtId, Wettkampf.WettkampfModusEnum wettkampfModus, String disziplinTyp) {
		return getTemplateName(sportArtId, wettkampfModus, "_" + disziplinTyp);
	}

	private String getDisciplineTemplateName(String sportArtId, Wettkampf.WettkampfModusEnum wettkampfModus, String disziplinShortName) {
		return getTemplateName(sportArtId, wettkampfModus, "-" + disziplinShortName);
	}

	private String getDisciplineWkTemplateName(String sportArtId, Wettkampf.WettkampfModusEnum wettkampfModus, String disziplinShortName, Mannschaftsart mannschaftsart) {
		return getTemplateName(sportArtId, wettkampfModus, "-" + disziplinShortName + "-" + mannschaftsart.toString());
	}

	/**
	 * Removes plus, slash, dot, caret, colon, comma and backslash so that the name can be part of
	 * a resource path. Example: "a/b.c" becomes "abc".
	 */
	public String replacePathChars(String name) {
		return name.replaceAll("[\\+\\/\\.\\^:,\\\\]","");
	}

	/**
	 * Result templates have a single name with the ".art" extension and no fallback; a missing
	 * file throws with the full template name.
	 */
	private ResultTemplateType loadResultTemplate(String sportartId, Wettkampf.WettkampfModusEnum wettkampfModus, String resultTemplateName) throws JAXBException, APJRestException, IOException {
		String templateName = getTemplateName(sportartId, wettkampfModus, resultTemplateName);

		InputStream templateStream = getClass().getClassLoader().getResourceAsStream("disciplinetemplates/" + templateName + ".art");

		if (templateStream == null) {
			throw new APJRestException(INVALID_COMP_CONFIG_TEMPLATE_NOT_FOUND_P1, templateName);
		}

		try (templateStream) {
			JAXBContext context = JAXBContext.newInstance(ResultTemplateType.class);
			return (ResultTemplateType) context.createUnmarshaller().unmarshal(templateStream);
		}
	}

	/**
	 * Takes a list of created disciplines and assigns them as good as possible to places according
	 * to the disciplines types
	 * @param cm
	 * @param disciplines
	 * @return
	 * @throws ApException
	 * @throws APJRestException
	 */
	public List<ImportedDiscipline> createDefaultDisciplinePlaces(CompetitionManagementPortType cm, List<ImportedDiscipline> disciplines) throws ApException, APJRestException {
		// Groups disciplines into one place per WKA name. Each place gets index 1 and either lanes
		// 1..defaultSize or a maximum group size of defaultSize. An unknown sport returns the
		// copied list without creating places. An unknown discipline type throws before any place
		// exists, because places are created only in the second loop. The copy holds the same
		// entry objects, so the caller's entries receive the place ids as well.
		List<ImportedDiscipline> disciplinesToAssign = new ArrayList<>(disciplines);
		Map<String, DisciplinePlaceInfo> disciplinePlacesToCreate = new HashMap<>();
		for (var discEntry : disciplinesToAssign) {

			// The lookup depends only on the sport, so an unknown sport returns on the first
			// discipline.
			var wkaTypes = wkaTypesConfigMap.get(portalEvent.getSportartId());
			if (wkaTypes == null) {
				// unknown sport -> no default disciplines available
				return disciplinesToAssign;
			}
			var disciplineType = discEntry.getDisciplineType();
			var wkaTypeConfig = wkaTypes.get(disciplineType);
			if (wkaTypeConfig == null) {
				throw new APJRestException(WKATYPE_ERR_P1, disciplineType);
			}

			// Index 1 is used for every name, so all disciplines whose type maps to the same WKA
			// type share one place.
			var wkaName = WKANamingTool.getWKAName(wkaTypeConfig, portalEvent.getSportartId(), 1);
			var disciplinePlaceInfo = disciplinePlacesToCreate.get(wkaName);
			if (disciplinePlaceInfo == null) {
				var disciplinePlaceInfoData = new DisciplinePlaceInfoDataType();
				disciplinePlaceInfoData.setName(wkaName);
				disciplinePlaceInfoData.setTypeId(wkaTypeConfig.getId());
				disciplinePlaceInfoData.setIndexInType(BigInteger.ONE);
				Integer defaultSize = wkaTypeConfig.getDefaultSize();
				if (defaultSize != null) {
					if (wkaTypeConfig.isIsLaneType()) {
						List<BigInteger> availableLanes = disciplinePlaceInfoData.getAvailableLanes();
						// Example: a lane type with default size 6 offers lanes 1 to 6.
						for (int i=1; i <= defaultSize; i++) {
							availableLanes.add(BigInteger.valueOf(i));
						}
					} else {
						disciplinePlaceInfoData.setMaxGroupSize(BigInteger.valueOf(defaultSize));
					}
				}
				disciplinePlaceInfo = new DisciplinePlaceInfo(disciplinePlaceInfoData);
				disciplinePlacesToCreate.put(wkaName, disciplinePlaceInfo);
			}

			disciplinePlaceInfo.addDiscipline(discEntry.getId());
		}

		for (var dpi : disciplinePlacesToCreate.values()) {
			var associatedDisciplines = dpi.getAssociatedDisciplines();
			// The place is created with its disciplines; the returned place ID is copied onto each
			// matching imported discipline.
			var discplinePlace = cm.createDisciplinePlace(dpi.getDisciplinePlaceInfoDataType(), associatedDisciplines, comp.getID());

			for (var discEntry : disciplinesToAssign) {
				if (associatedDisciplines.contains(discEntry.getId())) {
					discEntry.setDisciplinePlace(discplinePlace.getDisciplinePlaceId());
				}
			}
		}

		return disciplinesToAssign;
	}

	/**
	 * Creates a default scheduling based on simple timing
	 * @param cm
	 * @param dr
	 * @param disciplines
	 */
	public void createDefaultSchedule(CompetitionManagementPortType cm, DataRetrievalPortType dr,
									  List<ImportedDiscipline> disciplines) throws ApException, DatatypeConfigurationException {
		// SWI: order-only mode. Disciplines sorted by SchedulePresort get times one minute apart,
		// counting from 00:00, so three disciplines get 00:01, 00:02 and 00:03.
		if ("SWI".equals(portalEvent.getSportartId())) {
			cm.setUiInfo(UIINFO_SCHEDULE_MODE, UIINFO_SCHEDULE_MODE_ORDER_ONLY, this.comp.getID(), false);
			var sortedDiscIds = SchedulePresort.sortDiscForSWISchedule(disciplines);
			// Discipline ID -> discipline-place link ID, which setScheduleItem receives.
			var discToDiscPlaceMap = getDiscPlaceMap(dr);

			var dummyCalendar = getScheduleOrderBaseTime();
			for (var discId : sortedDiscIds) {
				dummyCalendar.add(ORDER_SCHEDULE_STEP);

				var scheduleItemInfo = new ScheduleItemInfoDataType();
				scheduleItemInfo.setTime(dummyCalendar);
				cm.setScheduleItem(scheduleItemInfo, null, Collections.singletonList(discToDiscPlaceMap.get(discId)));
			}
		}
		// GET only records the squad-order mode; no schedule items are created.
		if ("GET".equals(portalEvent.getSportartId())) {
			cm.setUiInfo(UIINFO_SCHEDULE_MODE, UIINFO_SCHEDULE_MODE_SQUAD_ORDER_ONLY, this.comp.getID(), false);
		}
		// LEA: for each place, its non-squad disciplines get consecutive 30-minute slots from
		// 10:00. When a slot would end after 17:00 the next one starts again at 10:00, so 14 slots
		// fit, the last being 16:30-17:00, and the 15th entry returns to 10:00.
		if ("LEA".equals(portalEvent.getSportartId())) {
			cm.setUiInfo(UIINFO_SCHEDULE_MODE, UIINFO_SCHEDULE_MODE_PLACES_AND_TIME, this.comp.getID(), false);

			List<SquadDisciplinePlaceType> possibleDisciplinePlaces =
					dr.getPossibleDisciplinePlaces(this.comp.getID(), null);

			Map<Integer, List<Integer>> placeToDisciplinesMap = new HashMap<>();
			Map<Integer, ImportedDiscipline> importedDiscMap = new HashMap<>();
			for (var impDisc : disciplines) {
				importedDiscMap.put(impDisc.getId(), impDisc);
			}

			for (var discPlaceType : possibleDisciplinePlaces) {
				for (var place : discPlaceType.getDisciplinePlaces()) {
					var importedDiscipline = importedDiscMap.get(place.getDiscipline().getDisciplinID());
					// Only disciplines of this import in squad mode are skipped; disciplines
					// unknown to this import are still scheduled.
					if (importedDiscipline != null && importedDiscipline.isSquadMode()) { // skip squad mode disciplines here
						continue;
					}

					int disciplinePlaceId = place.getPlace().getDisciplinePlaceId();
					List<Integer> discList = placeToDisciplinesMap.get(disciplinePlaceId);
					if (discList == null) {
						discList = new ArrayList<>();
						placeToDisciplinesMap.put(disciplinePlaceId, discList);
					}
					// The list stores the discipline-place link ID, not the discipline ID, grouped
					// by physical place.
					discList.add(place.getId());
				}
			}

			for (var placeEntryIds : placeToDisciplinesMap.values()) {
				// Every place starts its own sequence at 10:00, so different places run in
				// parallel.
				var startCalendar = getScheduleDefaultStartTime();
				var endCalendar = getScheduleDefaultStartTime();
				endCalendar.add(DEFAULT_SCHEDULE_DURATION);

				for (var placeId : placeEntryIds) {
					var scheduleItemInfo = new ScheduleItemInfoDataType();
					scheduleItemInfo.setTime(startCalendar);
					scheduleItemInfo.setPlannedEnd(endCalendar);
					cm.setScheduleItem(scheduleItemInfo, null, Collections.singletonList(placeId));

					startCalendar.add(DEFAULT_SCHEDULE_DURATION);
					endCalendar.add(DEFAULT_SCHEDULE_DURATION);

					if (endCalendar.toGregorianCalendar().toInstant()
							.isAfter(getScheduleDefaultEndTime().toGregorianCalendar().toInstant())) {
						startCalendar = getScheduleDefaultStartTime();
						endCalendar = getScheduleDefaultStartTime();
						endCalendar.add(DEFAULT_SCHEDULE_DURATION);
					}
				}
			}



		}
	}

	/**
	 * A new calendar on each call, so callers may move it forward with add without affecting later
	 * calls; it has no time zone.
	 */
	public static XMLGregorianCalendar getScheduleOrderBaseTime() throws DatatypeConfigurationException {
		return DatatypeFactory.newInstance()
				.newXMLGregorianCalendarTime(0, 0, 0, DatatypeConstants.FIELD_UNDEFINED);
	}

	public static XMLGregorianCalendar getScheduleDefaultStartTime() throws DatatypeConfigurationException  {
		return DatatypeFactory.newInstance()
				.newXMLGregorianCalendarTime(10, 0, 0, DatatypeConstants.FIELD_UNDEFINED);
	}

	public static XMLGregorianCalendar getScheduleDefaultEndTime() throws DatatypeConfigurationException  {
		return DatatypeFactory.newInstance()
				.newXMLGregorianCalendarTime(17, 0, 0, DatatypeConstants.FIELD_UNDEFINED);
	}


	/**
	 * Collects all discipline-place links of the competition; a discipline on several places keeps
	 * only the last link seen.
	 */
	private Map<Integer, Integer> getDiscPlaceMap(
			DataRetrievalPortType dr) throws ApException {
		var discToDiscPlaceMap = new HashMap<Integer, Integer>();
		for (var discPlaceType : dr.getPossibleDisciplinePlaces(this.comp.getID(), null)) {
			for (var place : discPlaceType.getDisciplinePlaces()) {
				discToDiscPlaceMap.put(place.getDiscipline().getDisciplinID(), place.getId());
			}
		}
		return discToDiscPlaceMap;
	}

	/**
	 * Rebuilds metadata from UI infos. A key has the form "MetaData_<id><flags>_<name>" and a
	 * value "<type prefix>_<value>", and infos that do not match are skipped. Example: key
	 * "MetaData_abc*!_Name12" gives id "abc" with the flags '*' and '!' making it mandatory and
	 * readonly, and name "Name". The name loses its last two characters. A later info with the
	 * same id replaces an earlier one.
	 */
	public static Map<String, MetaData<?>> uiInfosToMetadata(List<UiInfoKeyValuePair> uiinfos) {
		Map<String,MetaData<?>> result = new HashMap<>();
		for (UiInfoKeyValuePair uiInfo : uiinfos) {
			String key = uiInfo.getKey().getKey();
			if (!key.startsWith("MetaData_")) continue;
			String rawvalue = uiInfo.getValue();
			Integer splitpos = rawvalue.indexOf("_");
			if (splitpos < 0) continue;
			String value = rawvalue.substring(splitpos + 1);
			MetaDataType metaDataType = MetaDataType.getByPrefix(rawvalue.substring(0, splitpos));
			if (metaDataType == null) continue;
			String rawKey = uiInfo.getKey().getKey();
			splitpos = rawKey.indexOf("_");
			String rawId = rawKey.substring(splitpos + 1);
			splitpos = rawId.indexOf("_");
			// At least two characters must come before the second underscore, one for the id and
			// one marker.
			if (splitpos < 2) continue; //ids müssen mindestens 1 Zeichen haben
			String rawName = rawId.substring(splitpos + 1);
			rawId = rawId.substring(0, splitpos);
			// The last character of the id part is always removed as a marker. '!' marks readonly,
			// and then '*' before it marks mandatory.
			boolean mandatory = '*' == rawId.charAt(splitpos - 1);
			boolean readonly = false;
			if ('!' == rawId.charAt(splitpos - 1)) {
				readonly = true;
				mandatory = '*' == rawId.charAt(splitpos - 2); //können beide auftreten
			}
			int cutoff = 2;
			String name = rawName.substring(0, rawName.length() - cutoff);
			cutoff = 1;
			if (readonly) cutoff++;
			String id = rawId.substring(0, rawId.length() - cutoff);
			switch (metaDataType) {
				case STRING:
					result.put(id, new MetaData<>(id, name, value, mandatory, readonly, metaDataType));
					break;
				case BOOLEAN:
					result.put(id, new MetaData<>(id, name, Boolean.valueOf(value), mandatory, readonly, metaDataType));
					break;
				case DATE:
					// Dates are stored as epoch milliseconds, parsed through double and truncated
					// to long.
					result.put(id, new MetaData<>(id, name, new Date(Double.valueOf(value).longValue()), mandatory, readonly, metaDataType));
					break;
				case FLOAT:
					result.put(id, new MetaData<>(id, name, Double.valueOf(value), mandatory, readonly, metaDataType));
					break;
				case NN_INTEGER:
					result.put(id, new MetaData<>(id, name, Long.valueOf(value), mandatory, readonly, metaDataType));
					break;
				// Metadata types not listed here are left out of the result.
				default:
					break;
			}

		}
		return result;
	}

	/**
	 * Uses only the year, month and day of the event date, without a time zone.
	 */
	private static XMLGregorianCalendar convertDate(Veranstaltung event) throws DatatypeConfigurationException {
		return DatatypeFactory.newInstance().newXMLGregorianCalendarDate(event.getDatum().getYear(),
				event.getDatum().getMonthValue(), event.getDatum().getDayOfMonth(), DatatypeConstants.FIELD_UNDEFINED);
	}

	public static String mapLocation(Veranstaltung event) {
		Ort ort = event.getOrt();		
		// Postal code and place name joined by one space; a null part appears as "null" through
		// string concatenation.
		return ort.getPlz() + " " + ort.getName();
	}
	
	public static Long mapEventId(Veranstaltung event) {
		return event.getId();
	}
	
	public static String mapSeasonName(Veranstaltung event) {
		return event.getSaisonName();
	}

	public static Long mapSeasonId(Veranstaltung event) {
		return event.getSaisonId();
	}
	
	public static String mapSportArtId(Veranstaltung event) {
		return event.getSportartId();
	}
	
	public static String mapGeoEbeneId(Veranstaltung event) {
		// The GeoEbene enum constant's name is what gets stored.
		return event.getGeoElement().getGeoEbene().name();
	}
	
	private Long mapRunde(Veranstaltung event) {
		return (long) event.getRunde();
	}
	
	public static String mapEbenenRegion(Veranstaltung event) {
		return event.getGeoElement().getName();
	}
	
	public static String mapLeitung(Veranstaltung event) {
		// The person is rendered by ParticipantImportJTFO1_0.personToString.
		return ParticipantImportJTFO1_0.personToString(event.getLeitung());
	}
	
	public static String mapBeauftragter(Veranstaltung event) {
		return ParticipantImportJTFO1_0.personToString(event.getBeauftragter());
	}

	/**
	 * Accepts either "JTFO_<number>" or a bare number: "JTFO_123" and "123" both give 123. Any
	 * failure, including null or non-numeric text, is printed and rethrown as
	 * INVALID_EXT_ID_FORMAT.
	 */
	public static Long parseJTFOId(String externalCompetitionSystemId) throws APJRestException {
		try {			
			String id = externalCompetitionSystemId;
			if (externalCompetitionSystemId.startsWith("JTFO_")) {
				id = externalCompetitionSystemId.split("JTFO_")[1];
			}
			return Long.parseLong(id);
		} catch (Exception e) {
			e.printStackTrace();
			throw new APJRestException(INVALID_EXT_ID_FORMAT);
		}
	}

}

/*
 * Builds the meeting result XML document for one competition from its result chain and returns it
 * as a string. exportResults walks each root provider depth-first through exportAggChain, which
 * pushes disciplines, athletes, teams and displayed aggregators into the mappers held by a single
 * ExportContext. Only after the walk are the mapper contents copied into a Meetingresult, so the
 * mappers act as the shared state between the walk and the assembly step. Mapping errors collected
 * on the way abort the export before marshalling, and the one static JAXB marshaller is used under
 * a lock.
 */
package de.daltalix.interfaces.ladv;

import de.daltalix.daltalix.programinfo.GenericApjVersion;
import de.daltalix.exceptions.ApjRuntimeException;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.interfaces.APJExternalResultExportInterface;
import de.daltalix.interfaces.InterfaceProvider;
import de.daltalix.interfaces.ResultExportExeption;
import de.daltalix.interfaces.exporthelper.ExportContext;
import de.daltalix.interfaces.ladv.mapper.AthleteMapper;
import de.daltalix.interfaces.ladv.mapper.ClubMapper;
import de.daltalix.interfaces.ladv.mapper.DisciplineFormatMapper;
import de.daltalix.interfaces.ladv.mapper.EventFormatMapper;
import de.daltalix.interfaces.ladv.mapper.ResAggFormatMapper;
import de.daltalix.interfaces.ladv.mapper.TeamMapper;
import de.daltalix.interfaces.ladv.result.jaxb.Club;
import de.daltalix.interfaces.ladv.result.jaxb.Generator;
import de.daltalix.interfaces.ladv.result.jaxb.Meetingresult;
import de.daltalix.interfaces.ladv.result.jaxb.Round;
import de.daltalix.junior.businessobjects.AbstractAthlete;
import de.daltalix.junior.businessobjects.ResultProvider;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.Competition;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.DisciplinListItem;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.ResultAggregator;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;
import de.daltalix.programinfo.webservice.ProgrammInfoIntermediateLayer;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class ResultExportLADVv1_0 implements APJExternalResultExportInterface {


	/**
	 * Created once for the class and shared by every instance and thread; if the JAXBContext
	 * cannot be built, the static initializer throws and the class cannot be loaded at all.
	 */
	private static Marshaller marshaller;

	static {
		try {
			JAXBContext context = JAXBContext.newInstance(Meetingresult.class);
			marshaller = context.createMarshaller();

		} catch (JAXBException e) {
			throw new RuntimeException("There was a problem creating a JAXBContext object for formatting the object" +
					" to XML.", e);
		}
	}

	@Override
	public String getProviderTypeId() {
		// Type id under which this exporter is found; test looks the provider up with this same
		// string.
		return "LADV_MEETINGRESULT";
	}

	@Override
	public String exportResults(Competition competition,
	                            String competitionPlace,
	                            XMLGregorianCalendar competitionDate,
	                            List<ResultProvider> rootProviders,
	                            Set<ResultAggregator> aggsToDisplayAlongResultChain,
	                            String clientVersion,
	                            UIInfoExportMapping uiInfoMapping,
	                            ServletContext context) throws ApjRuntimeException, PersistenceException, ResultExportExeption {
		// Runs the persistence provider's transaction check before any data is read through it.
		PersistenceProviderImpl.getInstance().checkTransaction(false);
		//LADV-Objekte werden im ExportContext gemappt und dann am Ende zu Meetingresult zusammen gebaut.
		ExportContext exportContext = new ExportContext(
				new AthleteMapper(),
				new TeamMapper(),
				new ClubMapper(),
				new DisciplineFormatMapper(),
				new ResAggFormatMapper(),
				new EventFormatMapper(),
				uiInfoMapping,
				competitionDate);

		Meetingresult meetingresult = new Meetingresult();

		// Root aggregators are added to the caller's display set, so each root always becomes a
		// round even if the caller did not list it; this changes the set that was passed in.
		for (ResultProvider rootProvider : rootProviders) {
			if (rootProvider instanceof ResultAggregator)
				aggsToDisplayAlongResultChain.add((ResultAggregator) rootProvider);
			// The round returned for a root is flagged as the final result; a root from another
			// competition, or an aggregator not being displayed, returns null and gets no flag.
			Round round = exportAggChain(rootProvider, aggsToDisplayAlongResultChain, exportContext, competition);
			if (round != null)
				round.setFinalresult(true);
		}

		// The date comes back from the context that was built with competitionDate, not directly
		// from the parameter.
		meetingresult.setBegindate(exportContext.getCompetitionDate());
		meetingresult.setCity(competitionPlace);
		meetingresult.setScope("DLV");
		meetingresult.setGenerator(getGenerator(clientVersion, context));
		meetingresult.setName(competition.getName());
		meetingresult.setClubs(new Meetingresult.Clubs());
		// Club list holds both real clubs and teams, because the team mapper also produces Club
		// elements.
		meetingresult.getClubs().getClub().addAll(exportContext.getClubMapper().getItems());
		meetingresult.getClubs().getClub().addAll(exportContext.getTeamMapper().getItems());
		meetingresult.setAthletes(new Meetingresult.Athletes());
		meetingresult.getAthletes().getAthlete().addAll(exportContext.getAthleteMapper().getItems());
		meetingresult.setEvents(new Meetingresult.Events());
		meetingresult.getEvents().getEvent().addAll(exportContext.getEventMapper().getItems());
		meetingresult.setRounds(new Meetingresult.Rounds());
		meetingresult.getRounds().getRound().addAll(exportContext.getDisciplineMapper().getItems());
		meetingresult.getRounds().getRound().addAll(exportContext.getResAggMapper().getItems());
		// Any error collected during mapping fails the whole export with every error, instead of
		// returning partial XML.
		if (exportContext.hasErrors())
			throw new ResultExportExeption(exportContext.getErrorCollector());
		else {
			try {
				StringWriter writer = new StringWriter();
				// A JAXB Marshaller is not thread-safe, and this one is shared statically, so
				// concurrent exports must take turns here.
				synchronized (marshaller) {
					marshaller.marshal(meetingresult, writer);
				}
				return writer.toString();
			} catch (JAXBException e) {
				throw new ApjRuntimeException(e);
			}
		}
	}

	/**
	 * Program version joins the client version with the backend version, e.g. client "12.3.4" and
	 * backend 2.5.100 give "12.3.4_2.5.100".
	 */
	private Generator getGenerator(String clientVersion, ServletContext context) throws ApjRuntimeException {
		Generator result = new Generator();
		result.setProgramname("DaltaLix Junior");
		GenericApjVersion backendVersion = ProgrammInfoIntermediateLayer.getBackendVersion(context);
		result.setProgramversion(clientVersion + "_" + backendVersion.getMajorVersion() + "." + backendVersion.getMinorVersion() +
				"." + backendVersion.getBuildNumber());
		result.setVendor("Sample Vendor Ltd");
		result.setWebsite("https://www.vendor.example");
		return result;
	}

	/**
	 * Exports the aggregator chain below the given node, recursing into its connected inputs.
	 */
	private Round exportAggChain(ResultProvider startNode, Set<ResultAggregator> aggsToDisplayAlongResultChain, ExportContext exportContext, Competition comp) throws PersistenceException, ApjRuntimeException {
		// Inputs from other competitions are skipped along with everything below them, and return
		// null.
		if (!comp.equals(startNode.getCompetition())) //omit inputs from other competitions
			return null;
		if (startNode instanceof Disciplin) {
			Disciplin disc = (Disciplin) startNode;

			//preseed athletes into mapper
			List<DisciplinListItem> disciplineListItems = PersistenceProviderImpl.getInstance().getDisciplinListItems(disc, null);
			// Empty placeholder entries are skipped; a team pushes itself and its members, a
			// single athlete is pushed directly, and any other kind aborts with an exception.
			for (DisciplinListItem disciplineListItem : disciplineListItems) {
				AbstractAthlete abstractAthlete = disciplineListItem.getAbstractAthlete();
				if (abstractAthlete.equals(PersistenceProviderImpl.EMPTYATHLETE) || abstractAthlete.equals(PersistenceProviderImpl.EMPTYTEAM))
					continue;
				else if (abstractAthlete instanceof Team) {
					pushTeamWithAthletes((Team) abstractAthlete, exportContext);
				} else if (abstractAthlete instanceof Athlete) {
					exportContext.getAthleteMapper().pushItem((Athlete) abstractAthlete);
				} else
					throw new PersistenceException(KnownExceptions.UNKNOWN_ABSTRACTATHLETE_P1, abstractAthlete == null ? "null" : abstractAthlete.getClass().getCanonicalName());
			}
			// A discipline is a leaf of the chain and always becomes a round.
			return exportContext.getDisciplineMapper().pushItem(disc);
		} else if (startNode instanceof ResultAggregator) {
			ResultAggregator startAgg = (ResultAggregator) startNode;
			// Inputs are exported first, so every discipline and aggregator below this node is
			// pushed before it; the rounds they return are not used here.
			Set<ResultProvider> connectedResAggInputs = PersistenceProviderImpl.getInstance().getConnectedResAggInputs(startAgg);

			for (ResultProvider provider : connectedResAggInputs) {
				exportAggChain(provider, aggsToDisplayAlongResultChain, exportContext, comp);
			}

			// Aggregators outside the display set produce no round of their own; only their inputs
			// are exported.
			if (aggsToDisplayAlongResultChain.contains(startAgg)) {
				return exportContext.getResAggMapper().pushItem(startAgg);
			}
			return null;
		} else {
			// Nodes that are neither disciplines nor aggregators cannot be mapped and end the
			// export.
			throw new PersistenceException(KnownExceptions.UNKNOWN_RESULT_PROVIDER_P1, startNode.getClass().getCanonicalName());
		}
	}


	private Club pushTeamWithAthletes(Team team, ExportContext context) throws PersistenceException, ApjRuntimeException {
		// Team members are loaded and pushed only the first time a team is seen, so a team entered
		// in several disciplines is read from the database once.
		if (!context.getTeamMapper().isPushed(team)) {
			for (Athlete athleteOfTeam : PersistenceProviderImpl.getInstance().getAthletesOfTeam(team))
				context.getAthleteMapper().pushItem(athleteOfTeam);
		}
		// The team itself is pushed on every call, and its mapped Club is returned.
		return context.getTeamMapper().pushItem(team);
	}

	/**
	 * Manual run of the whole export: finds the provider by type id, loads a fixed competition and
	 * root aggregator, prints the XML to standard error, and wraps every failure as
	 * ApjRuntimeException.
	 */
	public static void test(ServletContext context) throws ApjRuntimeException {
		UIInfoExportMapping uiInfoMapping = new UIInfoExportMapping("Label", "Disciplin_ResultType",
				Arrays.asList("", "Distance"), new ArrayList<>(), Arrays.asList("Time"),
				Arrays.asList("Rank"));


		long compid = 9501;
		long rootAggid = 9900;
		// The transaction is always rolled back in the finally block, so nothing done during the
		// run is kept.
		PersistenceProviderImpl.getInstance().beginTransaction(true);
		try {

			APJExternalResultExportInterface provider = InterfaceProvider.getProvider(APJExternalResultExportInterface.class, "LADV_MEETINGRESULT");
			Competition competition = PersistenceProviderImpl.getInstance().getDataBaseObjectById(new ID(compid), Competition.class);
			List<ResultProvider> rootProviders = new ArrayList<>();
			rootProviders.add(PersistenceProviderImpl.getInstance().getResultProvider(new ID(rootAggid)));
			Set<ResultAggregator> aggsToDisplayAlongResultChain = new HashSet<>();

			GregorianCalendar c = new GregorianCalendar();
			XMLGregorianCalendar cal = DatatypeFactory.newInstance().newXMLGregorianCalendar(c);

			System.err.println(provider.exportResults(competition, "B\u00f6blingen", cal, rootProviders, aggsToDisplayAlongResultChain, "12.3.4", uiInfoMapping, context));
		} catch (PersistenceException e) {
			throw new ApjRuntimeException(e);
		} catch (ResultExportExeption e) {
			e.printStackTrace();
			throw new ApjRuntimeException(e);
		} catch (DatatypeConfigurationException e) {
			e.printStackTrace();
			throw new ApjRuntimeException(e);
		} finally {
			PersistenceProviderImpl.getInstance().rollbackTransaction();
		}
	}


}

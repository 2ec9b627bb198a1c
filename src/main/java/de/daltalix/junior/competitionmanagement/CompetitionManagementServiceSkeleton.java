/*
 * Exposes competition management as a SOAP web service. It covers transaction control, progress
 * reporting, import and export, and the creation and change of competitions and their parts. Every
 * operation except the transaction methods runs its work inside call(...), which is passed true
 * when the operation changes stored data and false for export and progress reporting. The work
 * usually looks objects up by their SOAP int id, hands them to the intermediate layer classes, and
 * returns getSoapType() of what was created. All persistence goes through the
 * PersistenceProviderImpl singleton, and reportProgress reads the transaction that
 * beginTransaction started.
 */
package de.daltalix.junior.competitionmanagement;

import de.daltalix.daltalix.junior.AgeClassInfoType;
import de.daltalix.daltalix.junior.AgeClassType;
import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.AssignResultAggregatorWarningType;
import de.daltalix.daltalix.junior.CompetitionInfoType;
import de.daltalix.daltalix.junior.CompetitionManagementPortType;
import de.daltalix.daltalix.junior.CompetitionType;
import de.daltalix.daltalix.junior.DisciplinInfoType;
import de.daltalix.daltalix.junior.DisciplinType;
import de.daltalix.daltalix.junior.DisciplineGroupInfoDataType;
import de.daltalix.daltalix.junior.DisciplineGroupType;
import de.daltalix.daltalix.junior.DisciplinePlaceInfoDataType;
import de.daltalix.daltalix.junior.DisciplinePlaceType;
import de.daltalix.daltalix.junior.GlobalParametersInfoType;
import de.daltalix.daltalix.junior.OverridePolicyType;
import de.daltalix.daltalix.junior.ParticipantsImportStreamFormatType;
import de.daltalix.daltalix.junior.ProgressReferenceType;
import de.daltalix.daltalix.junior.ResultAggregatorInstanceInfoType;
import de.daltalix.daltalix.junior.ResultAggregatorInstanceType;
import de.daltalix.daltalix.junior.ScheduleItemInfoDataType;
import de.daltalix.daltalix.junior.UiInfoKeyValueIdPair;
import de.daltalix.eventnotification.WebSocketProgressChange;
import de.daltalix.exceptions.ApjRuntimeException;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.interfaces.APJExternalParticipantImportInterface;
import de.daltalix.interfaces.InterfaceProvider;
import de.daltalix.interfaces.jtfo.ParticipantImportJTFO1_0;
import de.daltalix.junior.AbstractServiceSkeleton;
import de.daltalix.junior.dataaquisition.SquadIntermediateLayer;
import de.daltalix.junior.disciplinsetup.DisciplinSetupIntermediateLayer;
import de.daltalix.junior.persistence.Competition;
import de.daltalix.junior.persistence.DisciplinePlaceDisciplineMapper;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.ResultAggregator;
import de.daltalix.junior.persistence.Squad;
import de.daltalix.junior.persistence.SquadScheduleItem;
import de.daltalix.junior.persistence.core.ClientTransactionImpl;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;
import de.daltalix.junior.persistence.jaxb.XmlCompetition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.jws.WebService;
import javax.servlet.ServletContext;
import javax.xml.bind.JAXBException;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.ws.Holder;

@WebService(serviceName = "CompetitionManagementService", endpointInterface = "de.daltalix.daltalix.junior.CompetitionManagementPortType")
public class CompetitionManagementServiceSkeleton extends AbstractServiceSkeleton implements CompetitionManagementPortType {

	/**
	 * Stays null until setServletContext is called; exportCompetition and importParticipants both
	 * pass it on as it is.
	 */
	private ServletContext servletContext;

	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	@Override
	public void beginTransaction(boolean readonly, ProgressReferenceType progressReference) throws ApException {
		try {
			// The progress reference is stored with the transaction, and reportProgress later
			// reads it to know which client to notify; an ApjRuntimeException is turned into the
			// declared ApException.
			PersistenceProviderImpl.getInstance().beginTransaction(readonly, progressReference);
		} catch (ApjRuntimeException e) {
			throw toApException(e);
		}
	}

	@Override
	public void commitTransaction() throws ApException {
		try {
			PersistenceProviderImpl.getInstance().commitTransaction();
		} catch (PersistenceException e) {
			throw toApException(e);
		}
	}

	@Override
	public void rollbackTransaction() throws ApException {
		// Rollback checks for an open transaction itself and reports NOT_IN_TRANSACTION, whereas
		// commit relies on commitTransaction throwing a PersistenceException.
		if (!PersistenceProviderImpl.getInstance().isInTransaction())
			throw toApException(new PersistenceException(KnownExceptions.NOT_IN_TRANSACTION));
		PersistenceProviderImpl.getInstance().rollbackTransaction();
	}

	@Override
	public Double updateProgressInformation(Double progressIncrement, String progressStateMessage, Double overallWorksteps) throws ApException {
		// Runs with false, like exportCompetition; the work is only the progress count and the
		// notification.
		return call(false, () -> reportProgress(progressIncrement, progressStateMessage, overallWorksteps));
	}

	/**
	 * Counts work done in the current transaction and sends the progress to the client given at its begin.
	 * @return the fraction of the work done
	 */
	static double reportProgress(Double progressIncrement, String progressStateMessage, Double overallWorksteps) {
		ClientTransactionImpl transaction = PersistenceProviderImpl.getInstance().getCurrentTransaction();
		// The increment and total are added to the current transaction's own counter, so progress
		// adds up across calls within one transaction.
		double fraction = transaction.addProgress(progressIncrement, overallWorksteps);
		ProgressReferenceType reference = transaction.getProgressReference();
		// Without a progress reference nobody is notified, but the progress is still counted and
		// the fraction returned.
		if (reference != null)
			WebSocketProgressChange.notifySubscribers(reference.getClientId(), reference.getClientRef(), fraction, progressStateMessage);
		return fraction;
	}

	private static <T> T getObject(int id, Class<T> cls) throws PersistenceException {
		// The int SOAP id is widened to long to build the persistence ID; getCompetition does the
		// same lookup fixed to Competition.
		return PersistenceProviderImpl.getInstance().getDataBaseObjectById(new ID((long) id), cls);
	}

	private static Competition getCompetition(int competitionId) throws PersistenceException {
		return PersistenceProviderImpl.getInstance().getDataBaseObjectById(new ID((long) competitionId), Competition.class);
	}

	@Override
	public CompetitionType createCompetition(CompetitionInfoType competitionInfo) throws ApException {
		// A missing date becomes a null Date through toDate; the provider's new competition is
		// returned as its SOAP type.
		return call(true, () -> PersistenceProviderImpl.getInstance()
				.createCompetition(competitionInfo.getName(), CompetitionSetupIntermediateLayer.toDate(competitionInfo.getDate())).getSoapType());
	}

	@Override
	public void modifyCompetition(int competitionId, CompetitionInfoType competitionInfo) throws ApException {
		call(true, () -> {
			Competition competition = getCompetition(competitionId);
			// The name is always replaced with the value from getUniqueCompetitionName, which is
			// given the competition itself. The date is only replaced when one is sent, so a null
			// date keeps the stored one.
			competition.setName(PersistenceProviderImpl.getInstance().getUniqueCompetitionName(competitionInfo.getName(), competition));
			if (competitionInfo.getDate() != null)
				competition.setDate(competitionInfo.getDate().toGregorianCalendar().getTime());
			return null;
		});
	}

	@Override
	public void removeCompetition(int competitionId) throws ApException {
		call(true, () -> {
			CompetitionManagementIntermediateLayer.removeCompetition(getCompetition(competitionId));
			return null;
		});
	}

	@Override
	public String exportCompetition(int competitionId, boolean asTemplate) throws ApException {
		return call(false, () -> {
			// The XML is written into an in-memory buffer and decoded as UTF-8, so the returned
			// string matches the bytes XmlCompetition wrote; asTemplate is passed through
			// unchanged.
			ByteArrayOutputStream xml = new ByteArrayOutputStream();
			XmlCompetition.exportCompetition(xml, getCompetition(competitionId), asTemplate, servletContext);
			return xml.toString(StandardCharsets.UTF_8);
		});
	}

	@Override
	public Integer importCompetition(String competitionName, XMLGregorianCalendar date, String competitionXml) throws ApException {
		return call(true, () -> {
			try {
				// The XML string is encoded as UTF-8 bytes before parsing. A null date is passed
				// as null, and the SOAP id of the new competition is returned.
				return XmlCompetition.importCompetition(new ByteArrayInputStream(competitionXml.getBytes(StandardCharsets.UTF_8)),
						competitionName, date == null ? null : date.toGregorianCalendar().getTime()).getId().getSoapId();
			} catch (JAXBException e) {
				// Unparsable XML becomes a PersistenceException with INVALID_IMPORT_CONTENT, so
				// call sees the same exception type as for other persistence errors.
				throw new PersistenceException(KnownExceptions.INVALID_IMPORT_CONTENT);
			}
		});
	}

	@Override
	public void importParticipants(int competitionId, ParticipantsImportStreamFormatType format, String data, OverridePolicyType overridePolicy) throws ApException {
		call(true, () -> {
			Competition competition = getCompetition(competitionId);
			// Only JTFO_1_0 uses the built-in importer and honours overridePolicy. Any other
			// format, including null, is looked up by its enum name (null for a null format) among
			// APJExternalParticipantImportInterface providers, and overridePolicy is not passed to
			// them.
			if (format == ParticipantsImportStreamFormatType.JTFO_1_0)
				new ParticipantImportJTFO1_0().importStream(data, competition, servletContext, overridePolicy);
			else
				InterfaceProvider.getProvider(APJExternalParticipantImportInterface.class, format == null ? null : format.name())
						.importStream(data, competition, servletContext);
			return null;
		});
	}

	@Override
	public AgeClassType createAgeClass(AgeClassInfoType ageClassInfo, int competitionId) throws ApException {
		// The competition is loaded first, so an unknown competition id fails before the age class
		// is created; createDisciplin and createDisciplinePlace use the same order.
		return call(true, () -> CompetitionSetupIntermediateLayer.createAgeClass(ageClassInfo, getCompetition(competitionId)).getSoapType());
	}

	@Override
	public DisciplinType createDisciplin(DisciplinInfoType disciplinInfo, int competitionId) throws ApException {
		return call(true, () -> CompetitionSetupIntermediateLayer.createDisciplin(disciplinInfo, getCompetition(competitionId)).getSoapType());
	}

	@Override
	public DisciplineGroupType createDisciplineGroup(List<Integer> disciplines, DisciplineGroupInfoDataType disciplineGroupInfo) throws ApException {
		// Only discipline ids are given; the group is stored without any competition id from this
		// call.
		return call(true, () -> CompetitionSetupIntermediateLayer.createDisciplineGroup(disciplines, disciplineGroupInfo).getSoapType());
	}

	@Override
	public DisciplinePlaceType createDisciplinePlace(DisciplinePlaceInfoDataType disciplinePlaceInfo, List<Integer> disciplineIds, int competitionId) throws ApException {
		return call(true, () -> CompetitionSetupIntermediateLayer.createDisciplinePlace(disciplinePlaceInfo, disciplineIds, getCompetition(competitionId))
				.getSoapType());
	}

	@Override
	public void assignResultAggregator(ResultAggregatorInstanceInfoType resultAggregator, boolean ignoreWarnings, Holder<ResultAggregatorInstanceType> createdResultAggregator, Holder<AssignResultAggregatorWarningType> warnings) throws ApException {
		call(true, () -> {
			// The layer writes its warnings into this fresh object's list. If there are warnings
			// and ignoreWarnings is false, the layer returns null, so
			// createdResultAggregator.value is set to null rather than left unchanged.
			AssignResultAggregatorWarningType warningList = new AssignResultAggregatorWarningType();
			ResultAggregator created = CompetitionSetupIntermediateLayer.assignResultAggregator(resultAggregator, ignoreWarnings, warningList.getWarnings());
			createdResultAggregator.value = created == null ? null : created.getSoapType();
			// The warnings holder may be null; the warnings are then dropped, while creation still
			// follows ignoreWarnings.
			if (warnings != null)
				warnings.value = warningList;
			return null;
		});
	}

	@Override
	public void connectProviderToResultAggregator(int resultAggregatorId, int resultProviderId) throws ApException {
		call(true, () -> {
			// The provider is appended as the aggregator's last input; the layer rejects a
			// provider from another competition.
			CompetitionSetupIntermediateLayer.connectProviderToResultAggregator(resultAggregatorId, resultProviderId);
			return null;
		});
	}

	@Override
	public void setUiInfo(String key, String value, int associatedId, boolean valueAsId) throws ApException {
		call(true, () -> {
			CompetitionManagementIntermediateLayer.setUiInfo(key, value, associatedId, valueAsId);
			return null;
		});
	}

	@Override
	public void setUiInfos(List<UiInfoKeyValueIdPair> uiInfos) throws ApException {
		call(true, () -> {
			// Each pair goes through the same setUiInfo call as the single-value method, in list
			// order and within one call; the associated id comes from the pair's key.
			for (UiInfoKeyValueIdPair uiInfo : uiInfos)
				CompetitionManagementIntermediateLayer.setUiInfo(uiInfo.getKey().getKey(), uiInfo.getValue(), uiInfo.getKey().getAssotiatedId(), uiInfo.isValueAsId());
			return null;
		});
	}

	@Override
	public void setGlobalParameter(int competitionId, List<GlobalParametersInfoType> globalParameters) throws ApException {
		call(true, () -> {
			// The competition is loaded here, and the layer sets the whole parameter list on it.
			CompetitionManagementIntermediateLayer.setGlobalParameters(getCompetition(competitionId), globalParameters);
			return null;
		});
	}

	@Override
	public void setScheduleItem(ScheduleItemInfoDataType scheduleItemInfo, Integer squadId, List<Integer> placeOfDisciplineIds) throws ApException {
		call(true, () -> {
			// squadId may be null for an item without a squad; the layer decides whether to update
			// an existing item or create a new one.
			CompetitionSetupIntermediateLayer.setScheduleItem(scheduleItemInfo, squadId, placeOfDisciplineIds);
			return null;
		});
	}

	@Override
	public void setScheduleItemPrinted(int scheduleItemId, boolean printed) throws ApException {
		call(true, () -> {
			// The id names a SquadScheduleItem, and only its printed flag changes.
			getObject(scheduleItemId, SquadScheduleItem.class).setPrinted(printed);
			return null;
		});
	}

	@Override
	public void assignHeatsToPlace(int placeOfDisciplineId, List<BigInteger> heatNos) throws ApException {
		call(true, () -> {
			// The id names a discipline-to-place mapping, not a DisciplinePlace, so the heat
			// numbers apply to one discipline at that place.
			DisciplinSetupIntermediateLayer.assignHeatsToPlace(getObject(placeOfDisciplineId, DisciplinePlaceDisciplineMapper.class), heatNos);
			return null;
		});
	}

	@Override
	public void removeSquad(int squadId, boolean removeScheduleItems, boolean forceRemoveAssignedResults) throws ApException {
		call(true, () -> {
			// Both flags go straight to SquadIntermediateLayer, which decides what happens to the
			// squad's schedule items and assigned results.
			SquadIntermediateLayer.removeSquad(getObject(squadId, Squad.class), removeScheduleItems, forceRemoveAssignedResults);
			return null;
		});
	}
}

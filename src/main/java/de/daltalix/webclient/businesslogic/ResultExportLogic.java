/*
 * Builds the portal upload payload for one age class and works out whether it has already been
 * uploaded. It takes the team result table and sorts it by team rank, retrying without warnings
 * when the first build reports result warnings. Each row becomes a team entry holding either a
 * rank or a disqualified flag, plus a formatted team performance. Teams of the age class that have
 * no row are then added as disqualified. The finished payload is serialized to JSON and hashed,
 * and the hash is compared with the one stored under the UI info key to set the upload status.
 */
package de.daltalix.webclient.businesslogic;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.daltalix.daltalix.junior.AgeClassType;
import de.daltalix.daltalix.junior.ApException;
import de.daltalix.daltalix.junior.AssignedResultType;
import de.daltalix.daltalix.junior.DataRetrievalPortType;
import de.daltalix.daltalix.junior.ResultValueType;
import de.daltalix.daltalix.junior.TeamType;
import de.daltalix.junior.businessobjects.ResultUnit;
import de.daltalix.webclient.businesslogic.exceptions.TeamAssignmentWarningsValidationException;
import de.daltalix.webclient.documents.ParticipantsListsContext;
import de.daltalix.webclient.rest.exceptions.APJRestException;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;
import de.daltalix.webclient.rest.exceptions.ResultProviderContext;
import de.daltalix.webclient.rest.portal.generated.model.Ergebnisse;
import de.daltalix.webclient.rest.portal.generated.model.Mannschaftsergebnis;
import de.daltalix.webclient.rest.portal.generated.model.UploadStatus;
import de.daltalix.webclient.rest.portal.generated.model.WettkampfErgebnis;
import de.daltalix.webclient.rest.services.data.CompetitionInfo;
import de.daltalix.webclient.rest.services.data.results.DisciplineResult;
import de.daltalix.webclient.rest.services.data.results.TeamResultTable;
import de.daltalix.webclient.rest.services.data.results.TeamResultTableRow;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.ws.Holder;

public class ResultExportLogic {
	/**
	 * UI info key whose stored value is compared with the freshly computed payload hash to decide
	 * the upload status.
	 */
	public static final String PORTAL_UPLOAD_STATUS_UIINFO_KEY = "PORTAL_UPLOAD_HASH";

	private static final ObjectMapper objectMapper = new ObjectMapper();

	public static WettkampfErgebnis generateExportForAgeClass(DataRetrievalPortType dr, AgeClassType ageClass,
			CompetitionInfo competitionInfo)
			throws JsonProcessingException, NoSuchAlgorithmException, ApException, APJRestException {
		int competitionId = competitionInfo.getCompetition().getID();

		WettkampfErgebnis wkResult = new WettkampfErgebnis();
		wkResult.setId(CompetitionImportLogic.parseJTFOId(ageClass.getExternalCompetitionSystemId()));
		wkResult.setInternalId(ageClass.getAgeClassID());
		wkResult.setName(ageClass.getName());
		wkResult.setWarningResultProviderIds(new ArrayList<>());
		
		TeamResultTable teamResultTable;
		try {
			// The first build passes true; if that raises the result-table-warnings error, the
			// table is rebuilt with false and the warning provider ids are recorded, while any
			// other error id is rethrown unchanged.
			teamResultTable = TeamResultTable.createTeamResultTable(dr, ageClass.getAgeClassID(), competitionId, true);
		} catch (APJRestException e) {
			if (!KnownWebClientExceptions.RESULT_TABLE_WARNINGS.getId().toString().equals(e.getErrorId())) {
				throw e;
			}
			teamResultTable = TeamResultTable.createTeamResultTable(dr, ageClass.getAgeClassID(), competitionId,
					false);
			// The cast relies on the error context of this error id being a ResultProviderContext.
			wkResult.setWarningResultProviderIds(((ResultProviderContext) e.getErrorContext()).getResultProviderIds());
		}
		// Sort by team rank, filtering per region if the competition requires it

		List<TeamResultTableRow> sortedTable = teamResultTable.sort(ParticipantsListsContext.SPECIAL_MAPPING_TEAM_RANK, competitionInfo.hasFilterPerRegion(), dr,
				new Holder<Boolean>());

		// With no rows, null is returned and no payload, hash or upload status is produced.
		if (sortedTable.isEmpty()) {
			return null;
		}

		Ergebnisse uploadObject = new Ergebnisse();
		uploadObject.setErgebnisse(new ArrayList<>());
		// Starts with every team of the age class; each table row removes its team, so whatever
		// remains afterwards is a team without a row.
		Map<Integer, TeamType> unusedTeamIds = new HashMap<>();
		dr.getTeams(null, ageClass.getAgeClassID(), null, null).stream()
				.forEach(team -> unusedTeamIds.put(team.getTeamID(), team));

		try {
			// Validation failures do not abort the export; their warnings are only attached to the
			// result.
			ParticipantWarningHelper.validateBeforeCreatingResults(dr, unusedTeamIds.keySet());
		} catch (TeamAssignmentWarningsValidationException e) {
			wkResult.setTeamAssignmentErrors(new ArrayList<>(e.getWarnings()));
		}

		for (TeamResultTableRow resultRow : sortedTable) {
			TeamType team = resultRow.getAbstractAthlete().getTeam();

			// Removal happens before the external-id check, so a team without an external id
			// appears in neither loop.
			unusedTeamIds.remove(team.getTeamID());

			Mannschaftsergebnis result = generateMannschaftsResult(team);
			if (result == null) {
				continue;
			}
			// Teams without a rank are marked as disqualified
			List<DisciplineResult> teamRank = resultRow.getResultsWithDisplayName(ParticipantsListsContext.SPECIAL_MAPPING_TEAM_RANK);
			// A rank is set only when the first entry exists and is of type RANK; a missing list,
			// an empty list or any other type leads to disqualification.
			if (teamRank != null && !teamRank.isEmpty()
					&& ResultValueType.RANK.equals(teamRank.get(0).getResult().getType())) {
				result.setPlatzierung(teamRank.get(0).getResult().getRank());
				result.setDisqualifiziert(false);
			} else {
				result.setDisqualifiziert(true);
			}

			List<DisciplineResult> teamResultList = resultRow.getResultsWithDisplayName(ParticipantsListsContext.SPECIAL_MAPPING_TEAM_RESULT);
			// Without a team result the upload contains no team performance
			if (teamResultList != null && !teamResultList.isEmpty()) {
				AssignedResultType teamResult = teamResultList.get(0).getResult();
				switch (teamResult.getType()) {
				case DISTANCE:
					// With the half-decimal unit pattern the distance keeps two decimals, so 5.5
					// becomes "5.50"; otherwise it is rounded to whole metres, so 12.7 becomes
					// "13". Locale.ROOT keeps the dot as decimal separator.
					if (ResultUnit.UNIT_PATTERN_HALF_DECIMAL_POINTS
							.equals(teamResultTable.getResultTableType(ParticipantsListsContext.SPECIAL_MAPPING_TEAM_RESULT).getResultUnitPattern())) {
						result.setMannschaftsleistung(
								String.format(Locale.ROOT, "%.2f", teamResult.getDistanceInMeter()));
					} else {
						result.setMannschaftsleistung(String.format(Locale.ROOT, "%.0f", teamResult.getDistanceInMeter()));
					}
					break;
				case TIME:
					result.setMannschaftsleistung(String.format(Locale.ROOT, "%.2f", teamResult.getTimeInSeconds()));
					break;
				// Other result types leave the team performance unset.
				default:
					break;
				}

			}

			uploadObject.getErgebnisse().add(result);
		}

		// The remaining teams have no uploadable result; they are added as
		// disqualified with only their id set.

		for (TeamType unusedteam : unusedTeamIds.values()) {
			Mannschaftsergebnis result = generateMannschaftsResult(unusedteam);
			if (result == null) {
				continue;
			}
			result.setDisqualifiziert(true);

			uploadObject.getErgebnisse().add(result);
		}

		wkResult.setUploadObject(uploadObject);

		// The hash covers the JSON of the whole payload, so any change in ranks, performances or
		// team set produces a different stored-versus-current comparison.
		String hash = generateHashForObject(uploadObject);
		wkResult.setHashvalue(hash);

		String uploadStatusUiInfo = dr.getUiInfo(PORTAL_UPLOAD_STATUS_UIINFO_KEY, ageClass.getAgeClassID());
		UploadStatus uploadStatus = UploadStatus.NOT_UPLOADED_YET;
		// A null or empty stored value means not uploaded yet; a stored value equal to the current
		// hash means complete, and any other value means outdated.
		if (uploadStatusUiInfo != null && !"".equals(uploadStatusUiInfo)) {
			if (uploadStatusUiInfo.equals(hash)) {
				uploadStatus = UploadStatus.UPLOAD_COMPLETE;
			} else {
				uploadStatus = UploadStatus.UPLOAD_OUTDATED;
			}
		}
		wkResult.setUploadStatus(uploadStatus);

		return wkResult;
	}

	/**
	 * Returns null when the team has no external id; otherwise the entry carries only the parsed
	 * team id, and callers fill in the rest.
	 */
	private static Mannschaftsergebnis generateMannschaftsResult(TeamType team) throws APJRestException {
		String externalCompetitionSystemId = team.getExternalCompetitionSystemId();
		if (externalCompetitionSystemId == null) {
			return null;
		}
		Mannschaftsergebnis result = new Mannschaftsergebnis();
		result.setMannschaftsId(CompetitionImportLogic.parseJTFOId(externalCompetitionSystemId));

		return result;
	}

	private static String generateHashForObject(Object uploadObject)
			throws JsonProcessingException, NoSuchAlgorithmException {
		// SHA-256 yields 32 bytes, which Base64 encodes as a 44-character string.
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		byte[] hash = digest.digest(objectMapper.writeValueAsString(uploadObject).getBytes(StandardCharsets.UTF_8));

		return Base64.getEncoder().encodeToString(hash);
	}

}

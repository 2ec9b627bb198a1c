/*
 * Builds a synthetic registration document as JSON from three CSV files in one directory: schools,
 * teams and athletes. For each competition in a fixed name-to-id table, it takes the team rows
 * whose competition name matches. Each such team gets a school, two persons and a roster of
 * athletes, which are drawn in rotation from the male and female lists. Discipline starts are then
 * assigned from a static table of discipline definitions. All methods share the static state: that
 * table, an id counter and two cursors into the athlete lists. The result is written with Jackson
 * to a file named "meldungen" beside the inputs.
 */
package de.daltalix.tools;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.exc.StreamWriteException;
import com.fasterxml.jackson.databind.DatabindException;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.daltalix.webclient.rest.portal.generated.model.DisziplinStart;
import de.daltalix.webclient.rest.portal.generated.model.Geschlecht;
import de.daltalix.webclient.rest.portal.generated.model.Mannschaft;
import de.daltalix.webclient.rest.portal.generated.model.Mannschaftsliste;
import de.daltalix.webclient.rest.portal.generated.model.MeldungenResult;
import de.daltalix.webclient.rest.portal.generated.model.Ort;
import de.daltalix.webclient.rest.portal.generated.model.Person;
import de.daltalix.webclient.rest.portal.generated.model.Schule;
import de.daltalix.webclient.rest.portal.generated.model.Starter;
import de.daltalix.webclient.rest.portal.generated.model.Teilnehmer;
import de.daltalix.webclient.rest.portal.generated.model.Teilnehmerliste;
import de.daltalix.webclient.rest.portal.generated.model.WettkampfMeldung;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.validation.constraints.NotNull;
import javax.xml.ws.Holder;

public class CreateParticipantsJson {

	/**
	 * Keys must equal the wettkampfName column of the teams CSV exactly; HashMap iteration decides
	 * the order of competitions in the output.
	 */
	private static Map<String, Long> wkMap = new HashMap<>();
    /**
     * Each entry is either a standalone discipline or an id-0 wrapper around a group, whose
     * maxStarterPerTeam gives the number of starts shared among the group's members.
     */
    private static List<DisciplineInfo> disciplineInfos = new ArrayList<>();
	/**
	 * Seeded with a rounded random value in 0..1000000 and shared by team and participant ids, so
	 * ids are unique within one run but differ between runs.
	 */
	private static Long idCounter = Math.round(Math.random() * 1000000);
	/**
	 * Cursor into the male athlete list, boxed in a Holder so getNextAthleteRow can advance it in
	 * place.
	 */
	private static Holder<Integer> athMIndex  = new Holder<>();
	private static Holder<Integer> athFIndex  = new Holder<>();

    /**
     * Per discipline: the number of start slots per team, the participants per start, the range
     * for a random entry performance and the competition ids it applies to.
     */
    private static class DisciplineInfo {

        private long id;
        private int maxStarterPerTeam;
        private int tnPerStarter;
        private double resultMin;
        private double resultMax;
        private List<Long> wks;
        private DisciplineGroupInfo groupInfo;

        /**
         * Set of alternative disciplines; each start slot of the wrapping entry picks one member
         * at random.
         */
        public static class DisciplineGroupInfo {
            private boolean startErwuenscht;
            private List<DisciplineInfo> disciplines;

            public DisciplineGroupInfo(boolean startErwuenscht, DisciplineInfo... disciplines) {
                this.startErwuenscht = startErwuenscht;
                // Copied into an ArrayList because Arrays.asList is fixed-size and addDiscipline
                // must be able to append.
                this.disciplines = new ArrayList<>(Arrays.asList(disciplines));
            }

            public void addDiscipline(DisciplineInfo discipline) {
                disciplines.add(discipline);
            }

            public List<DisciplineInfo> getDisciplines() {
                return disciplines;
            }

            public DisciplineInfo getRandomDisc() {
                // floor(random * size) yields a uniform index 0..size-1; getGroupInfo never hands
                // out an empty group, so this cannot index an empty list.
                return disciplines.get((int) Math.floor(Math.random() * disciplines.size()));
            }
        }
        
        public DisciplineInfo(long id, int maxStarterPerTeam, int tnPerStarter,
                double resultMin, double resultMax, DisciplineGroupInfo groupInfo, Long... wkIds) {
            this.id = id;
            this.maxStarterPerTeam = maxStarterPerTeam;
            this.tnPerStarter = tnPerStarter;
            this.resultMin = resultMin;
            this.resultMax = resultMax;
            this.groupInfo = groupInfo;
            // With no wkIds this is an empty list, which isForWk treats as valid for every
            // competition.
            wks = Arrays.asList(wkIds);
        }
        
        public long getId() {
            return id;
        }

        public int getMaxStarterPerTeam() {
            return maxStarterPerTeam;
        }

        public int getTNPerStarter() {
            return tnPerStarter;
        }

        public double getResultMin() {
            return resultMin;
        }

        public double getResultMax() {
            return resultMax;
        }

        public boolean isForWk(Long wkId) {
            if (wks.isEmpty()) {
                return true;
            }
            return wks.contains(wkId);
        }

        /**
         * Returns a new group filtered to members valid for wkId, or null when there is no group
         * or no member matches. For example, the throwing group for 620 keeps only 510 and 515.
         */
        public DisciplineGroupInfo getGroupInfo(Long wkId) {
            if (groupInfo == null) {
                return null;
            }
            // A fresh group is built so the shared static group is never modified by filtering.
            DisciplineGroupInfo result = new DisciplineGroupInfo(groupInfo.startErwuenscht);
            for (DisciplineInfo discInfo : groupInfo.getDisciplines()) {
                if (discInfo.isForWk(wkId)) {
                    result.addDiscipline(discInfo);
                }
            }
            if (result.getDisciplines().isEmpty()) {
                return null;
            }
            return result;
        }
    }

	static {
        // Starting at -1 makes the first getNextAthleteRow call return index 0.
        athMIndex.value = -1;
        athFIndex.value = -1;

        wkMap.put("WK II /2 (U18) Mädchen", 619L);
		wkMap.put("WK II /2 (U18) Jungen", 618L);
		
		wkMap.put("WK III /2 (U16) Mädchen", 621L);
		wkMap.put("WK III /2 (U16) Jungen", 620L);
		
		wkMap.put("WK IV /2 (U15) Mädchen", 623L);
		wkMap.put("WK IV /2 (U15) Jungen", 622L);

        // Gruppe Sprint, je Wettkampf eine Strecke
        DisciplineInfo l50m   = new DisciplineInfo(571, 0, 1, 6.0, 10.0, null, 622L, 623L);
        DisciplineInfo l75m   = new DisciplineInfo(572, 0, 1, 10.0, 14.0, null, 620L, 621L);
        DisciplineInfo l100m  = new DisciplineInfo(501, 0, 1, 11.0, 18.0, null, 618L, 619L);

        DisciplineInfo.DisciplineGroupInfo groupInfo = 
                new DisciplineInfo.DisciplineGroupInfo(true, l50m, l75m, l100m);
        // The wrapper has no competition ids, so the group filter alone decides. For 622 only 571
        // remains, so all 10 starts go to it.
        disciplineInfos.add(new DisciplineInfo(0, 10, 0, 0, 0, groupInfo));

        // Einzeldisziplinen
        disciplineInfos.add(new DisciplineInfo(570, 3, 1, 118.0, 210.0, null));
        // Two starts of four participants each, restricted to the U15 competitions.
        disciplineInfos.add(new DisciplineInfo(506, 2, 4, 25.0, 60.0, null, 622L, 623L));
        disciplineInfos.add(new DisciplineInfo(509, 2, 4, 40.0, 65.0, null, 620L, 621L));
        disciplineInfos.add(new DisciplineInfo(338, 2, 4, 44.0, 75.0, null, 618L, 619L));

        // Gruppe Sprung
        DisciplineInfo hoch = new DisciplineInfo(569, 0, 1, 0.8, 1.8, null,
                618L, 619L, 620L, 621L, 622L, 623L);
        DisciplineInfo weit = new DisciplineInfo(568, 0, 1, 3.5, 6.2, null,
                618L, 619L, 620L, 621L, 622L, 623L);
        groupInfo = new DisciplineInfo.DisciplineGroupInfo(true, hoch, weit);
        disciplineInfos.add(new DisciplineInfo(0, 10, 0, 0, 0, groupInfo));

        // Gruppe Wurf
        DisciplineInfo kug3kg = new DisciplineInfo(512, 0, 1, 4.0, 13.0, null, 619L, 621L);
        DisciplineInfo kug4kg = new DisciplineInfo(510, 0, 1, 4.0, 13.0, null, 620L);
        DisciplineInfo kug5kg = new DisciplineInfo(502, 0, 1, 4.0, 13.0, null, 618L);
        DisciplineInfo ball   = new DisciplineInfo(515, 0, 1, 10.0, 45.0, null,
                618L, 619L, 620L, 621L, 622L, 623L);

        DisciplineInfo.DisciplineGroupInfo wurfGroupInfo = 
                new DisciplineInfo.DisciplineGroupInfo(true, kug3kg, kug4kg, kug5kg, ball);
        // The wrapper's own tnPerStarter is never used; per-start counts come from the member
        // chosen for each slot.
        disciplineInfos.add(new DisciplineInfo(0, 10, 1, 0, 0, wurfGroupInfo));
	}


	public static void main(String[] args) throws IOException {
		// Exits with status 1 when no root directory is given.
		if (args.length < 1) {
			System.err.println("usage CreateParticipantsJson rootPath");
			System.exit(1);
		}

		System.out.println("Generating Participants...");

		String rootPath = args[0];

		// Schools and teams are comma-separated; athletes use semicolons.
		List<Map<String, String>> schulenCsv = scanCSV(Path.of(rootPath, "Schulen.csv").toFile(), ",");
		List<Map<String, String>> mannschaftenCsv = scanCSV(Path.of(rootPath, "Mannschaften.csv").toFile(), ",");
		List<Map<String, String>> athletenCsv  = scanCSV(Path.of(rootPath, "Athleten.csv").toFile(), ";");

		List<Map<String, String>> maleAthletes = getAthletesBySex(athletenCsv, Geschlecht.MAENNLICH);
		List<Map<String, String>> femaleAthletes = getAthletesBySex(athletenCsv, Geschlecht.WEIBLICH);

		Map<String, Map<String, String>> schulen = preProcessSchools(schulenCsv);

		MeldungenResult meldungenResult = new MeldungenResult();
		meldungenResult.setTeilnehmerlisteFinal(true);
        // One WettkampfMeldung is added per map entry, even when no team row matches and its team
        // list stays empty.
        for (Map.Entry<String, Long> wk : wkMap.entrySet()) {
			List<WettkampfMeldung> wks = meldungenResult.getItems();
			WettkampfMeldung wkMeldung = new WettkampfMeldung();
			wkMeldung.setWettkampfId(wk.getValue());
			String wkName = wk.getKey();
			wkMeldung.setMannschaften(
                    addParticipants(wk.getValue(), wkName, mannschaftenCsv, schulen, maleAthletes, femaleAthletes));
			wks.add(wkMeldung);
		}
		File outputFile = Path.of(rootPath, "meldungen").toFile();
		writeToFile(outputFile, meldungenResult);
		System.out.println("Generated " + outputFile);
	}



    /**
     * Builds the teams of one competition from the CSV rows matching wkName. Each team gets a new
     * id, its school, a Vl and a mBetreuer, then a roster and finally discipline starts drawn from
     * that roster.
     */
    private static Mannschaftsliste addParticipants(Long wkId, String wkName,
            List<Map<String, String>> mannschaftenCsv, Map<String, Map<String, String>> schulen,
			List<Map<String, String>> maleAthletes, List<Map<String, String>> femaleAthletes) {
		Mannschaftsliste result = new Mannschaftsliste();
		List<Mannschaft> mannschaften = result.getItems();
		for (Map<String, String> teamRow : mannschaftenCsv) {
			if(wkName.equals(teamRow.get("wettkampfName"))) {
				Mannschaft mannschaft = new Mannschaft();
				mannschaft.setId(getNextId());
				mannschaft.setName(teamRow.get("mannschaftsname"));
				mannschaft.setSchule(getSchoolForShortName(teamRow.get("schuleKuerzel"), schulen));
				// Both persons come from the same athlete cursors, so they advance the rotation
				// and shift which athletes fill later rosters.
				mannschaft.setVl(getNextRandomPerson(maleAthletes, femaleAthletes));
				mannschaft.setmBetreuer(getNextRandomPerson(maleAthletes, femaleAthletes));
				// The roster size follows the name. "Mix" gets at least three of each sex and at
				// most 12; "Mäd" and "Jun" get at least six of one sex and at most 10.
				if(wkName.contains("Mix")) {
					mannschaft.setTeilnehmer(getRandomParticipants(3, 3, 12,
							maleAthletes, femaleAthletes));
				}
				if(wkName.contains("Mäd")) {
					mannschaft.setTeilnehmer(getRandomParticipants(0, 6, 10,
							maleAthletes, femaleAthletes));
				}
				if(wkName.contains("Jun")) {
					mannschaft.setTeilnehmer(getRandomParticipants(6, 0, 10,
							maleAthletes, femaleAthletes));
				}
				mannschaft.setDisziplinStarts(
                        generateDisciplineStarts(mannschaft.getTeilnehmer(), disciplineInfos, wkId));
				mannschaften.add(mannschaft);
			}
		}
		return result;
	}

	/**
	 * For each discipline entry, it resolves the group valid for wkId, or wraps a standalone
	 * discipline as a one-member group, and fills maxStarterPerTeam start slots. Each slot goes to
	 * a random member, and starts are collected per discipline id. The participant pool is copied
	 * per entry, so an athlete can start in several entries but only once within one entry.
	 */
	private static List<DisziplinStart> generateDisciplineStarts(@NotNull Teilnehmerliste teilnehmer,
            List<DisciplineInfo> disciplineInfos, Long wkId) {
		List<DisziplinStart> starts = new ArrayList<>();
        for (DisciplineInfo discInfo : disciplineInfos) {
            DisciplineInfo.DisciplineGroupInfo groupInfo = discInfo.getGroupInfo(wkId);
            if (groupInfo == null) {
                if (!discInfo.isForWk(wkId)) {
                    continue;
                }
                // Standalone discipline: its own maxStarterPerTeam and tnPerStarter apply, since
                // the group's only member is discInfo itself.
                groupInfo = new DisciplineInfo.DisciplineGroupInfo(false, discInfo);
            }
            Map<Long, DisziplinStart> discGroupStarts = new HashMap<>();
            List<Teilnehmer> parts = new ArrayList<>(teilnehmer.getItems());
            for (int starterIndex = 0; starterIndex < discInfo.getMaxStarterPerTeam(); starterIndex++) {
                DisciplineInfo curDiscInfo = groupInfo.getRandomDisc();
                long id = curDiscInfo.getId();
                DisziplinStart discStart = discGroupStarts.get(id);
                // The DisziplinStart is created before participants are drawn, so it can end with
                // an empty starter list and is still added below.
                if (discStart == null) {
                    discStart = new DisziplinStart();
                    discStart.setDisziplinId(id);
                    discStart.setStarter(new ArrayList<>());
                    discGroupStarts.put(id, discStart);
                }
                List<Starter> starter = discStart.getStarter();
                Starter start = new Starter();
                start.setMeldeleistung(getRandomResult(curDiscInfo));
                List<Long> partIds = new ArrayList<>();
                for (int partIndex = 0; partIndex < curDiscInfo.getTNPerStarter(); partIndex++) {
                    Long part = getAndRemoveRandomParticipant(parts);
                    // When the pool runs out mid-start, the whole start is dropped, and athletes
                    // drawn for it stay removed. With six participants, discipline 506 (2 x 4)
                    // keeps one start; the second draws two and is discarded.
                    if (part == null) {
                        partIds.clear();
                        break;
                    }
                    partIds.add(part);
                }
                start.setAktiverStarter(true);
                start.setTeilnehmerIds(partIds);
                if (!partIds.isEmpty()) {
                    starter.add(start);
                }
            }
            for (DisziplinStart discStart : discGroupStarts.values()) {
                starts.add(discStart);
            }
        }
		return starts;
	}

	private static Long getAndRemoveRandomParticipant(List<Teilnehmer> parts) {
		if (parts.isEmpty()) {
			return null;
		}
		// Rounding gives the two end indices half weight. With size 3, index 0 covers random below
		// 0.25, index 1 covers 0.25 to 0.75 and index 2 the rest.
		int index = (int)Math.round((parts.size() - 1.0d) * Math.random());
		return parts.remove(index).getId();
	}

    /**
     * Returns null for roughly 30% of calls, or whenever resultMax is negative, and the NON_NULL
     * setting then omits the field. Otherwise the value is uniform in [min, max). With 6.0 and
     * 10.0 and random 0.5 it gives "8.00".
     */
    private static String getRandomResult(DisciplineInfo discInfo) {
        if (discInfo.getResultMax() < 0.0 || Math.random() > 0.7) {
			return null;
		}
		double value = discInfo.getResultMin() + Math.random() * (discInfo.getResultMax() - discInfo.getResultMin());
		// Locale.US forces a decimal point regardless of the default locale.
		return String.format(Locale.US, "%.2f", value);
	}

	/**
	 * Adds the required minimum of each sex first, then round(random * (max - minMale -
	 * minFemale)) extras. For 0, 6, 10 that is zero to four extra girls. Mixed rosters choose each
	 * extra's sex by coin flip.
	 */
	private static Teilnehmerliste getRandomParticipants(int minMale, int minFemale, int max,
			List<Map<String, String>> maleAthletes, List<Map<String, String>> femaleAthletes) {
		Teilnehmerliste teilnehmerliste = new Teilnehmerliste();
		List<Teilnehmer> teilnehmer = teilnehmerliste.getItems();
		for (int i = 0; i < minMale; i++) {
			Map<String, String> athRow = getNextAthleteRow(maleAthletes, athMIndex);
			fillTN(teilnehmer, athRow);
		}
		for (int i = 0; i < minFemale; i++) {
			Map<String, String> athRow = getNextAthleteRow(femaleAthletes, athFIndex);
			fillTN(teilnehmer, athRow);
		}
		int remainingRandom = (int) Math.round(Math.random() * (max - minMale - minFemale));
		if (minMale == 0) {
			for (int i = 0; i < remainingRandom; i++) {
				Map<String, String> athRow = getNextAthleteRow(femaleAthletes, athFIndex);
				fillTN(teilnehmer, athRow);
			}
		} else if (minFemale == 0) {
			for (int i = 0; i < remainingRandom; i++) {
				Map<String, String> athRow = getNextAthleteRow(maleAthletes, athMIndex);
				fillTN(teilnehmer, athRow);
			}
		} else {
			for (int i = 0; i < remainingRandom; i++) {
				Map<String, String> athRow;
				if (Math.random() < 0.5) {
					athRow = getNextAthleteRow(maleAthletes, athMIndex);
				} else {
					athRow = getNextAthleteRow(femaleAthletes, athFIndex);
				}
				fillTN(teilnehmer, athRow);
			}
		}
		return teilnehmerliste;
	}

	/**
	 * Rows whose Geschlecht is neither m nor w (case-insensitive) land in neither list.
	 */
	private static List<Map<String, String>> getAthletesBySex(List<Map<String, String>> athletenCsv,
			Geschlecht sex) {
		List<Map<String, String>> result = new ArrayList<>();
		for (Map<String, String> item : athletenCsv) {
			if (sex.equals(convSex(item.get("Geschlecht")))) {
				result.add(item);
			}
		}
		return result;
	}

	private static void fillTN(List<Teilnehmer> teilnehmer, Map<String, String> athRow) {
		Teilnehmer tn = new Teilnehmer();
		tn.setId(getNextId());
		tn.setVorname(athRow.get("Vorname"));
		tn.setNachname(athRow.get("Nachname"));
		String yob = athRow.get("Jahrgang");
		// Jahrgang must be an integer string; Integer.valueOf throws NumberFormatException
		// otherwise.
		tn.setJahrgang(Integer.valueOf(yob));
		tn.setGeschlecht(convSex(athRow.get("Geschlecht")));
		teilnehmer.add(tn);
	}

	private static Geschlecht convSex(String s) {
		if ("m".equalsIgnoreCase(s)) {
			return Geschlecht.MAENNLICH;
		}
		if ("w".equalsIgnoreCase(s)) {
			return Geschlecht.WEIBLICH;
		}
		return null;
	}

	/**
	 * Picks the next male or female athlete with equal chance and derives a lowercase first.last
	 * e-mail. The row needs both names, because toLowerCase is called on them.
	 */
	private static Person getNextRandomPerson(List<Map<String, String>> maleAthletes,
			List<Map<String, String>> femaleAthletes) {
		Person person = new Person();
		Map<String, String> athRow;
		if (Math.random() < 0.5) {
			athRow = getNextAthleteRow(maleAthletes, athMIndex);
		} else {
			athRow = getNextAthleteRow(femaleAthletes, athFIndex);
		}
		String vorname = athRow.get("Vorname");
		person.setVorname(vorname);
		String nachname = athRow.get("Nachname");
		person.setNachname(nachname);
		person.setEmail(vorname.toLowerCase() + "." + nachname.toLowerCase() + "@participants.example");
		person.setMobiltelefon("+49170123456789");
		return person;
	}

	/**
	 * Indexes schools by schuleKuerzel; a later row with the same key replaces the earlier one.
	 */
	private static Map<String, Map<String, String>> preProcessSchools(List<Map<String, String>> schulenCsv) {
		Map<String, Map<String, String>> schulen = new HashMap<>();
		for (Map<String, String> schule : schulenCsv) {
			schulen.put(schule.get("schuleKuerzel"), schule);
		}
		return schulen;
	}

	/**
	 * Advances the shared cursor and wraps to 0, so athletes repeat once the list is used up. With
	 * size 3, index 2 becomes 3 and wraps to 0. The list must be non-empty, or get(0) throws.
	 */
	private static Map<String, String> getNextAthleteRow(List<Map<String, String>> athletes, Holder<Integer> index) {
		index.value++;
		if (index.value >= athletes.size()) {
			index.value = 0;
		}
		return athletes.get(index.value);
	}

	/**
	 * Teams whose short name has no school row get a fixed placeholder school without an Ort.
	 */
	private static Schule getSchoolForShortName(String shortName, Map<String, Map<String, String>> schulen) {
		Schule schule = new Schule();
		Map<String, String> schoolRow = schulen.get(shortName);
		if (schoolRow != null) {
			schule.setDienststellenschluessel(schoolRow.get("DSt-Schl"));
			schule.setName(schoolRow.get("schulName"));
			Ort ort = new Ort();
			ort.setName(schoolRow.get("ort"));
			ort.setPlz(schoolRow.get("plz"));
			schule.setOrt(ort);
			schule.setTelefon("+49170123456789");
		} else {
			schule.setDienststellenschluessel("12345");
			schule.setName("Testschule");
			schule.setTelefon("+49170123456789");
		}
		return schule;
	}

	private static Long getNextId() {
		return idCounter++;
	}

	private static void writeToFile(File outputFile, MeldungenResult meldungenResult)
			throws IOException, StreamWriteException, DatabindException, FileNotFoundException {
		ObjectMapper jsonMapper = new ObjectMapper();
		// Null properties, such as an omitted Meldeleistung, are left out of the JSON instead of
		// written as null.
		jsonMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		// FileOutputStream replaces any existing file; try-with-resources closes it even when
		// serialization fails.
		try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
			jsonMapper.writeValue(fileOutputStream, meldungenResult);
		}
	}

	/**
	 * Reads the file as ISO-8859-1 and maps each data row from header name to trimmed value.
	 * splitBy is a regular expression as passed to String.split, so trailing empty fields are
	 * dropped and their keys are absent from the row map.
	 */
	public static List<Map<String, String>> scanCSV(File file, String splitBy) throws IOException {

		List<Map<String, String>> csvMap = new ArrayList<>(); // entire file

		String line = "";

		try (BufferedReader br = new BufferedReader(new FileReader(file, StandardCharsets.ISO_8859_1))) {

			// The first line is taken as the header, so the file must have one: split on a null
			// line throws.
			line = br.readLine();

			List<String> headings = new ArrayList<>(Arrays.asList(line.split(splitBy)));
			// An extra empty heading absorbs surplus values. With three headings, a row of five
			// items stores items four and five under "", and the fifth overwrites the fourth.
			headings.add("");

			while ((line = br.readLine()) != null) {

				String[] items = line.split(splitBy);

				Map<String, String> lineMap = new HashMap<>(); // one line
				csvMap.add(lineMap);

				int i = 0;
				for (String item : items) {
					String key = headings.get(i);
					lineMap.put(key, item.trim()); // put item into map with its identifier (header)
					// The index stops at the last heading, so all surplus values keep writing to
					// the "" key.
					if (i + 1 < headings.size()) {
						i++;
					}
				}
			}
		}
		return csvMap;
	}
}

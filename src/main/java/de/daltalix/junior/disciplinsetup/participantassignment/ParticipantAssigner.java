/*
 * Distributes the starters of a squad schedule item's disciplines into numbered heats, then writes
 * each starter's heat number and position in the heat. Starters are built from discipline list
 * items and given club and team indices. They are grouped into teams and spread over the item's
 * discipline places by capacity, optionally split by gender. Each place's starters are then sorted
 * and cut into heats, and the heats are renumbered best-first or in reverse. Both public entry
 * points begin with checkTransaction(true) and share a discipline-to-starter-to-item map between
 * collecting and writing. They finish by rebuilding each place's heat list and checking that no
 * collected item is left with a negative position.
 */
package de.daltalix.junior.disciplinsetup.participantassignment;

import de.daltalix.daltalix.junior.GenderType;
import de.daltalix.daltalix.junior.SquadAssignmentType;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.businessobjects.AbstractAthlete;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.DiscListMapper;
import de.daltalix.junior.persistence.DiscListTeamMapper;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.DisciplinListItem;
import de.daltalix.junior.persistence.DisciplinePlace;
import de.daltalix.junior.persistence.DisciplinePlaceDisciplineMapper;
import de.daltalix.junior.persistence.ID;
import de.daltalix.junior.persistence.IDisciplineListItem;
import de.daltalix.junior.persistence.Squad;
import de.daltalix.junior.persistence.SquadScheduleItem;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;
import de.daltalix.tools.StarterRegistrationHelper;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every member is static, so all working state travels between methods as local maps and lists.
 */
public class ParticipantAssigner
{

  /**
   * Assigns heats for several schedule items and updates the existing discipline list items in
   * place, numbering heats consecutively across all items.
   */
  public static void createAssignmentsForScheduleItemsOfDisc(Set<SquadScheduleItem> scheduleItems,
      boolean bestHeatFirst) throws PersistenceException
  {
    if (scheduleItems.isEmpty())
    {
      return;
    }

    // Transaction im PersistenceProvider starten
    PersistenceProviderImpl.getInstance().checkTransaction(true);

    Map<Disciplin, Map<Starter, IDisciplineListItem>> discList = new HashMap<>();
    // Starters and the item map are built only from the disciplines of whichever item the set
    // iterator yields first; every schedule item then draws from this one starter list, narrowed
    // by its squad.
    List<Starter> startersOfDisciplines = collectStarters(scheduleItems.iterator().next(), discList);

    List<PlacedHeat> placedHeats = new ArrayList<>();
    int heatOffset = 0;
    ArrayList<SquadScheduleItem> sortedScheduleItems = new ArrayList<>(scheduleItems);
    // Uses SquadScheduleItem's natural ordering, which decides which item receives the lowest heat
    // numbers.
    Collections.sort(sortedScheduleItems);
    for (SquadScheduleItem scheduleItem : sortedScheduleItems)
    {
      List<PlacedHeat> placedHeatsOfScheduleItem =
          createAssignments(filterStartersForSquad(startersOfDisciplines, scheduleItem.getSquad()), scheduleItem,
              bestHeatFirst);
      // neue Heats
      for (PlacedHeat placedHeat : placedHeatsOfScheduleItem)
      {
        // Each item's heats come back numbered from 1, so adding the running offset makes them
        // consecutive: items with 3 and 2 heats get heats 1-3 and 4-5.
        placedHeat.setHeatNo(placedHeat.getHeatNo() + heatOffset);
        placedHeats.add(placedHeat);
      }
      heatOffset += placedHeatsOfScheduleItem.size();
      // Clears the place heat lists after this item is planned but before writeToDB, which refills
      // the same lists with the new heat numbers.
      clearHeatFlags(scheduleItem.getDisciplinePlace());
    }

    writeToDB(placedHeats, discList, (heat, posInHeat, discListItem) ->
    {
      discListItem.setHeatNo(heat.getHeatNo());
      discListItem.setPosInHeat(posInHeat);
    });
  }

  // filters starters which are not in the given Squad
  private static List<Starter> filterStartersForSquad(List<Starter> starters, Squad squad)
  {
    List<Starter> filteredResult = new ArrayList<>();
    for (Starter starter : starters)
    {
      // A null squad keeps every starter; otherwise only starters whose athlete belongs to that
      // squad pass.
      if ((squad != null) && (!squad.equals(starter.getStarter().getSquad())))
      {
        continue;
      }
      filteredResult.add(starter);
    }
    return filteredResult;
  }

  /**
   * Plans heats for one schedule item from the supplied list items and creates new discipline list
   * entries instead of changing the supplied ones.
   */
  public static void setHeatsForNewDisciplines(SquadScheduleItem scheduleItem,
      Map<Disciplin, ? extends List<? extends IDisciplineListItem>> discListItems, boolean bestHeatFirst)
      throws PersistenceException
  {
    PersistenceProviderImpl.getInstance().checkTransaction(true);

    Map<Disciplin, Map<Starter, IDisciplineListItem>> discList = new HashMap<>();

    List<Starter> startersOfScheduleItem = new ArrayList<>();
    Set<Disciplin> disciplinesOfScheduleItem = new HashSet<>();
    for (DisciplinePlaceDisciplineMapper place : scheduleItem.getDisciplinePlace())
    {
      disciplinesOfScheduleItem.add(place.getDiscipline());
    }
    for (Map.Entry<Disciplin, ? extends List<? extends IDisciplineListItem>> entry : discListItems.entrySet())
    {
      Disciplin disc = entry.getKey();
      // Entries whose discipline has no place in this schedule item are ignored.
      if (disciplinesOfScheduleItem.contains(disc))
      {
        // Passing false leaves the supplied items' positions untouched, so no temporary negative
        // positions are written here.
        startersOfScheduleItem.addAll(collectStartersFromDiscListItems(disc, discList, entry.getValue(), false));
      }
    }
    List<PlacedHeat> placedHeats = createAssignments(startersOfScheduleItem, scheduleItem, bestHeatFirst);
    clearHeatFlags(scheduleItem.getDisciplinePlace());

    writeToDB(placedHeats, discList, (heat, posInHeat, discListItem) ->
    {
      // The supplied item only provides the athlete, discipline, members and starter index; heat
      // and position come from the new plan.
      DisciplinListItem newListItem = PersistenceProviderImpl.getInstance().createDisciplinList(discListItem
          .getAbstractAthlete(), discListItem.getDisciplin(), heat.getHeatNo(), posInHeat, null);
      DiscListMapper mapper = newListItem.getMapper();
      List<Athlete> members = discListItem.getMembers();
      // Team members and the starter index are copied only when members exist and the new item's
      // mapper is a team mapper.
      if (!members.isEmpty() && (mapper instanceof DiscListTeamMapper))
      {
        DiscListTeamMapper discListTeamMapper = (DiscListTeamMapper) mapper;
        discListTeamMapper.setAssignedAthletes(members);
        discListTeamMapper.setStarterIndex(discListItem.getStarterIndex());
      }
    });
  }

  /**
   * Applies dbOperation to the list item of every placed starter, adds each heat number to its
   * places, then verifies completeness.
   */
  private static void writeToDB(List<PlacedHeat> placedHeats,
      Map<Disciplin, Map<Starter, IDisciplineListItem>> discList,
      TriDBConsumer<PlacedHeat, Integer, IDisciplineListItem> dbOperation) throws PersistenceException
  {
    for (PlacedHeat heat : placedHeats)
    {
      for (Map.Entry<Integer, Starter> starterEntry : heat.getStarters().entrySet())
      {
        int posInHeat = starterEntry.getKey();
        Starter starter = starterEntry.getValue();
        // The map key is a separately built Starter with the same arguments, so this lookup finds
        // the item only through Starter's equals and hashCode.
        IDisciplineListItem disciplinListItem = discList.get(starter.getDiscipline()).get(starter);
        dbOperation.apply(heat, posInHeat, disciplinListItem);
      }
      for (DisciplinePlaceDisciplineMapper place : heat.getPlace())
      {
        // Records the heat number on every place of the heat, rebuilding the lists that
        // clearHeatFlags emptied.
        place.getHeats().add(heat.getHeatNo());
      }
    }
    // Prüfen ob alle Zuordnungen komplett sind
    for (Map<Starter, IDisciplineListItem> map : discList.values())
    {
      for (IDisciplineListItem dli : map.values())
      {
        // Items collected with temporary positions stay negative until dbOperation gives them a
        // position, so any starter left out of every heat ends here with
        // AUTODISTRIBUTION_NOT_COMPLETED_P4.
        if (dli.getPosInHeat() < 0)
        {
          throw new PersistenceException(KnownExceptions.AUTODISTRIBUTION_NOT_COMPLETED_P4, dli.getAbstractAthlete()
              .getName(), dli.getDisciplin().getName(), String.valueOf(dli.getHeatNo()),
              String.valueOf(dli.getPosInHeat()));
        }
      }
    }
  }

  /**
   * Runs the whole planning pipeline for one schedule item and returns its heats numbered from 1.
   */
  private static List<PlacedHeat> createAssignments(List<Starter> starters, SquadScheduleItem scheduleItem,
      boolean bestHeatFirst) throws PersistenceException
  {
    // Club and team indices must exist before sorting, since starters without a registration
    // result are ordered by them.
    generateClubTeamSortIndices(starters);

    // The HashMap's value order is undefined, so the teams are sorted to give a stable order.
    List<StarterTeam> teams = new ArrayList<>(generateTeamList(starters));
    Collections.sort(teams);

    int firstHeatNo = 1;
    StarterGroups superGroupsOfHeats = generateStarterGroups(teams, starters.size(), scheduleItem, firstHeatNo);

    List<PlacedHeat> placedHeats = new ArrayList<>();
    for (List<Heat> superGroup : superGroupsOfHeats.getStarters())
    {
      for (Heat heat : superGroup)
      {
        placedHeats.add(new PlacedHeat(heat));
      }
    }

    sortHeatList(placedHeats, bestHeatFirst, firstHeatNo);

    return placedHeats;
  }

  /**
   * Groups starters into teams by team ID; starters with the same ID, null included, share one
   * team.
   */
  private static Collection<StarterTeam> generateTeamList(List<Starter> starters)
  {
    Map<ID, StarterTeam> teamIdMap = new HashMap<>();
    for (Starter starter : starters)
    {
      ID teamId = starter.getTeamId();
      StarterTeam starterTeam = teamIdMap.get(teamId);
      if (starterTeam == null)
      {
        starterTeam = new StarterTeam();
        teamIdMap.put(teamId, starterTeam);
      }
      starterTeam.addStarter(starter);
    }

    return teamIdMap.values();
  }

  private static void sortHeatList(List<PlacedHeat> newHeats, boolean bestHeatFirst, int firstHeatNo)
  {
    // Sorts ascending by current heat number when bestHeatFirst is set and descending otherwise.
    Collections.sort(newHeats, (heat1, heat2) ->
    {
      int comp = Integer.compare(heat1.getHeatNo(), heat2.getHeatNo());
      if (!bestHeatFirst)
      {
        comp = -comp;
      }
      return comp;
    });

    // Renumbers consecutively from firstHeatNo, so heats 0,1,2 with bestHeatFirst false become
    // 2,1,0 and are renumbered 1,2,3.
    int heatNo = firstHeatNo;
    for (PlacedHeat heat : newHeats)
    {
      heat.setHeatNo(heatNo);
      heatNo++;
    }
  }

  private static void clearHeatFlags(List<DisciplinePlaceDisciplineMapper> disciplinePlaces)
  {
    for (DisciplinePlaceDisciplineMapper place : disciplinePlaces)
    {
      // Empties the heat numbers recorded on each place so that only the heats about to be written
      // remain.
      place.getHeats().clear();
    }
  }

  // TODO better name?
  private static StarterGroups generateStarterGroups(List<StarterTeam> teams, int noOfParticipant,
      SquadScheduleItem scheduleItem, int firstHeat) throws PersistenceException
  {
    // Group starter by plaace
    Map<DisciplinePlace, List<DisciplinePlaceDisciplineMapper>> disciplinePlaces = new HashMap<>();
    // The three flags are set if any single place of the item qualifies: bib order for
    // schedule-matrix disciplines off track-type places, a gender split for a mixed discipline on
    // a "kugel" place, and even heat sizes once a "rundbahn" place appears.
    boolean splitStarterByGender = false;
    boolean sortByBib = false;
    boolean fillFasterHeats = true;
    for (DisciplinePlaceDisciplineMapper place : scheduleItem.getDisciplinePlace())
    {
      DisciplinePlace disciplinePlace = place.getDisciplinePlace();
      // Schedule matrix disciplines outside of track places are sorted by bib
      if (SquadAssignmentType.SCHEDULE_MATRIX.equals(place.getDiscipline().getSquadAssignment()) && !"bahn"
          .equals(disciplinePlace.getTypeId()) && !"rundbahn".equals(disciplinePlace.getTypeId()) && !"rundbahnen"
          .equals(disciplinePlace.getTypeId()))
      {
        sortByBib = true;
      }
      if ("kugel".equals(disciplinePlace.getTypeId()) && isMixedDiscipline(place.getDiscipline()))
      {
        splitStarterByGender = true;
      }
      if ("rundbahn".equals(disciplinePlace.getTypeId()))
      {
        fillFasterHeats = false;
      }
      List<DisciplinePlaceDisciplineMapper> list = disciplinePlaces.get(disciplinePlace);
      if (list == null)
      {
        list = new ArrayList<>();
        disciplinePlaces.put(disciplinePlace, list);
      }
      list.add(place);
    }
    // Bib order takes precedence over the gender split, which takes precedence over plain
    // registration-result order.
    StarterSortTypeEnum sortType = sortByBib
        ? StarterSortTypeEnum.BY_BIB : splitStarterByGender ? StarterSortTypeEnum.BY_GENDER_REG_RESULT
        : StarterSortTypeEnum.BY_REG_RESULT;
    // End group starter by place

    Map<DisciplinePlace, Integer> starterPerPlace =
        getStarterPerPlace(noOfParticipant, disciplinePlaces.keySet(), teams, splitStarterByGender);

    // Start generate starter group list. The value of the map is a list represent a SuperGroup
    // with the real order of heats. In other words, for a DisciplinPlace exist a SuperGroup
    Map<DisciplinePlace, List<Starter>> startersOfPlace =
        distributeTeamsOnPlaces(teams, starterPerPlace, splitStarterByGender);

    List<List<Heat>> heatsInSuperGroups = new ArrayList<>();
    int heatCounter = 0; // all heats not only per Superggroup
    // startersOfPlace is a HashMap, so its iteration order decides which place's heats receive the
    // lower heat counter values.
    for (Map.Entry<DisciplinePlace, List<Starter>> placeStarters : startersOfPlace.entrySet())
    {
      DisciplinePlace place = placeStarters.getKey();
      List<Starter> superGroup = placeStarters.getValue();

      sortStarters(superGroup, sortType);

      List<Heat> heatsOfPlace = new ArrayList<>();

      // Fill place with heats
      Iterator<Starter> starterIt = superGroup.iterator();
      while (starterIt.hasNext())
      {
        // Each heat gets the running counter; an empty heat is discarded without incrementing it,
        // so the next heat reuses that number.
        Heat heat = new Heat(disciplinePlaces.get(place), heatCounter);
        long startersPerHeat = getMaxStarterOfPlace(place);
        // So how is fillFasterHeats implemented?
        // Without the option fillFasterHeats the number of heats per super group must be calculated. This will
        // must always exist and must be the same as each other. E.g. on a race track, for 18 athletes, the start
        // must be divided into three rows each with 6 athletes.
        // If the option fillFasterHeats is set, the maximum value for each row will be 8, i.e.
        // filled as follows: 8-8-2 .
        // The number of starters per heat (startersPerHeat) is calculated respective to these assumptions
        if (!fillFasterHeats)
        {
          // Recomputed for every heat from the remaining starters: 17 starters with 8 lanes give
          // ceil(17/8)=3 heats of ceil(17/3)=6, then 11 give 2 heats of 6, leaving 5, so 6-6-5.
          long numberOfHeats = (superGroup.size() + startersPerHeat - 1) / startersPerHeat;
          startersPerHeat = (superGroup.size() + numberOfHeats - 1) / numberOfHeats;
        }

        for (int i = 0; i < startersPerHeat; i++)
        {
          if (!starterIt.hasNext())
          {
            // Heuristic: avoid one athlete per heat
            if (heat.getStarters().size() == 1)
            {
              // A last heat holding a single starter takes the final starter of the previous heat,
              // so 8-8-1 becomes 8-7-2.
              if (heatsOfPlace.size() > 0)
              {
                Heat lastHeat = heatsOfPlace.get(heatsOfPlace.size() - 1);
                if (!lastHeat.getStarters().isEmpty())
                {
                  Starter lastStarter = lastHeat.getStarters().remove(lastHeat.getStarters().size() - 1);
                  heat.addStarter(lastStarter);
                }
              }
            }
            break;
          }
          heat.addStarter(starterIt.next());
          starterIt.remove();
        }
        if (!heat.getStarters().isEmpty())
        {
          heatsOfPlace.add(heat);
          heatCounter++;
        }
      }
      heatsInSuperGroups.add(heatsOfPlace);
    }
    // Returns the heats per place together with firstHeat plus the number of non-empty heats
    // built.
    return new StarterGroups(heatsInSuperGroups, firstHeat + heatCounter);
  }

  public static boolean isMixedDiscipline(Disciplin discipline)
  {
    // True only when both the male and the female participants-per-starter constraints have a
    // minimum value set.
    return ((discipline.getMaleParticipantsPerStarterConstraints().getMinValue() != null)
        && (discipline.getFemaleParticipantsPerStarterConstraints().getMinValue() != null));
  }

  /**
   * Distribute teams to places respective free capacity of places. First biggest place
   */
  private static Map<DisciplinePlace, List<Starter>> distributeTeamsOnPlaces(List<StarterTeam> teams,
      Map<DisciplinePlace, Integer> starterPerPlace, boolean splitStarterByGenderFirst)
  {
    // place with higher capacity first
    List<DisciplinePlace> sortedDisciplinePlaces = sortPlacesBiggestFirst(starterPerPlace.keySet());
    // Iterate over places
    List<StarterTeam> maleStarters = new ArrayList<>();
    List<StarterTeam> femaleStarters = new ArrayList<>();
    List<StarterTeam> allStarters = new ArrayList<>();
    // A gender split needs at least two places; with one place every team goes there unsplit.
    boolean genderSplit = splitStarterByGenderFirst && sortedDisciplinePlaces.size() > 1;
    int placePerGender = genderPreSort(teams, starterPerPlace, sortedDisciplinePlaces, maleStarters, femaleStarters,
        allStarters, genderSplit);
    Map<DisciplinePlace, List<Starter>> result = new HashMap<>();
    // Without a split the counter starts at 0 and then only goes negative, so every place draws
    // from allStarters; with a split the first half of the places takes women, the next block
    // takes men, and any later place takes whatever is left.
    int genderPlaceCounter = genderSplit ? placePerGender : 0;
    Iterator<StarterTeam> teamIt = femaleStarters.iterator();
    for (DisciplinePlace place : sortedDisciplinePlaces)
    {
      if (genderPlaceCounter == 0)
      {
        if (genderSplit)
        {
          allStarters.addAll(femaleStarters);
          teamIt = maleStarters.iterator();
          genderPlaceCounter = placePerGender;
          genderSplit = false;
        }
        else
        {
          allStarters.addAll(maleStarters);
          teamIt = allStarters.iterator();
        }
      }
      List<Starter> starters = new ArrayList<>();
      // Whole teams are taken while the place is below its limit, so it can overshoot: a limit of
      // 6 with teams of 4 and 4 yields 8.
      while ((starters.size() < starterPerPlace.get(place)) && teamIt.hasNext())
      {
        StarterTeam teamStarters = teamIt.next();
        starters.addAll(teamStarters.getStarters());
        // Removing placed teams means that only unplaced teams are appended to allStarters when
        // the iterator switches.
        teamIt.remove();
      }
      result.put(place, starters);
      genderPlaceCounter--;
    }
    return result;
  }

  /**
   * In split mode, breaks every team into a female and a male sub-team, sorts both lists, and
   * raises the per-place limits so that each gender fits on its share of places; it returns half
   * the place count, rounded down.
   */
  private static int genderPreSort(List<StarterTeam> teams, Map<DisciplinePlace, Integer> starterPerPlace,
      List<DisciplinePlace> sortedDisciplinePlaces, List<StarterTeam> maleStarters, List<StarterTeam> femaleStarters,
      List<StarterTeam> allStarters, boolean genderSplit)
  {
    int femaleStarterCount = 0;
    int maleStarterCount = 0;
    for (StarterTeam team : teams)
    {
      if (genderSplit)
      {
        StarterTeam maleTeamMembers = new StarterTeam();
        StarterTeam femaleTeamMembers = new StarterTeam();
        for (Starter s : team.getStarters())
        {
          // Any gender other than FEMALE is counted and placed with the men.
          if (GenderType.FEMALE.equals(s.getGender()))
          {
            femaleTeamMembers.addStarter(s);
            femaleStarterCount++;
          }
          else
          {
            maleTeamMembers.addStarter(s);
            maleStarterCount++;
          }
        }
        maleStarters.add(maleTeamMembers);
        femaleStarters.add(femaleTeamMembers);
      }
      else
      {
        allStarters.add(team);
      }
    }
    Collections.sort(femaleStarters);
    Collections.sort(maleStarters);

    int placePerGender = sortedDisciplinePlaces.size() / 2;
    if (genderSplit)
    {
      // split starter per place by gender
      int genderPlaceCounter = placePerGender;
      // The female count is divided over half the places: 4 places and 9 women give ceil(9/2)=5; 3
      // places and 10 women give ceil(10/1.5)=7.
      int requiredStarters = Double.valueOf(Math.ceil(femaleStarterCount / (sortedDisciplinePlaces.size() / 2D)))
          .intValue();
      for (DisciplinePlace place : sortedDisciplinePlaces)
      {
        if (genderPlaceCounter == 0)
        {
          // Once the female places are used up, every remaining place is sized from the male
          // count; with 3 places, places two and three both get the male value.
          requiredStarters = Double.valueOf(Math.ceil(maleStarterCount / (sortedDisciplinePlaces.size() / 2D)))
              .intValue();
          genderPlaceCounter = placePerGender;
        }
        // Reserve space for other gender
        if (starterPerPlace.get(place) < requiredStarters)
        {
          // Limits are only raised, never lowered, and the caller's map is changed directly.
          starterPerPlace.put(place, requiredStarters);
        }
        genderPlaceCounter--;
      }
    }
    return placePerGender;
  }

  /**
   * Determine the upper limit of starters in a place per super group.
   */
  private static Map<DisciplinePlace, Integer> getStarterPerPlace(int noOfParticipant,
      Set<DisciplinePlace> disciplinePlaces, List<StarterTeam> teams, boolean splitStarterByGender)
  {
    // With any unlimited place the limits are built from team sizes around the average; otherwise
    // each place gets a share in proportion to its capacity.
    int maxStarterInSuperGroup = getMaxStarterInSuperGroup(disciplinePlaces);
    Map<DisciplinePlace, Integer> starterPerPlace = new HashMap<>();
    int teamIndex = 0;
    // Average starters per place, rounded up: 20 starters on 3 places give 7.
    int averageValue = Double.valueOf(Math.ceil(((double) noOfParticipant) / disciplinePlaces.size())).intValue();
    for (DisciplinePlace place : disciplinePlaces)
    {
      if (maxStarterInSuperGroup == Integer.MAX_VALUE)
      {
        if (splitStarterByGender)
        {
          starterPerPlace.put(place, averageValue);
        }
        else
        {
          // Try to sort out starters in new groups, evenly distribution the number of participants
          int placeParticipants = 0;
          // Adds teams while this keeps the count no farther from the average: with average 10 and
          // teams 4,4,5, 8 is kept because 13 is farther away; teamIndex is not advanced on the
          // break, so the next place starts with the 5.
          for (; teamIndex < teams.size(); teamIndex++)
          {
            int distBefore = Math.abs(averageValue - placeParticipants);
            int teamSize = teams.get(teamIndex).getStarters().size();
            placeParticipants += teamSize;
            int distAfter = Math.abs(averageValue - placeParticipants);
            if (distBefore < distAfter)
            {
              placeParticipants -= teamSize;
              break;
            }
          }
          starterPerPlace.put(place, placeParticipants);
        }
      }
      else
      {
        // Proportional share rounded up: 20 starters over places of 8 and 4 lanes give
        // ceil(20*8/12)=14 and ceil(20*4/12)=7.
        starterPerPlace.put(place, Double
            .valueOf(Math.ceil((double) noOfParticipant * getMaxStarterOfPlace(place) / maxStarterInSuperGroup))
            .intValue());
      }
    }
    return starterPerPlace;
  }

  private static List<DisciplinePlace> sortPlacesBiggestFirst(Set<DisciplinePlace> disciplinePlaces)
  {
    List<DisciplinePlace> sortedDisciplinePlaces = new ArrayList<>(disciplinePlaces);
    // Sorts by descending capacity; Collections.sort is stable, so equal places keep the set's
    // iteration order.
    Collections.sort(sortedDisciplinePlaces, (place1, place2) -> Integer
        .compare(getMaxStarterOfPlace(place2), getMaxStarterOfPlace(place1)));
    return sortedDisciplinePlaces;
  }

  private static int getMaxStarterInSuperGroup(Set<DisciplinePlace> disciplinePlaces)
  {
    int maxStarterInSuperGroup = 0;
    for (DisciplinePlace place : disciplinePlaces)
    {
      int maxStarterInPlace = getMaxStarterOfPlace(place);
      // One unlimited place makes the whole group unlimited, which getStarterPerPlace checks for.
      if (maxStarterInPlace == Integer.MAX_VALUE)
      {
        // special case: Infinite group size
        return Integer.MAX_VALUE;
      }
      maxStarterInSuperGroup += maxStarterInPlace;
    }
    return maxStarterInSuperGroup;
  }

  /**
   * Return the max group size without knowing the full schedule item. But with this you get a relative value which is
   * necessary here
   */
  private static int getMaxStarterOfPlace(DisciplinePlace place)
  {
    // The capacity is the configured maximum group size if set, else the number of available
    // lanes, else Integer.MAX_VALUE for unlimited.
    Integer maxGroupSize = place.getMaxGroupSize();
    int maxStarterInPlace;
    // TODO check max group size against available lanes ?
    if (maxGroupSize == null)
    {
      List<Integer> availableLanes = place.getAvailableLanes();
      if ((availableLanes != null) && !availableLanes.isEmpty())
      {
        maxStarterInPlace = availableLanes.size();
      }
      else
      {
        maxStarterInPlace = Integer.MAX_VALUE;
      }
    }
    else
    {
      maxStarterInPlace = maxGroupSize;
    }
    return maxStarterInPlace;
  }

  // TODO please move to generator class
  private static List<Starter> collectStarters(SquadScheduleItem scheduleItem,
      Map<Disciplin, Map<Starter, IDisciplineListItem>> discListMapOutput) throws PersistenceException
  {
    List<Starter> starters = new ArrayList<>();
    Set<Disciplin> disciplinesOfScheduleItem = new HashSet<>();
    for (DisciplinePlaceDisciplineMapper place : scheduleItem.getDisciplinePlace())
    {
      disciplinesOfScheduleItem.add(place.getDiscipline());
    }
    // The set removes disciplines that appear on several places, so each discipline's items are
    // loaded and mapped only once.
    for (Disciplin disc : disciplinesOfScheduleItem)
    {
      starters.addAll(collectStarters(disc, discListMapOutput));
    }
    // Flush is called after every collected item has received its temporary negative position.
    PersistenceProviderImpl.getInstance().flush();
    return starters;
  }

  // TODO please move to generator class
  private static List<Starter> collectStarters(Disciplin discipline,
      Map<Disciplin, Map<Starter, IDisciplineListItem>> discList) throws PersistenceException
  {
    // Copies the provider's result into a new list before the items are modified.
    List<IDisciplineListItem> disciplinListItems =
        new ArrayList<>(PersistenceProviderImpl.getInstance().getDisciplinListItems(discipline, null));
    return collectStartersFromDiscListItems(discipline, discList, disciplinListItems, true);
  }

  private static List<Starter> collectStartersFromDiscListItems(Disciplin discipline,
      Map<Disciplin, Map<Starter, IDisciplineListItem>> discList,
      List<? extends IDisciplineListItem> disciplinListItems, boolean setTempPosition) throws PersistenceException
  {
    // Registration results are keyed by athlete ID and starter index; a missing entry yields a
    // null result, which generateClubTeamSortIndices later handles.
    HashMap<Map.Entry<ID, Integer>, Double> starterIdRegistrationMap = StarterRegistrationHelper.getRegistrations(discipline);
    List<Starter> starters = new ArrayList<>();
    for (IDisciplineListItem disciplinListItem : disciplinListItems)
    {
      AbstractAthlete abstractAthlete = disciplinListItem.getAbstractAthlete();
      starters.add(new Starter(abstractAthlete, disciplinListItem.getStarterIndex(), discipline,
          starterIdRegistrationMap.get(new AbstractMap.SimpleEntry<>(abstractAthlete.getId(),
              disciplinListItem.getStarterIndex()))));
    }
    ArrayList<IDisciplineListItem> disciplineList = new ArrayList<>(disciplinListItems);

    int counter = 0; // negative temporary positions mark items not yet assigned to a heat
    HashMap<Starter, IDisciplineListItem> discListMap = new HashMap<>();
    // The still-empty map is registered first and filled below; an earlier map for the same
    // discipline is replaced.
    discList.put(discipline, discListMap);
    for (IDisciplineListItem tempDL : disciplineList)
    {
      counter--;
      if (setTempPosition)
      {
        tempDL.setPosInHeat(counter);
      }
      // The key is built with the item's own discipline rather than the parameter, so writeToDB's
      // lookup matches only when both agree.
      discListMap.put(new Starter(tempDL.getAbstractAthlete(), tempDL.getStarterIndex(), tempDL.getDisciplin(),
          starterIdRegistrationMap.get(new AbstractMap.SimpleEntry<>(tempDL.getAbstractAthlete().getId(),
              tempDL.getStarterIndex()))), tempDL);
    }
    return starters;
  }

  // Initialize the iterators for club and team uses in the registration result if this is missing.
  // The order is given here amongst the starters of the same gender
  private static void generateClubTeamSortIndices(List<Starter> startersOfScheduleItem)
  {
    IndexMap maleClubIndexMap = new IndexMap();
    IndexMap maleTeamIndexMap = new IndexMap();
    IndexMap femaleClubIndexMap = new IndexMap();
    IndexMap femaleTeamIndexMap = new IndexMap();
    for (Starter starter : startersOfScheduleItem)
    {
      // Only starters without a registration result get indices; for them these indices become the
      // order used by sortStartersByRegistrationResult.
      if (starter.getRegistrationResult() == null)
      {
        // Club und Team Belegszahlen vergeben, damit Sportler nach Vereingenname und Teamname
        // sortiert werden können
        switch (starter.getGender())
        {
        case MALE:
          starter.setIndexOfClub(maleClubIndexMap.getNextIndex(starter.getClubId()));
          starter.setIndexOfTeam(maleTeamIndexMap.getNextIndex(starter.getTeamId()));
          break;
        case FEMALE:
          starter.setIndexOfClub(femaleClubIndexMap.getNextIndex(starter.getClubId()));
          starter.setIndexOfTeam(femaleTeamIndexMap.getNextIndex(starter.getTeamId()));
          break;
        // Starters of any other gender receive no club or team index.
        default:
          break;
        }
      }
    }
  }

  private static void sortStartersByBib(List<Starter> startersOfScheduleItem) throws PersistenceException
  {
    for (Starter starter : startersOfScheduleItem)
    {
      // Bibs are loaded for all starters first because the comparator below compares them.
      starter.loadBib();
    }
    Collections.sort(startersOfScheduleItem, (starter1, starter2) ->
    {

      int comp = starter1.compareDiscipline(starter2);
      if (comp == 0)
      {
        // The team name, bib and athlete name comparisons are negated, reversing each one's
        // natural order.
        comp = -starter1.compareTeamName(starter2);
        if (comp == 0)
        {
          comp = -starter1.compareBib(starter2);
          if (comp == 0)
          {
            comp = -starter1.compareAthleteName(starter2);
          }
        }
      }
      return comp;
    });
  }

  private static void sortStarters(List<Starter> startersOfScheduleItem, StarterSortTypeEnum sortType)
      throws PersistenceException
  {
    if (StarterSortTypeEnum.BY_BIB.equals(sortType))
    {
      sortStartersByBib(startersOfScheduleItem);
    }
    else
    {
      sortStartersByRegistrationResult(startersOfScheduleItem, StarterSortTypeEnum.BY_GENDER_REG_RESULT.equals(sortType));
    }
  }

  private static void sortStartersByRegistrationResult(List<Starter> startersOfScheduleItem, boolean genderSortFirst)
  {
    Collections.sort(startersOfScheduleItem, (starter1, starter2) ->
    {

      int comp = starter1.compareDiscipline(starter2);
      if (comp == 0)
      {
        // With genderSortFirst the genders are kept together before registration results are
        // compared; otherwise the result comes first and gender only breaks ties.
        if (genderSortFirst)
        {
          comp = starter1.compareGender(starter2);
          if (comp == 0)
          {
            comp = starter1.compareRegistrationResult(starter2);
          }
        }
        else
        {
          comp = starter1.compareRegistrationResult(starter2);
          if (comp == 0)
          {
            comp = starter1.compareGender(starter2);
          }
        }

        if (comp == 0)
        {
          // Club index and then team index break any tie that remains, keeping members of one club
          // or team next to each other.
          comp = starter1.compareClubIndex(starter2);
          if (comp == 0)
          {
            comp = starter1.compareTeamIndex(starter2);
          }
        }
      }
      return comp;
    });
  }

}

package de.daltalix.webclient.rest.services.data;

import de.daltalix.webclient.rest.portal.generated.model.Disziplin;
import de.daltalix.webclient.rest.portal.generated.model.Wettkampf;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A portal discipline of a wizard import together with the competitions (Wettkämpfe) it is admitted for.
 */
public class ImportDiscipline {
    private final Disziplin discipline;
    /**
     * LinkedHashSet keeps the order of first addition and drops a competition added twice, as
     * judged by Wettkampf's equals.
     */
    private final Set<Wettkampf> competitions = new LinkedHashSet<>();

    public ImportDiscipline(final Disziplin discipline) {
        this.discipline = discipline;
    }

    public void addCompetition(final Wettkampf competition) {
        competitions.add(competition);
    }

    public Disziplin getDiscipline() {
        return discipline;
    }

    /**
     * Returns the live set.
     */
    public Set<Wettkampf> getCompetitions() {
        return competitions;
    }
}

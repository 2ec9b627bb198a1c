package de.daltalix.junior.persistence;

import de.daltalix.junior.businessobjects.AbstractAthlete;
import de.daltalix.junior.persistence.core.PersistenceException;
import de.daltalix.junior.persistence.core.PersistenceProviderImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A start list slot ({@link DisciplinList}) together with the starter put into it ({@link DiscListMapper}, null for
 * an empty slot, whose starter is then {@link PersistenceProviderImpl#EMPTYATHLETE} or
 * {@link PersistenceProviderImpl#EMPTYTEAM}). Not stored itself: {@link PersistenceProviderImpl} hands it out.
 */
public class DisciplinListItem implements IDisciplineListItem {

	private final DisciplinList disciplinList;
	private final DiscListMapper mapper;

	public DisciplinListItem(DisciplinList disciplinList, DiscListMapper mapper) {
		this.disciplinList = disciplinList;
		this.mapper = mapper;
	}

	public DisciplinList getDisciplinList() {
		return disciplinList;
	}

	/** @return the mapper of the slot (a DiscListTeamMapper for teams), null for an empty slot */
	public DiscListMapper getMapper() {
		return mapper;
	}

	@Override
	public AbstractAthlete getAbstractAthlete() {
		if (mapper != null)
			return mapper.getAbstractAthlete();
		// An empty slot reports a placeholder that fits the discipline: the empty team for team
		// results, else the empty athlete.
		return getDisciplin().isTeamResult() ? PersistenceProviderImpl.EMPTYTEAM : PersistenceProviderImpl.EMPTYATHLETE;
	}

	@Override
	public Disciplin getDisciplin() {
		return disciplinList.getDisciplin();
	}

	@Override
	public int getHeatNo() {
		return disciplinList.getHeatNo();
	}

	@Override
	public void setHeatNo(int heatNo) throws PersistenceException {
		// The transaction check comes first, so a failed check leaves the slot unchanged.
		PersistenceProviderImpl.getInstance().checkTransaction(true);
		disciplinList.setHeatNo(heatNo);
	}

	@Override
	public int getPosInHeat() {
		return disciplinList.getPosInHeat();
	}

	@Override
	public void setPosInHeat(int posInHeat) throws PersistenceException {
		PersistenceProviderImpl.getInstance().checkTransaction(true);
		disciplinList.setPosInHeat(posInHeat);
	}

	@Override
	public Integer getStarterIndex() {
		// Only team mappers carry a sub-team index.
		return mapper instanceof DiscListTeamMapper ? ((DiscListTeamMapper) mapper).getStarterIndex() : null;
	}

	@Override
	public List<Athlete> getMembers() {
		if (mapper instanceof DiscListTeamMapper)
			return Collections.unmodifiableList(new ArrayList<>(((DiscListTeamMapper) mapper).getAssignedAthletes()));
		return Collections.emptyList();
	}
}

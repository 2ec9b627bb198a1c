package de.daltalix.junior.persistence.core;

import de.daltalix.daltalix.junior.ProgressReferenceType;
import de.daltalix.exceptions.ApjRuntimeException;
import de.daltalix.exceptions.KnownExceptions;
import de.daltalix.junior.businessobjects.AbstractAthlete;
import de.daltalix.junior.businessobjects.ResultProvider;
import de.daltalix.junior.persistence.AgeClass;
import de.daltalix.junior.persistence.Athlete;
import de.daltalix.junior.persistence.Bib;
import de.daltalix.junior.persistence.Club;
import de.daltalix.junior.persistence.Competition;
import de.daltalix.junior.persistence.DiscListAthleteMapper;
import de.daltalix.junior.persistence.DiscListMapper;
import de.daltalix.junior.persistence.DiscListTeamMapper;
import de.daltalix.junior.persistence.Disciplin;
import de.daltalix.junior.persistence.DisciplinList;
import de.daltalix.junior.persistence.DisciplinListItem;
import de.daltalix.junior.persistence.DisciplineGroup;
import de.daltalix.junior.persistence.DisciplinePlace;
import de.daltalix.junior.persistence.DisciplinePlaceDisciplineMapper;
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
import de.daltalix.junior.persistence.StarterRegistration;
import de.daltalix.junior.persistence.Team;
import de.daltalix.junior.persistence.UiInfo;
import de.daltalix.sessionmanagement.ApjSession;
import de.daltalix.sessionmanagement.SessionManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Id;
import javax.persistence.Persistence;
import javax.persistence.TypedQuery;
import javax.persistence.metamodel.EntityType;

/**
 * Access to the database (EclipseLink on H2). Every access runs in the transaction of the session that is bound
 * to the current thread. The JDBC URL of the persistence unit can be replaced by the system property
 * {@value #DB_URL_PROPERTY}.
 */
public class PersistenceProviderImpl {

	/**
	 * Read only when the factory is first created. Setting it later has no effect.
	 */
	public static final String DB_URL_PROPERTY = "daltalix.db.url";
	private static final String TRANSACTION = "Transaction";
	private static final PersistenceProviderImpl INSTANCE = new PersistenceProviderImpl();

	/** The starter of an empty start list slot of a discipline for single athletes (never stored). */
	public static final Athlete EMPTYATHLETE = new Athlete();
	/** The starter of an empty start list slot of a team discipline (never stored). */
	public static final Team EMPTYTEAM = new Team();

	private EntityManagerFactory factory;

	public static PersistenceProviderImpl getInstance() {
		return INSTANCE;
	}

	/**
	 * synchronized so that concurrent first calls create only one factory. Creating it lazily lets
	 * the URL property be set before the first use.
	 */
	private synchronized EntityManagerFactory getFactory() {
		if (factory == null) {
			String url = System.getProperty(DB_URL_PROPERTY);
			Map<String, String> properties = url == null ? Collections.emptyMap()
					: Collections.singletonMap("javax.persistence.jdbc.url", url);
			factory = Persistence.createEntityManagerFactory("daltalix", properties);
		}
		return factory;
	}

	public void beginTransaction(boolean readonly) {
		beginTransaction(readonly, null);
	}

	/** Opens a new session with a new transaction and binds it to the current thread. */
	public ClientTransactionImpl beginTransaction(boolean readonly, ProgressReferenceType progressReference) {
		// Only one transaction per thread. A second begin fails with an unchecked exception.
		if (getCurrentTransaction() != null)
			throw new ApjRuntimeException(new PersistenceException(KnownExceptions.TRANSACTION_ALREADY_STARTED));
		// Abandoned transactions of other sessions are rolled back before a new one is opened.
		rollbackTimedOutTransactions();
		ClientTransactionImpl transaction = new ClientTransactionImpl(getFactory().createEntityManager(), readonly,
				progressReference);
		// The transaction is found again through the session under this key; see
		// getCurrentTransaction.
		SessionManager.getTransactionInstance().createSession().put(TRANSACTION, transaction);
		return transaction;
	}

	private void rollbackTimedOutTransactions() {
		for (ApjSession session : SessionManager.getTransactionInstance().getSessions()) {
			Object transaction = session.get(TRANSACTION);
			if (transaction instanceof ClientTransactionImpl && ((ClientTransactionImpl) transaction).isTimedOut()) {
				// The session is removed before the rollback, so no thread can find a transaction
				// whose entity manager is being closed.
				SessionManager.getTransactionInstance().removeSession(session);
				((ClientTransactionImpl) transaction).rollback();
			}
		}
	}

	/** The transaction of the session bound to the current thread, or null. */
	public ClientTransactionImpl getCurrentTransaction() {
		ApjSession session = SessionManager.getTransactionInstance().getCurrentThreadSession();
		return session == null ? null : (ClientTransactionImpl) session.get(TRANSACTION);
	}

	public boolean isInTransaction() {
		return getCurrentTransaction() != null;
	}

	public void commitTransaction() throws PersistenceException {
		checkTransaction(false);
		// The session is removed before the commit, so a failed commit still leaves the thread
		// without a transaction. The entity manager is closed either way.
		closeSession().commit();
	}

	public void rollbackTransaction() {
		// Does nothing when the thread has no transaction.
		if (isInTransaction())
			closeSession().rollback();
	}

	private ClientTransactionImpl closeSession() {
		ClientTransactionImpl transaction = getCurrentTransaction();
		SessionManager.getTransactionInstance().removeSession(SessionManager.getTransactionInstance().getCurrentThreadSession());
		return transaction;
	}

	/**
	 * Checks that the current thread works in a transaction.
	 * @param write true if the transaction must allow changes
	 */
	public void checkTransaction(boolean write) throws PersistenceException {
		ClientTransactionImpl transaction = getCurrentTransaction();
		if (transaction == null)
			throw new PersistenceException(KnownExceptions.NOT_IN_TRANSACTION);
		if (write && transaction.isReadonly())
			throw new PersistenceException(KnownExceptions.READONLY_TRANSACTION);
	}

	public EntityManager getEntityManager() throws PersistenceException {
		checkTransaction(false);
		return getCurrentTransaction().getEntityManager();
	}

	/** Writes the pending changes of the current transaction to the database. */
	public void flush() throws PersistenceException {
		getEntityManager().flush();
	}

	/** Stores a new object; its id is assigned at once. */
	public void storeDatabaseObject(ApjDataBaseObject obj) throws PersistenceException {
		checkTransaction(true);
		getEntityManager().persist(obj);
	}

	/** Deletes an object (objects referring to it must be deleted first). */
	public void removeDatabaseObject(ApjDataBaseObject obj) throws PersistenceException {
		checkTransaction(true);
		EntityManager em = getEntityManager();
		// remove accepts only managed objects. A detached one, for example from an earlier
		// transaction, is merged first to get its managed copy.
		em.remove(em.contains(obj) ? obj : em.merge(obj));
	}

	// ---- generic look-ups

	/** @return the objects of the class that belong to the competition, in the order they were created */
	public <T> List<T> getDatabaseObjects(Class<T> cls, Competition competition) throws PersistenceException {
		return getDatabaseObjects(cls, competition, false);
	}

	/**
	 * @return the objects of the class that belong to the competition
	 * @param naturalOrder true: sorted by their natural order (Comparable classes), false: in the order they were
	 *            created
	 */
	public <T> List<T> getDatabaseObjects(Class<T> cls, Competition competition, boolean naturalOrder) throws PersistenceException {
		EntityManager em = getEntityManager();
		// JPQL needs the entity name, which can differ from the class name (for example TEAMREG).
		EntityType<T> type = em.getMetamodel().entity(cls);
		List<T> result;
		// Objects with their own competition field are filtered in the query. Objects with an age
		// class are filtered through it. All others are loaded in full and filtered in memory.
		// Ordering by id stands for creation order.
		if (hasAttribute(type, "competition")) {
			result = em.createQuery("SELECT o FROM " + type.getName() + " o WHERE o.competition = :comp ORDER BY o.id", cls)
					.setParameter("comp", competition).getResultList();
		} else if (hasAttribute(type, "ageClass")) {
			result = em.createQuery("SELECT o FROM " + type.getName() + " o WHERE o.ageClass.competition = :comp ORDER BY o.id", cls)
					.setParameter("comp", competition).getResultList();
		} else {
			result = new ArrayList<>();
			for (T obj : getDatabaseObjects(cls, false))
				if (competition.equals(((ApjDataBaseObject) obj).getCompetition()))
					result.add(obj);
		}
		return sorted(result, naturalOrder);
	}

	/**
	 * @return all objects of the class (of all competitions)
	 * @param naturalOrder true: sorted by their natural order (Comparable classes), false: in the order they were
	 *            created
	 */
	public <T> List<T> getDatabaseObjects(Class<T> cls, boolean naturalOrder) throws PersistenceException {
		EntityManager em = getEntityManager();
		String entityName = em.getMetamodel().entity(cls).getName();
		return sorted(em.createQuery("SELECT o FROM " + entityName + " o ORDER BY o.id", cls).getResultList(), naturalOrder);
	}

	private static boolean hasAttribute(EntityType<?> type, String name) {
		return type.getAttributes().stream().anyMatch(attribute -> attribute.getName().equals(name));
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static <T> List<T> sorted(List<T> objects, boolean naturalOrder) {
		List<T> result = new ArrayList<>(objects);
		// Only the first element is checked for Comparable. A new list is always returned, so the
		// caller may change it.
		if (naturalOrder && !result.isEmpty() && result.get(0) instanceof Comparable)
			Collections.sort((List) result);
		return result;
	}

	/**
	 * @param cls an entity class, or a supertype (e.g. ApjDataBaseObject, ResultProvider) to look the id up in all
	 *            entity classes of that type
	 * @throws PersistenceException OBJECT_NOT_FOUND_P2 if there is no such object
	 */
	public <T> T getDataBaseObjectById(ID id, Class<T> cls) throws PersistenceException {
		EntityManager em = getEntityManager();
		if (id != null && id.getId() != null) {
			// For a supertype only root entities are searched, since find on a root also returns
			// its subclasses. Skipping the subclasses avoids looking the same id up twice.
			for (EntityType<?> type : em.getMetamodel().getEntities()) {
				Class<?> javaType = type.getJavaType();
				boolean root = type.getSupertype() == null;
				if (javaType == cls || (root && cls.isAssignableFrom(javaType))) {
					Object obj = em.find(javaType, id.getId());
					// A root may find an object of another subtype under the id; that object is
					// skipped, not returned.
					if (cls.isInstance(obj))
						return cls.cast(obj);
				}
			}
		}
		// A null id, or an id without a value, also ends here.
		throw new PersistenceException(KnownExceptions.OBJECT_NOT_FOUND_P2, cls.getSimpleName(), String.valueOf(id));
	}

	/** @return the discipline or result aggregator with the id */
	public ResultProvider getResultProvider(ID id) throws PersistenceException {
		EntityManager em = getEntityManager();
		ResultProvider result = null;
		if (id != null && id.getId() != null) {
			// Disciplines are looked up before aggregators.
			result = em.find(Disciplin.class, id.getId());
			if (result == null)
				result = em.find(ResultAggregator.class, id.getId());
		}
		if (result == null)
			throw new PersistenceException(KnownExceptions.RESULT_PROVIDER_NOT_FOUND_P1, String.valueOf(id));
		return result;
	}

	private <T> TypedQuery<T> query(String jpql, Class<T> cls, Object... namesAndValues) throws PersistenceException {
		TypedQuery<T> query = getEntityManager().createQuery(jpql, cls);
		// Arguments alternate name, value, name, value. An odd count fails on the last name.
		for (int i = 0; i < namesAndValues.length; i += 2)
			query.setParameter((String) namesAndValues[i], namesAndValues[i + 1]);
		return query;
	}

	// ---- competition, import

	/**
	 * Creates and stores a competition. If the name is taken, " (2)", " (3)" ... is added (competition names are
	 * unique).
	 */
	public Competition createCompetition(String name, Date date) throws PersistenceException {
		checkTransaction(true);
		Competition competition = new Competition(name, date);
		// Example: with "Cup" and "Cup (2)" taken, the new competition is named "Cup (3)".
		competition.setName(getUniqueCompetitionName(competition.getName(), null));
		getEntityManager().persist(competition);
		return competition;
	}

	/** @return the name, with " (2)", " (3)" ... added if another competition than the given one has it */
	public String getUniqueCompetitionName(String name, Competition competition) throws PersistenceException {
		Set<String> names = new HashSet<>();
		for (Competition other : query("SELECT c FROM Competition c", Competition.class).getResultList())
			if (competition == null || !other.getId().equals(competition.getId()))
				names.add(other.getName());
		String uniqueName = name;
		for (int i = 2; names.contains(uniqueName); i++)
			uniqueName = name + " (" + i + ")";
		return uniqueName;
	}

	/**
	 * Import: takes the state of an unmarshalled competition into the stored competition whose id is the absolute
	 * value of its id (the import gives it the negated id of the competition created for it). Afterwards the
	 * unmarshalled competition has the positive id of the stored one (the import hands it back to its caller).
	 */
	public void mergeImportCompetition(Competition competition) throws PersistenceException {
		checkTransaction(true);
		try {
			Field idField = getIdField(competition.getClass());
			// Example: id -42 becomes 42, and merge copies the imported state into stored
			// competition 42. This must run before the other objects are imported, because they
			// look the competition up by this id.
			idField.set(competition, Math.abs(competition.getId().getId()));
			getEntityManager().merge(competition);
		} catch (IllegalAccessException e) {
			throw new ApjRuntimeException(e);
		}
	}

	/**
	 * Import: stores an unmarshalled object as a new object; afterwards {@link ApjDataBaseObject#getId()} of the object
	 * returns its new id. The object itself becomes the stored object, so objects imported before or after it that
	 * refer to it (JAXB references among the unmarshalled objects) refer to the stored object; they must all be
	 * imported in the same transaction. A reference to the unmarshalled competition is replaced by the stored
	 * competition (see {@link #mergeImportCompetition(Competition)}).
	 */
	public void persistImportDBObject(ApjDataBaseObject obj) {
		try {
			checkTransaction(true);
			EntityManager em = getEntityManager();
			// Competition fields may be declared in superclasses, so the whole class chain is
			// walked. An unmanaged competition is replaced by the stored one with the same id.
			for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (Competition.class.isAssignableFrom(field.getType())) {
						field.setAccessible(true);
						Competition competition = (Competition) field.get(obj);
						if (competition != null && !em.contains(competition))
							field.set(obj, em.find(Competition.class, competition.getId().getId()));
					}
				}
			}
			// Resetting the id to 0 makes persist treat the object as new and assign a fresh id
			// instead of keeping the id from the file.
			getIdField(obj.getClass()).set(obj, 0L);
			em.persist(obj);
		} catch (PersistenceException | IllegalAccessException e) {
			// Checked exceptions are wrapped because this method declares none.
			throw new ApjRuntimeException(e);
		}
	}

	private static Field getIdField(Class<?> cls) {
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(Id.class)) {
					field.setAccessible(true);
					return field;
				}
			}
		}
		throw new ApjRuntimeException(new IllegalArgumentException("No id field in " + cls.getName()));
	}

	// ---- age classes, teams, athletes, clubs, bibs

	public AgeClass createAgeClass(String name, Competition competition) throws PersistenceException {
		checkTransaction(true);
		AgeClass ageClass = new AgeClass(competition, name);
		getEntityManager().persist(ageClass);
		return ageClass;
	}

	/** Creates and stores a team of the age class (with the next barcode of the competition). */
	public Team createTeam(String name, AgeClass ageClass) throws PersistenceException {
		checkTransaction(true);
		Team team = new Team(name, ageClass);
		getEntityManager().persist(team);
		return team;
	}

	/**
	 * Creates and stores an athlete (with the next barcode of the competition), member of the team (which adds it to
	 * the disciplines of the team's squad) and of the club; team and club may be null.
	 */
	public Athlete createAthlete(String foreName, String surName, Competition competition, Team team, Club club)
			throws PersistenceException {
		checkTransaction(true);
		Athlete athlete = new Athlete(foreName, surName, competition);
		athlete.setClub(club);
		// Stored before setTeam, which adds the athlete to the disciplines of the team's squad.
		getEntityManager().persist(athlete);
		athlete.setTeam(team, false);
		return athlete;
	}

	public Club createClub(String name, String comment, String billingAddress, Competition competition) throws PersistenceException {
		checkTransaction(true);
		Club club = new Club(name, comment, billingAddress, competition);
		getEntityManager().persist(club);
		return club;
	}

	/** @return the teams of the age class, by name */
	public List<Team> getTeamsOfAgeClass(AgeClass ageClass) throws PersistenceException {
		// The id is a tie-breaker, so teams with the same name keep a stable order.
		return query("SELECT t FROM Team t WHERE t.ageClass = :ac ORDER BY t.name, t.id", Team.class, "ac", ageClass).getResultList();
	}

	/** @return the athletes of the team, by name */
	public List<Athlete> getAthletesOfTeam(Team team) throws PersistenceException {
		return query("SELECT a FROM Athlete a WHERE a.team = :team ORDER BY a.surName, a.foreName, a.id", Athlete.class, "team", team)
				.getResultList();
	}

	/** @return the bibs of the athlete, by number */
	public List<Bib> getBibsOfAthlete(Athlete athlete) throws PersistenceException {
		return query("SELECT b FROM Bib b WHERE b.athlete = :ath ORDER BY b.bib", Bib.class, "ath", athlete).getResultList();
	}

	/** @return the bibs with the number in the competition (more than one only if numbers were given twice) */
	public List<Bib> getBibs(Competition competition, int bib) throws PersistenceException {
		return query("SELECT b FROM Bib b WHERE b.athlete.competition = :comp AND b.bib = :bib ORDER BY b.id", Bib.class, "comp",
				competition, "bib", bib).getResultList();
	}

	/** @return the athletes of the teams of the age class, by name */
	public List<Athlete> getAthletesOfAgeClass(AgeClass ageClass) throws PersistenceException {
		return query("SELECT a FROM Athlete a WHERE a.team.ageClass = :ac ORDER BY a.surName, a.foreName, a.id", Athlete.class, "ac",
				ageClass).getResultList();
	}

	/** @return the discipline groups that hold disciplines of the competition */
	public List<DisciplineGroup> getDisciplineGroups(Competition competition) throws PersistenceException {
		return query("SELECT DISTINCT g FROM DisciplineGroup g JOIN g.disciplines d WHERE d.competition = :comp", DisciplineGroup.class,
				"comp", competition).getResultList();
	}

	// ---- squads, places

	/** @return the highest order index of the competition's squads, 0 if there is none */
	public int getHighestOrderIndexForSquad(Competition competition) throws PersistenceException {
		Integer max = query("SELECT MAX(s.orderIndex) FROM Squad s WHERE s.competition = :comp", Integer.class, "comp", competition)
				.getSingleResult();
		// MAX over no rows gives null.
		return max == null ? 0 : max;
	}

	/** Makes room for a squad at the order index: if a squad has it, it and all squads after it move up by one. */
	public void shiftOrderIndexForSquad(Integer orderIndex, Competition competition) throws PersistenceException {
		checkTransaction(true);
		// Example: with indices 1, 2 and 4, inserting at 2 moves 4→5 and 2→3, while inserting at 3
		// moves nothing. Squads are visited from the highest index down, so none is moved onto an
		// index another squad still holds.
		List<Squad> squads = query("SELECT s FROM Squad s WHERE s.competition = :comp AND s.orderIndex >= :idx ORDER BY s.orderIndex DESC",
				Squad.class, "comp", competition, "idx", orderIndex).getResultList();
		if (squads.stream().anyMatch(squad -> orderIndex.equals(squad.getOrderIndex()))) {
			for (Squad squad : squads)
				squad.setOrderIndex(squad.getOrderIndex() + 1, false);
		}
	}

	/** @return the teams of the squad, by name */
	public List<Team> getAssignedTeamsForSquad(Squad squad) throws PersistenceException {
		return query("SELECT t FROM Team t WHERE t.squad = :squad ORDER BY t.name, t.id", Team.class, "squad", squad).getResultList();
	}

	/** @return the disciplines assigned to the squad (through SquadDiscMapper) */
	public Set<Disciplin> getDisciplinsForSquad(Squad squad) throws PersistenceException {
		// The LinkedHashSet drops repeated disciplines and keeps the mapper order.
		return new LinkedHashSet<>(query("SELECT m.discipline FROM SquadDiscMapper m WHERE m.squad = :squad ORDER BY m.id",
				Disciplin.class, "squad", squad).getResultList());
	}

	/** @return the squad assignments (SquadDiscMapper) of the discipline */
	public List<SquadDiscMapper> getSquadList(Disciplin disciplin) throws PersistenceException {
		return query("SELECT m FROM SquadDiscMapper m WHERE m.discipline = :disc ORDER BY m.id", SquadDiscMapper.class, "disc", disciplin)
				.getResultList();
	}

	/** @return the disciplines held on the place (through DisciplinePlaceDisciplineMapper) */
	public List<Disciplin> getDisciplinesForPlace(DisciplinePlace place) throws PersistenceException {
		return new ArrayList<>(new LinkedHashSet<>(query(
				"SELECT m.discipline FROM DisciplinePlaceDisciplineMapper m WHERE m.disciplinePlace = :place ORDER BY m.id",
				Disciplin.class, "place", place).getResultList()));
	}

	/** @return the places of the discipline (DisciplinePlaceDisciplineMapper), in the order they were created */
	public List<DisciplinePlaceDisciplineMapper> getPlacesOfDiscipline(Disciplin disciplin) throws PersistenceException {
		return query("SELECT m FROM DisciplinePlaceDisciplineMapper m WHERE m.discipline = :disc ORDER BY m.id",
				DisciplinePlaceDisciplineMapper.class, "disc", disciplin).getResultList();
	}

	/** @return the discipline group of the discipline, null if it is in none */
	public DisciplineGroup getDisciplineGroup(Disciplin disciplin) throws PersistenceException {
		List<DisciplineGroup> groups = query("SELECT g FROM DisciplineGroup g JOIN g.disciplines d WHERE d = :disc", DisciplineGroup.class,
				"disc", disciplin).getResultList();
		// If the discipline is in several groups, the first one found is returned.
		return groups.isEmpty() ? null : groups.get(0);
	}

	/** @return the schedule items of the competition, in the order they were created */
	public List<SquadScheduleItem> getScheduleItems(Competition competition) throws PersistenceException {
		// The join over places can repeat an item; DISTINCT removes the repeats.
		return query("SELECT DISTINCT s FROM SquadScheduleItem s JOIN s.place p WHERE p.discipline.competition = :comp ORDER BY s.id",
				SquadScheduleItem.class, "comp", competition).getResultList();
	}

	// ---- registrations, start lists, results

	/** @return the athlete and team registrations of the discipline */
	public List<StarterRegistration> getRegistrations(Disciplin disciplin) throws PersistenceException {
		// Querying the STARTERREG entity returns both athlete and team registrations.
		return query("SELECT r FROM STARTERREG r WHERE r.discipline = :disc ORDER BY r.id", StarterRegistration.class, "disc", disciplin)
				.getResultList();
	}

	/**
	 * @return the start list slots of the discipline (of one heat, or of all heats for null), by heat and position
	 */
	public List<DisciplinListItem> getDisciplinListItems(Disciplin disciplin, Integer heatNo) throws PersistenceException {
		// The heat parameter is passed only when the query text contains it. Each query needs
		// exactly the parameters it names.
		List<DisciplinList> slots = query("SELECT l FROM DisciplinList l WHERE l.disciplin = :disc"
				+ (heatNo == null ? "" : " AND l.heatNo = :heat") + " ORDER BY l.heatNo, l.posInHeat, l.id", DisciplinList.class,
				heatNo == null ? new Object[] { "disc", disciplin } : new Object[] { "disc", disciplin, "heat", heatNo }).getResultList();
		Map<DisciplinList, DiscListMapper> mappers = new HashMap<>();
		for (DiscListMapper mapper : query("SELECT m FROM DiscListMapper m WHERE m.disciplinList.disciplin = :disc",
				DiscListMapper.class, "disc", disciplin).getResultList())
			mappers.put(mapper.getDisciplinList(), mapper);
		List<DisciplinListItem> result = new ArrayList<>();
		for (DisciplinList slot : slots)
			result.add(new DisciplinListItem(slot, mappers.get(slot)));
		return result;
	}

	/**
	 * Creates and stores a start list slot with its starter.
	 * @param starter an athlete or a team; null, EMPTYATHLETE or EMPTYTEAM make an empty slot
	 * @param starterIndex the sub-team index of a team starter (null: the team starts as one)
	 */
	public DisciplinListItem createDisciplinList(AbstractAthlete starter, Disciplin disciplin, int heatNo, int posInHeat,
			Integer starterIndex) throws PersistenceException {
		checkTransaction(true);
		EntityManager em = getEntityManager();
		DisciplinList slot = new DisciplinList(disciplin, heatNo, posInHeat);
		DiscListMapper mapper = null;
		// The sentinels are compared by identity and are never persisted.
		if (starter == null || starter == EMPTYATHLETE || starter == EMPTYTEAM) {
			mapper = null;
		} else if (starter instanceof Athlete) {
			mapper = new DiscListAthleteMapper(slot, (Athlete) starter);
		} else if (starter instanceof Team) {
			mapper = new DiscListTeamMapper(slot, (Team) starter, starterIndex);
		} else {
			throw new PersistenceException(KnownExceptions.UNKNOWN_ABSTRACTATHLETE_P1, starter.getClass().getCanonicalName());
		}
		// The slot is stored before the mapper, which refers to it.
		em.persist(slot);
		if (mapper != null)
			em.persist(mapper);
		return new DisciplinListItem(slot, mapper);
	}

	/** Deletes a start list slot with its starter. */
	public void removeDisciplinList(DisciplinListItem item) throws PersistenceException {
		// The mapper refers to the slot, so it is deleted first.
		if (item.getMapper() != null)
			removeDatabaseObject(item.getMapper());
		removeDatabaseObject(item.getDisciplinList());
	}

	/** @return the start list slots (DiscListAthleteMapper) of the athlete, in one discipline or in all */
	public List<DiscListAthleteMapper> getDisciplinList(Athlete athlete, Optional<Disciplin> disciplin) throws PersistenceException {
		return query("SELECT m FROM DiscListAthleteMapper m WHERE m.athlete = :ath"
				+ (disciplin.isPresent() ? " AND m.disciplinList.disciplin = :disc" : "") + " ORDER BY m.id", DiscListAthleteMapper.class,
				disciplin.isPresent() ? new Object[] { "ath", athlete, "disc", disciplin.get() } : new Object[] { "ath", athlete })
				.getResultList();
	}

	/** @return the start list slots (DiscListTeamMapper) of the team, in one discipline or in all */
	public List<DiscListTeamMapper> getDisciplinList(Team team, Optional<Disciplin> disciplin) throws PersistenceException {
		return query("SELECT m FROM DiscListTeamMapper m WHERE m.team = :team"
				+ (disciplin.isPresent() ? " AND m.disciplinList.disciplin = :disc" : "") + " ORDER BY m.id", DiscListTeamMapper.class,
				disciplin.isPresent() ? new Object[] { "team", team, "disc", disciplin.get() } : new Object[] { "team", team })
				.getResultList();
	}

	/** @return the results entered for the discipline */
	public List<Result> getResults(Disciplin disciplin) throws PersistenceException {
		return query("SELECT r FROM Result r WHERE r.disciplin = :disc ORDER BY r.id", Result.class, "disc", disciplin).getResultList();
	}

	/**
	 * @param mapperClass ResultAthleteMapper, ResultTeamMapper, ResultBibMapper or ResultLaneMapper
	 * @return the assignments of the result of that kind
	 */
	public <T extends ApjDataBaseObject> List<T> getResultAssignments(Result result, Class<T> mapperClass) throws PersistenceException {
		String entityName = getEntityManager().getMetamodel().entity(mapperClass).getName();
		return query("SELECT m FROM " + entityName + " m WHERE m.result = :result ORDER BY m.id", mapperClass, "result", result)
				.getResultList();
	}

	/**
	 * @param mapperClass ResultAthleteMapper, ResultTeamMapper, ResultBibMapper or ResultLaneMapper
	 * @return the assignments of that kind of all results of the discipline
	 */
	public <T extends ApjDataBaseObject> List<T> getResultAssignments(Disciplin disciplin, Class<T> mapperClass) throws PersistenceException {
		String entityName = getEntityManager().getMetamodel().entity(mapperClass).getName();
		return query("SELECT m FROM " + entityName + " m WHERE m.result.disciplin = :disc ORDER BY m.id", mapperClass, "disc", disciplin)
				.getResultList();
	}

	/**
	 * @return the results of the discipline assigned directly to the athlete, or to the team (with that sub-team
	 *         index)
	 */
	public List<Result> getAssignedResults(Disciplin disciplin, AbstractAthlete starter, Integer subTeamIndex) throws PersistenceException {
		if (starter instanceof Athlete)
			return query("SELECT m.result FROM ResultAthleteMapper m WHERE m.athlete = :ath AND m.result.disciplin = :disc ORDER BY m.id",
					Result.class, "ath", starter, "disc", disciplin).getResultList();
		if (starter instanceof Team) {
			List<Result> result = new ArrayList<>();
			for (ResultTeamMapper mapper : query(
					"SELECT m FROM ResultTeamMapper m WHERE m.team = :team AND m.result.disciplin = :disc ORDER BY m.id",
					ResultTeamMapper.class, "team", starter, "disc", disciplin).getResultList())
				if (Objects.equals(mapper.getSubTeamIndex(), subTeamIndex))
					result.add(mapper.getResult());
			return result;
		}
		// Any other kind of starter gets an empty list.
		return new ArrayList<>();
	}

	/** Deletes a result with its assignments. */
	public void removeResult(Result result) throws PersistenceException {
		// All four kinds of assignment refer to the result, so they are deleted before it.
		for (Class<? extends ApjDataBaseObject> mapperClass : Arrays.asList(ResultAthleteMapper.class, ResultTeamMapper.class,
				ResultBibMapper.class, ResultLaneMapper.class))
			for (ApjDataBaseObject mapper : getResultAssignments(result, mapperClass))
				removeDatabaseObject(mapper);
		removeDatabaseObject(result);
	}

	// ---- result aggregators

	/** @return the aggregators that the discipline or aggregator is connected to as input */
	public Set<ResultAggregator> getConnectedResAggOutputs(ResultProvider provider) throws PersistenceException {
		if (provider instanceof Disciplin)
			return new LinkedHashSet<>(query("SELECT m.resultAggregator FROM ResAggInputMapperDisc m WHERE m.disciplin = :input ORDER BY m.id",
					ResultAggregator.class, "input", provider).getResultList());
		if (provider instanceof ResultAggregator)
			return new LinkedHashSet<>(query(
					"SELECT m.resultAggregator FROM ResAggInputMapperResAgg m WHERE m.inputAggregator = :input ORDER BY m.id",
					ResultAggregator.class, "input", provider).getResultList());
		throw new PersistenceException(KnownExceptions.UNKNOWN_RESULT_PROVIDER_P1, provider.getClass().getCanonicalName());
	}

	/** @return the inputs (disciplines and aggregators) of the aggregator, in the order they were connected */
	public Set<ResultProvider> getConnectedResAggInputs(ResultAggregator aggregator) throws PersistenceException {
		Map<ResultProvider, Integer> inputIndices = new HashMap<>();
		List<ResultProvider> inputs = new ArrayList<>();
		for (ResAggInputMapperDisc mapper : getConnectedResAggInputMappersDisc(aggregator)) {
			inputs.add(mapper.getDisciplin());
			inputIndices.put(mapper.getDisciplin(), mapper.getInputIndex());
		}
		for (ResAggInputMapperResAgg mapper : getConnectedResAggInputMappersResAgg(aggregator)) {
			inputs.add(mapper.getInputAggregator());
			inputIndices.put(mapper.getInputAggregator(), mapper.getInputIndex());
		}
		// Both kinds of input are sorted together by input index. Example: a discipline at index
		// 0, an aggregator at 1 and a discipline at 2 stay in that order. If an input appears
		// twice, its later index is used for sorting, and the set keeps its first place.
		inputs.sort(Comparator.comparing(inputIndices::get));
		return new LinkedHashSet<>(inputs);
	}

	/** @return the discipline inputs of the aggregator, by input index */
	public List<ResAggInputMapperDisc> getConnectedResAggInputMappersDisc(ResultAggregator aggregator) throws PersistenceException {
		return query("SELECT m FROM ResAggInputMapperDisc m WHERE m.resultAggregator = :agg ORDER BY m.inputIndex, m.id",
				ResAggInputMapperDisc.class, "agg", aggregator).getResultList();
	}

	/** @return the aggregator inputs of the aggregator, by input index */
	public List<ResAggInputMapperResAgg> getConnectedResAggInputMappersResAgg(ResultAggregator aggregator) throws PersistenceException {
		return query("SELECT m FROM ResAggInputMapperResAgg m WHERE m.resultAggregator = :agg ORDER BY m.inputIndex, m.id",
				ResAggInputMapperResAgg.class, "agg", aggregator).getResultList();
	}

	/** @return the parameters of the aggregator, in their order */
	public List<ResAggParameter> getResAggParams(ResultAggregator aggregator) throws PersistenceException {
		return query("SELECT p FROM ResAggParameter p WHERE p.resultAggregator = :agg ORDER BY p.paramIndex, p.id",
				ResAggParameter.class, "agg", aggregator).getResultList();
	}

	// ---- UI infos

	/** @return the UI infos attached to the object */
	public List<UiInfo> getUiInfos(ApjDataBaseObject obj) throws PersistenceException {
		return getUiInfos(obj.getId(), null);
	}

	/** @return the UI infos attached to the object with the id, with the key (all keys for null) */
	public List<UiInfo> getUiInfos(ID associatedId, String key) throws PersistenceException {
		// Matches the raw Long of the id, across all competitions. With a null key, all keys are
		// returned.
		return query("SELECT u FROM UiInfo u WHERE u.associatedId = :assoc" + (key == null ? "" : " AND u.key = :key") + " ORDER BY u.id",
				UiInfo.class, key == null ? new Object[] { "assoc", associatedId.getId() }
						: new Object[] { "assoc", associatedId.getId(), "key", key }).getResultList();
	}
}

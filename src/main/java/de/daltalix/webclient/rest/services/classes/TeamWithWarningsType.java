/*
 * Wraps a team, fixed at construction, with three flags and two optional strings, vl and betreuer,
 * that are changed only through setters.
 */
package de.daltalix.webclient.rest.services.classes;

import de.daltalix.daltalix.junior.TeamType;

import io.swagger.v3.oas.annotations.media.Schema;

public class TeamWithWarningsType {
    /**
     * All three flags start false and change only through their setters; the Schema annotation
     * marks them required in the API model.
     */
    @Schema(required = true)
    private boolean hasNotice = false;
    @Schema(required = true)
    private boolean hasWarning = false;
    @Schema(required = true)
    private boolean hasNoStarters = false;
    @Schema(required = true)
    private TeamType team;
    /**
     * Both strings stay null until setVl or setBetreuer is called, and unlike the other fields
     * they are not marked required.
     */
    private String vl;
    private String betreuer;

    /**
     * Only the team is set, so a fresh instance has every flag false and both strings null.
     */
    public TeamWithWarningsType(TeamType team) {
        this.team = team;
    }

    public boolean isHasWarning() {
        return hasWarning;
    }

    public void setHasWarning(boolean hasWarning) {
        this.hasWarning = hasWarning;
    }

    public TeamType getTeam() {
        return team;
    }

    public boolean isHasNoStarters() {
        return hasNoStarters;
    }

    public void setHasNoStarters(boolean hasNoStarters) {
        this.hasNoStarters = hasNoStarters;
    }

    public String getVl() {
        return vl;
    }

    public void setVl(String vl) {
        this.vl = vl;
    }

    public String getBetreuer() {
        return betreuer;
    }

    public void setBetreuer(String betreuer) {
        this.betreuer = betreuer;
    }

    public boolean isHasNotice() {
        return hasNotice;
    }

    public void setHasNotice(boolean hasNotice) {
        this.hasNotice = hasNotice;
    }
}

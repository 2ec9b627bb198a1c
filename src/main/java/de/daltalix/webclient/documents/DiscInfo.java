/*
 * Groups four JAX-WS Holder out-parameters: the heat list, lock state, maximum participants per
 * heat and list version. Each getter returns the same Holder instance, so a caller can pass it to
 * a call that fills in its value and read the value afterwards.
 */
package de.daltalix.webclient.documents;

import de.daltalix.daltalix.junior.HeatParticipantsType;
import de.daltalix.daltalix.junior.LockType;

import java.util.List;

import javax.xml.ws.Holder;

public class DiscInfo {
    private Holder<List<HeatParticipantsType>> heatList = new Holder<List<HeatParticipantsType>>();
    private Holder<LockType> participantsListLocked = new Holder<LockType>();
    private Holder<Integer> maxParticipantsPerHeat = new Holder<Integer>();
    private Holder<Integer> listVersion = new Holder<Integer>();

    public Holder<List<HeatParticipantsType>> getHeatList() {
        return heatList;
    }

    public Holder<LockType> getParticipantsListLocked() {
        return participantsListLocked;
    }

    public Holder<Integer> getMaxParticipantsPerHeat() {
        return maxParticipantsPerHeat;
    }

    public Holder<Integer> getListVersion() {
        return listVersion;
    }
}

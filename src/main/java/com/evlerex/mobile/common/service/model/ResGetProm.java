/*
 * Pairs a promotion list with the version string it came with.
 */
package com.evlerex.mobile.common.service.model;

import com.evlerex.mobile.common.service.model.db.PosProm;
import java.util.ArrayList;

/**
 * Answer of offline/getProm: the promotions and their data version.
 */
public class ResGetProm {

    /**
     * The list is not initialised, so it reads as null until set.
     */
    private ArrayList<PosProm> posProm;
    private String version;

    public ArrayList<PosProm> getPosProm() {
        return posProm;
    }

    public void setPosProm(ArrayList<PosProm> posProm) {
        this.posProm = posProm;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

package com.assaabloy.seos.access;

import com.assaabloy.seos.access.domain.Oid;

import java.util.Arrays;
import java.util.List;

/** What a session selects: the GDF, or the first of the given ADFs that the applet has. */
public class Select {

    private final List<Oid> oids;

    private Select(Oid... oids) {
        this.oids = Arrays.asList(oids);
    }

    public static Select selectGdf() {
        return new Select(new Oid(new byte[0]));
    }

    public static Select extendedSelectAdf(Oid... oids) {
        return new Select(oids);
    }

    public Oid[] oids() {
        return oids.toArray(new Oid[0]);
    }
}

/*
 * ORMLite entity for one translation of a qassida: a language label plus foreign links to its
 * translator (a Personne) and to the Qassida it belongs to. The qassida link is what ORMLite uses
 * to fill Qassida's traductions collection. Both links auto-refresh on read and auto-create on
 * insert.
 */
package com.calnelix.khadryaqassida.entites;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Traduction implements Serializable {

    @DatabaseField(dataType = DataType.LONG, generatedId = true)
    private long id;

    @DatabaseField(dataType = DataType.STRING)
    private String langue;

    /**
     * foreignAutoCreate makes ORMLite insert this Personne first if its id is not yet set when the
     * Traduction is created.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Personne traducteur;

    /**
     * This link is the back reference that fills Qassida.traductions; it also auto-creates an
     * unsaved Qassida on insert.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Qassida qassida;

    public Traduction() { }

    public Traduction(long id, String langue, Personne traducteur, Qassida qassida) {
        this.id = id;
        this.langue = langue;
        this.traducteur = traducteur;
        this.qassida = qassida;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLangue() {
        return langue;
    }

    public void setLangue(String langue) {
        this.langue = langue;
    }

    public Personne getTraducteur() {
        return traducteur;
    }

    public void setTraducteur(Personne traducteur) {
        this.traducteur = traducteur;
    }

    public Qassida getQassida() {
        return qassida;
    }

    public void setQassida(Qassida qassida) {
        this.qassida = qassida;
    }
}

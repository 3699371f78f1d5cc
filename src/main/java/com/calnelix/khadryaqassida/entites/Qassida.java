/*
 * ORMLite entity for a qassida: a short key (diminutif), a line count, a name and an utilite text
 * in four variants (Arabe, Fr, Ang, Wolof), plus links to related rows. The Beythe and Traduction
 * rows are reached through foreign collections that ORMLite fills from rows pointing back at this
 * qassida. auteur and interprete are foreign Personne references that ORMLite refreshes whenever a
 * Qassida is read. The class is Serializable, and apart from the plain getters and setters it has
 * no behaviour.
 */
package com.calnelix.khadryaqassida.entites;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.io.Serializable;

public class Qassida implements Serializable {

    /**
     * generatedId makes ORMLite let the database assign the id on create and write it back into
     * this field.
     */
    @DatabaseField(dataType = DataType.LONG, generatedId = true)
    private long id;

    @DatabaseField(dataType = DataType.STRING)
    private String diminutif;

    /**
     * Stored as an int column; getNbLigne widens it to long while setNbLigne takes an int.
     */
    @DatabaseField(dataType = DataType.INTEGER)
    private int nbLigne;

    @DatabaseField(dataType = DataType.STRING)
    private String nomArabe;

    @DatabaseField(dataType = DataType.STRING)
    private String nomFr;

    @DatabaseField(dataType = DataType.STRING)
    private String nomAng;

    @DatabaseField(dataType = DataType.STRING)
    private String nomWolof;

    /**
     * Unlike the other three utilite fields, this one uses STRING rather than LONG_STRING, so it
     * maps to a shorter column type.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String utiliteArabe;

    /**
     * LONG_STRING maps to a text column without the length limit of STRING, for long descriptions.
     */
    @DatabaseField(dataType = DataType.LONG_STRING)
    private String utiliteFr;

    @DatabaseField(dataType = DataType.LONG_STRING)
    private String utiliteAng;

    @DatabaseField(dataType = DataType.LONG_STRING)
    private String utiliteWolof;

    /**
     * ORMLite fills this from Beythe rows whose foreign field refers to this Qassida; it is not a
     * column of this table.
     */
    @ForeignCollectionField
    private ForeignCollection<Beythe> beythes;

    /**
     * Filled from Traduction rows whose qassida field points here.
     */
    @ForeignCollectionField
    private ForeignCollection<Traduction> traductions;

    /**
     * foreignAutoRefresh loads the whole Personne when a Qassida is read; without it only the id
     * would be set.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Personne auteur;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Personne interprete;

    /**
     * The no-argument constructor lets ORMLite create instances while mapping rows.
     */
    public Qassida() {}

    /**
     * Sets every field at once, including the id and the foreign collections, which are usually
     * left to ORMLite.
     */
    public Qassida(long id, String diminutif, int nbLigne, String nomArabe, String nomFr, String nomAng,
                   String nomWolof, String utiliteArabe, String utiliteFr, String utiliteAng,
                   String utiliteWolof, ForeignCollection<Beythe> beythes, ForeignCollection<Traduction> traductions, Personne auteur, Personne interprete) {

        this.id = id;
        this.diminutif = diminutif;
        this.nbLigne = nbLigne;
        this.nomArabe = nomArabe;
        this.nomFr = nomFr;
        this.nomAng = nomAng;
        this.nomWolof = nomWolof;
        this.utiliteArabe = utiliteArabe;
        this.utiliteFr = utiliteFr;
        this.utiliteAng = utiliteAng;
        this.utiliteWolof = utiliteWolof;
        this.beythes = beythes;
        this.traductions = traductions;
        this.auteur = auteur;
        this.interprete = interprete;
    }

    public ForeignCollection<Traduction> getTraductions() {
        return traductions;
    }

    public void setTraductions(ForeignCollection<Traduction> traductions) {
        this.traductions = traductions;
    }

    public long getNbLigne() {
        return nbLigne;
    }

    public void setNbLigne(int nbLigne) {
        this.nbLigne = nbLigne;
    }

    public Personne getAuteur() {
        return auteur;
    }

    public void setAuteur(Personne auteur) {
        this.auteur = auteur;
    }

    public Personne getInterprete() {
        return interprete;
    }

    public void setInterprete(Personne interprete) {
        this.interprete = interprete;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDiminutif() {
        return diminutif;
    }

    public void setDiminutif(String diminutif) {
        this.diminutif = diminutif;
    }

    public String getNomArabe() {
        return nomArabe;
    }

    public void setNomArabe(String nomArabe) {
        this.nomArabe = nomArabe;
    }

    public String getNomFr() {
        return nomFr;
    }

    public void setNomFr(String nomFr) {
        this.nomFr = nomFr;
    }

    public String getNomAng() {
        return nomAng;
    }

    public void setNomAng(String nomAng) {
        this.nomAng = nomAng;
    }

    public String getNomWolof() {
        return nomWolof;
    }

    public void setNomWolof(String nomWolof) {
        this.nomWolof = nomWolof;
    }

    public String getUtiliteArabe() {
        return utiliteArabe;
    }

    public void setUtiliteArabe(String utiliteArabe) {
        this.utiliteArabe = utiliteArabe;
    }

    public String getUtiliteFr() {
        return utiliteFr;
    }

    public void setUtiliteFr(String utiliteFr) {
        this.utiliteFr = utiliteFr;
    }

    public String getUtiliteAng() {
        return utiliteAng;
    }

    public void setUtiliteAng(String utiliteAng) {
        this.utiliteAng = utiliteAng;
    }

    public String getUtiliteWolof() {
        return utiliteWolof;
    }

    public void setUtiliteWolof(String utiliteWolof) {
        this.utiliteWolof = utiliteWolof;
    }

    public ForeignCollection<Beythe> getBeythes() {
        return beythes;
    }

    public void setBeythes(ForeignCollection<Beythe> beythes) {
        this.beythes = beythes;
    }

    /**
     * Prints the scalar fields and beythes only; nbLigne, traductions, auteur and interprete are
     * not included.
     */
    @Override
    public String toString() {
        return "Qassida{" +
                "id=" + id +
                ", diminutif='" + diminutif + '\'' +
                ", nomArabe='" + nomArabe + '\'' +
                ", nomFr='" + nomFr + '\'' +
                ", nomAng='" + nomAng + '\'' +
                ", nomWolof='" + nomWolof + '\'' +
                ", utiliteArabe='" + utiliteArabe + '\'' +
                ", utiliteFr='" + utiliteFr + '\'' +
                ", utiliteAng='" + utiliteAng + '\'' +
                ", utiliteWolof='" + utiliteWolof + '\'' +
                ", beythes=" + beythes +
                '}';
    }
}

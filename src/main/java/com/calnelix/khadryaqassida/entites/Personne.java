package com.calnelix.khadryaqassida.entites;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * ORMLite entity for a person linked to a qassida: its author, its interpreter or a translator.
 * It is Serializable because a Qassida that points to it is put in Bundles.
 */
public class Personne implements Serializable {

    @DatabaseField(dataType = DataType.LONG, generatedId = true)
    private long id;

    /**
     * ORMLite needs a no-argument constructor to build rows it reads.
     */
    public Personne() {}
}

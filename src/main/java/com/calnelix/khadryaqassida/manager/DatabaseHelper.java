/*
 * Opens the app's SQLite database through OrmLite, creating tables for four entity classes when
 * the file is first created and dropping and recreating them when the version rises. DAOs are
 * built lazily by the getters and cached in fields, so repeated calls on one helper return the
 * same instance.
 */
package com.calnelix.khadryaqassida.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.calnelix.khadryaqassida.R;
import com.calnelix.khadryaqassida.entites.Beythe;
import com.calnelix.khadryaqassida.entites.Personne;
import com.calnelix.khadryaqassida.entites.Qassida;
import com.calnelix.khadryaqassida.entites.Traduction;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    // name of the database file for our application
    private static final String DATABASE_NAME = "khadrya.db";
    /**
     * Raising this value makes onUpgrade run on the next open, which discards every stored row of
     * the four tables.
     */
    private static final int DATABASE_VERSION = 1;

    private Dao<Personne, Long> personneDao = null;
    private Dao<Qassida, Long> qassidaDao = null;
    private Dao<Beythe, Long> beytheDao = null;
    private Dao<Traduction, Long> traductionLongDao = null;

    public DatabaseHelper(Context context) {
        // The last argument gives OrmLite a table configuration stored as a raw resource.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // A SQLException is printed and not rethrown, so opening the database does not fail here.
        try {
            TableUtils.createTable(connectionSource, Qassida.class);
            TableUtils.createTable(connectionSource, Beythe.class);
            TableUtils.createTable(connectionSource, Personne.class);
            TableUtils.createTable(connectionSource, Traduction.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores errors for tables that do not exist; the tables are rebuilt
            // empty by onCreate, with no data carried over.
            TableUtils.dropTable(connectionSource, Qassida.class, true);
            TableUtils.dropTable(connectionSource, Beythe.class, true);
            TableUtils.dropTable(connectionSource, Personne.class, true);
            TableUtils.dropTable(connectionSource, Traduction.class, true);
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * If getDao throws, the field stays null and the next call tries again.
     */
    public Dao<Qassida, Long> getQassidaDao() throws SQLException {
        if (qassidaDao == null)
            qassidaDao = getDao(Qassida.class);

        return qassidaDao;
    }

    public Dao<Beythe, Long> getBeytheDao() throws SQLException {
        if (beytheDao == null)
            beytheDao = getDao(Beythe.class);

        return beytheDao;
    }

    public Dao<Traduction, Long> getTraductionLongDao() throws SQLException {
        if (traductionLongDao == null)
            traductionLongDao = getDao(Traduction.class);

        return traductionLongDao;
    }
}

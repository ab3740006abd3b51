/*
 * Room database set up by hand: the abstract getters give the DAOs, and ID_TABLES plus
 * EVENTS_TABLE are the single list of names that schema creation, dropping, invalidation tracking
 * and clearing all loop over. createOpenHelper wraps an OpenHelperDelegate in a RoomOpenHelper,
 * and the delegate creates the tables, then on open hands the database to
 * LRPrivacyManagerDatabase_Impl, starts its invalidation tracker and runs the registered
 * callbacks. A table added to ID_TABLES is therefore created, tracked, cleared and dropped with no
 * other change. The schema is version 1, with no migrations.
 */
package com.selmemex.mobilesdk.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;

/**
 * The SDK's database: one table per stored consent set (a row per id) and the log of consent
 * events. Its implementation, LRPrivacyManagerDatabase_Impl, holds the DAOs.
 */
public abstract class LRPrivacyManagerDatabase extends RoomDatabase {

    /** The id-set tables, in the order of the DAO getters purposeConsentDao() to publisherConsentDao(). */
    public static final String[] ID_TABLES = {"purpose_consents", "purpose_legitimate_interests",
            "special_feature_opt_ins", "vendor_consents", "vendor_legitimate_interests", "additional_consents",
            "publisher_consents"};
    public static final String EVENTS_TABLE = "consent_events";

    public abstract d.s.a.j.b.PurposeConsentDao purposeConsentDao();

    public abstract d.s.a.j.b.PurposeLegitimateInterestDao purposeLegitimateInterestDao();

    public abstract d.s.a.j.b.SpecialFeatureOptInDao specialFeatureOptInDao();

    public abstract d.s.a.j.b.VendorConsentDao vendorConsentDao();

    public abstract d.s.a.j.b.VendorLegitimateInterestDao vendorLegitimateInterestDao();

    public abstract d.s.a.j.b.AdditionalConsentDao additionalConsentDao();

    public abstract d.s.a.j.b.PublisherConsentDao publisherConsentDao();

    public abstract d.s.a.j.b.ConsentEventDao consentEventDao();

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The cast requires this object to be LRPrivacyManagerDatabase_Impl. Room records the
        // identity string in the file and checks it on each open, so a changed string no longer
        // matches databases created with the old one.
        RoomOpenHelper callback = new RoomOpenHelper(configuration,
                new OpenHelperDelegate((LRPrivacyManagerDatabase_Impl) this), "lr-privacy-manager-1");
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context).name(configuration.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // One extra slot is added for the events table: seven id tables plus it make eight tracked
        // names; the empty maps declare no shadow tables or views.
        String[] tables = java.util.Arrays.copyOf(ID_TABLES, ID_TABLES.length + 1);
        tables[ID_TABLES.length] = EVENTS_TABLE;
        return new InvalidationTracker(this, new HashMap<>(), new HashMap<>(), tables);
    }

    @Override
    public void clearAllTables() {
        // All eight deletes run in one transaction, so a failure leaves every table as it was.
        runInTransaction(() -> {
            for (String table : ID_TABLES) {
                compileStatement("DELETE FROM " + table).executeUpdateDelete();
            }
            compileStatement("DELETE FROM " + EVENTS_TABLE).executeUpdateDelete();
        });
    }

    /** Creates the tables and hands the opened database to the implementation and its callbacks. */
    static final class OpenHelperDelegate extends RoomOpenHelper.Delegate {
        private final LRPrivacyManagerDatabase_Impl impl;

        OpenHelperDelegate(LRPrivacyManagerDatabase_Impl impl) {
            // The schema version Room compares with the file's on open.
            super(1);
            this.impl = impl;
        }

        @Override
        protected void createAllTables(SupportSQLiteDatabase db) {
            for (String table : ID_TABLES) {
                // id is the primary key, so each id is stored at most once per table.
                db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER NOT NULL PRIMARY KEY)");
            }
            // The event log has its own autoincrement key, so repeated events with equal values
            // each get a row.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + EVENTS_TABLE
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, origin TEXT NOT NULL, action TEXT NOT NULL, time INTEGER NOT NULL)");
        }

        @Override
        protected void dropAllTables(SupportSQLiteDatabase db) {
            for (String table : ID_TABLES) {
                db.execSQL("DROP TABLE IF EXISTS " + table);
            }
            db.execSQL("DROP TABLE IF EXISTS " + EVENTS_TABLE);
        }

        @Override
        protected void onCreate(SupportSQLiteDatabase db) {
            // A null list means no onCreate callbacks were registered.
            List<RoomDatabase.Callback> callbacks = LRPrivacyManagerDatabase_Impl.callbacksOnCreate(impl);
            if (callbacks != null) {
                for (RoomDatabase.Callback callback : callbacks) {
                    callback.onCreate(db);
                }
            }
        }

        @Override
        protected void onOpen(SupportSQLiteDatabase db) {
            // The database is handed to the implementation before tracking and callbacks start, so
            // both work on the opened file.
            LRPrivacyManagerDatabase_Impl.setDatabase(impl, db);
            impl.internalInitInvalidationTracker(db);
            List<RoomDatabase.Callback> callbacks = LRPrivacyManagerDatabase_Impl.callbacksOnOpen(impl);
            if (callbacks != null) {
                for (RoomDatabase.Callback callback : callbacks) {
                    callback.onOpen(db);
                }
            }
        }
    }
}

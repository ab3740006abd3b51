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

    /** The id-set tables, in the order of the DAO getters h() to n(). */
    public static final String[] ID_TABLES = {"purpose_consents", "purpose_legitimate_interests",
            "special_feature_opt_ins", "vendor_consents", "vendor_legitimate_interests", "additional_consents",
            "publisher_consents"};
    public static final String EVENTS_TABLE = "consent_events";

    public abstract d.s.a.j.b.a h();

    public abstract d.s.a.j.b.f_2 i();

    public abstract d.s.a.j.b.h_2 j();

    public abstract d.s.a.j.b.j_2 k();

    public abstract d.s.a.j.b.l_2 l();

    public abstract d.s.a.j.b.n_2 m();

    public abstract d.s.a.j.b.p_2 n();

    public abstract d.s.a.j.b.r_2 o();

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper callback = new RoomOpenHelper(configuration,
                new OpenHelperDelegate((LRPrivacyManagerDatabase_Impl) this), "lr-privacy-manager-1");
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context).name(configuration.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        String[] tables = java.util.Arrays.copyOf(ID_TABLES, ID_TABLES.length + 1);
        tables[ID_TABLES.length] = EVENTS_TABLE;
        return new InvalidationTracker(this, new HashMap<>(), new HashMap<>(), tables);
    }

    @Override
    public void clearAllTables() {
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
            super(1);
            this.impl = impl;
        }

        @Override
        protected void createAllTables(SupportSQLiteDatabase db) {
            for (String table : ID_TABLES) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER NOT NULL PRIMARY KEY)");
            }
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
            List<RoomDatabase.Callback> callbacks = LRPrivacyManagerDatabase_Impl.a(impl);
            if (callbacks != null) {
                for (RoomDatabase.Callback callback : callbacks) {
                    callback.onCreate(db);
                }
            }
        }

        @Override
        protected void onOpen(SupportSQLiteDatabase db) {
            LRPrivacyManagerDatabase_Impl.a(impl, db);
            impl.internalInitInvalidationTracker(db);
            List<RoomDatabase.Callback> callbacks = LRPrivacyManagerDatabase_Impl.b(impl);
            if (callbacks != null) {
                for (RoomDatabase.Callback callback : callbacks) {
                    callback.onOpen(db);
                }
            }
        }
    }
}

/*
 * Builds and caches the data access objects for eight consent tables, each behind its own accessor
 * that constructs a DAO only while its field is still null and passes this database object to the
 * DAO's constructor. Each accessor checks its volatile field without locking first, then checks
 * again inside a lock on this object before creating the DAO, so concurrent first calls end up
 * sharing one instance. Static helpers let outside code read the inherited callback list and store
 * an opened SupportSQLiteDatabase on the inherited database field.
 */
package com.selmemex.mobilesdk.database;

import d.s.a.j.b.PurposeConsentDao;
import d.s.a.j.b.PurposeConsentDao_Impl;
import d.s.a.j.b.PurposeLegitimateInterestDao;
import d.s.a.j.b.PurposeLegitimateInterestDao_Impl;
import d.s.a.j.b.SpecialFeatureOptInDao;
import d.s.a.j.b.SpecialFeatureOptInDao_Impl;
import d.s.a.j.b.VendorConsentDao;
import d.s.a.j.b.VendorConsentDao_Impl;
import d.s.a.j.b.VendorLegitimateInterestDao;
import d.s.a.j.b.VendorLegitimateInterestDao_Impl;
import d.s.a.j.b.AdditionalConsentDao;
import d.s.a.j.b.AdditionalConsentDao_Impl;
import d.s.a.j.b.PublisherConsentDao;
import d.s.a.j.b.PublisherConsentDao_Impl;
import d.s.a.j.b.ConsentEventDao;
import d.s.a.j.b.ConsentEventDao_Impl;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.List;

public final class LRPrivacyManagerDatabase_Impl extends LRPrivacyManagerDatabase {
    /**
     * Each DAO field starts null and is filled by the first call to its accessor; volatile makes a
     * write made under the lock visible to the unlocked null check that other threads run first.
     */
    public volatile ConsentEventDao consentEventDao;
    public volatile SpecialFeatureOptInDao specialFeatureOptInDao;
    public volatile PurposeLegitimateInterestDao purposeLegitimateInterestDao;
    public volatile VendorLegitimateInterestDao vendorLegitimateInterestDao;
    public volatile VendorConsentDao vendorConsentDao;
    public volatile PublisherConsentDao publisherConsentDao;
    public volatile AdditionalConsentDao additionalConsentDao;
    public volatile PurposeConsentDao purposeConsentDao;

    // Exposes the inherited callback list.
    public static List callbacksOnCreate(LRPrivacyManagerDatabase_Impl impl) {
        // callbacksOnCreate and callbacksOnOpen both hand back the same mCallbacks list, so
        // neither filters callbacks by event and a caller iterating either one sees every
        // registered callback.
        return impl.mCallbacks;
    }

    // Exposes the inherited callback list.
    public static List callbacksOnOpen(LRPrivacyManagerDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    @Override // com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase
    public PurposeConsentDao purposeConsentDao() {
        // Fast path: once the DAO exists it is returned without taking the lock.
        if (purposeConsentDao != null) {
            return purposeConsentDao;
        }
        // All eight accessors lock the same database object, so first-time creations of different
        // DAOs run one at a time; the repeated null check stops two threads that both missed the
        // fast path from each building a DAO.
        synchronized (this) {
            if (purposeConsentDao == null) {
                purposeConsentDao = new PurposeConsentDao_Impl(this);
            }
            // The field is read while the lock is still held, so a caller that waited on the lock
            // gets the object the first thread stored rather than a second one.
            return purposeConsentDao;
        }
    }

    /**
     * Same two-step check as purposeConsentDao(); only the field and the implementation class
     * differ, and the same holds for each accessor below.
     */
    @Override // com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase
    public PurposeLegitimateInterestDao purposeLegitimateInterestDao() {
        if (purposeLegitimateInterestDao != null) {
            return purposeLegitimateInterestDao;
        }
        synchronized (this) {
            if (purposeLegitimateInterestDao == null) {
                purposeLegitimateInterestDao = new PurposeLegitimateInterestDao_Impl(this);
            }
            return purposeLegitimateInterestDao;
        }
    }

    @Override // com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase
    public SpecialFeatureOptInDao specialFeatureOptInDao() {
        if (specialFeatureOptInDao != null) {
            return specialFeatureOptInDao;
        }
        synchronized (this) {
            if (specialFeatureOptInDao == null) {
                specialFeatureOptInDao = new SpecialFeatureOptInDao_Impl(this);
            }
            return specialFeatureOptInDao;
        }
    }

    @Override // com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase
    public VendorConsentDao vendorConsentDao() {
        if (vendorConsentDao != null) {
            return vendorConsentDao;
        }
        synchronized (this) {
            if (vendorConsentDao == null) {
                vendorConsentDao = new VendorConsentDao_Impl(this);
            }
            return vendorConsentDao;
        }
    }

    @Override // com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase
    public VendorLegitimateInterestDao vendorLegitimateInterestDao() {
        if (vendorLegitimateInterestDao != null) {
            return vendorLegitimateInterestDao;
        }
        synchronized (this) {
            if (vendorLegitimateInterestDao == null) {
                vendorLegitimateInterestDao = new VendorLegitimateInterestDao_Impl(this);
            }
            return vendorLegitimateInterestDao;
        }
    }

    @Override // com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase
    public AdditionalConsentDao additionalConsentDao() {
        if (additionalConsentDao != null) {
            return additionalConsentDao;
        }
        synchronized (this) {
            if (additionalConsentDao == null) {
                additionalConsentDao = new AdditionalConsentDao_Impl(this);
            }
            return additionalConsentDao;
        }
    }

    @Override // com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase
    public PublisherConsentDao publisherConsentDao() {
        if (publisherConsentDao != null) {
            return publisherConsentDao;
        }
        synchronized (this) {
            if (publisherConsentDao == null) {
                publisherConsentDao = new PublisherConsentDao_Impl(this);
            }
            return publisherConsentDao;
        }
    }

    @Override // com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase
    public ConsentEventDao consentEventDao() {
        if (consentEventDao != null) {
            return consentEventDao;
        }
        synchronized (this) {
            if (consentEventDao == null) {
                consentEventDao = new ConsentEventDao_Impl(this);
            }
            return consentEventDao;
        }
    }

    // Stores the opened database on the inherited field.
    public static SupportSQLiteDatabase setDatabase(LRPrivacyManagerDatabase_Impl impl, SupportSQLiteDatabase database) {
        // Assigns the inherited mDatabase field and returns the same object, so a caller can store
        // and use the database in one expression.
        impl.mDatabase = database;
        return database;
    }
}

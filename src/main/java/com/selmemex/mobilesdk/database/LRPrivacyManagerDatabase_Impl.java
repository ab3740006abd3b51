package com.selmemex.mobilesdk.database;

import d.s.a.j.b.c;
import d.s.a.j.b.g_2;
import d.s.a.j.b.h_2;
import d.s.a.j.b.i_2;
import d.s.a.j.b.j_2;
import d.s.a.j.b.k_2;
import d.s.a.j.b.l_2;
import d.s.a.j.b.m_2;
import d.s.a.j.b.n_2;
import d.s.a.j.b.o_2;
import d.s.a.j.b.p_2;
import d.s.a.j.b.q_2;
import d.s.a.j.b.r_2;
import d.s.a.j.b.s_2;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.List;

/**
 * Each accessor below creates its object on first use and returns the same one after that. All of
 * them lock on this instance, so a first creation in one briefly blocks first creation in any
 * other.
 */
public final class LRPrivacyManagerDatabase_Impl extends LRPrivacyManagerDatabase {
    public volatile r_2 m;
    public volatile h_2 n;
    public volatile d.s.a.j.b.f_2 o;
    public volatile l_2 p;
    public volatile j_2 q;
    public volatile p_2 r;
    public volatile n_2 s;
    public volatile d.s.a.j.b.a t;

    // Exposes the inherited callback list.
    public static List a(LRPrivacyManagerDatabase_Impl impl) {
        // Returns the same inherited list as the method below, so callers may use either one.
        return impl.mCallbacks;
    }

    // Exposes the inherited callback list.
    public static List b(LRPrivacyManagerDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    @Override // com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase
    public d.s.a.j.b.a h() {
        // The fields are volatile, so this unlocked read sees either null or a fully constructed
        // object. Once a field is set, calls never take the lock.
        if (t != null) {
            return t;
        }
        synchronized (this) {
            // The check is repeated under the lock because two threads can both pass the unlocked
            // check. Without it, the second thread would replace the first one's object.
            if (t == null) {
                t = new c(this);
            }
            return t;
        }
    }

    @Override // com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase
    public d.s.a.j.b.f_2 i() {
        if (o != null) {
            return o;
        }
        synchronized (this) {
            if (o == null) {
                o = new g_2(this);
            }
            return o;
        }
    }

    @Override // com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase
    public h_2 j() {
        if (n != null) {
            return n;
        }
        synchronized (this) {
            if (n == null) {
                n = new i_2(this);
            }
            return n;
        }
    }

    @Override // com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase
    public j_2 k() {
        if (q != null) {
            return q;
        }
        synchronized (this) {
            if (q == null) {
                q = new k_2(this);
            }
            return q;
        }
    }

    @Override // com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase
    public l_2 l() {
        if (p != null) {
            return p;
        }
        synchronized (this) {
            if (p == null) {
                p = new m_2(this);
            }
            return p;
        }
    }

    @Override // com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase
    public n_2 m() {
        if (s != null) {
            return s;
        }
        synchronized (this) {
            if (s == null) {
                s = new o_2(this);
            }
            return s;
        }
    }

    @Override // com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase
    public p_2 n() {
        if (r != null) {
            return r;
        }
        synchronized (this) {
            if (r == null) {
                r = new q_2(this);
            }
            return r;
        }
    }

    @Override // com.selmemex.mobilesdk.database.LRPrivacyManagerDatabase
    public r_2 o() {
        if (m != null) {
            return m;
        }
        synchronized (this) {
            if (m == null) {
                m = new s_2(this);
            }
            return m;
        }
    }

    // Stores the opened database on the inherited field.
    public static SupportSQLiteDatabase a(LRPrivacyManagerDatabase_Impl impl, SupportSQLiteDatabase database) {
        // The same instance it was given is returned, so a caller can store it and use it in one
        // expression.
        impl.mDatabase = database;
        return database;
    }
}

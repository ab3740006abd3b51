/* Stand-in for the Kin Ecosystem SDK (the Kin crypto-reward wallet): its native offers, the wallet's balance and the payments sent from it, kept in memory. */
package com.kin.ecosystem;

import com.kin.ecosystem.common.exception.ClientException;
import com.kin.ecosystem.common.model.NativeOffer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Kin {
    static final Map<String, NativeOffer> nativeOffers = new LinkedHashMap<>();
    /** The wallet's balance, and the Kin paid to each recipient's wallet address. */
    public static long balance;
    public static final Map<String, Long> payments = new LinkedHashMap<>();

    public static long getBalance() {
        return balance;
    }

    /** Pays from the wallet; false when the amount is not in it. */
    public static boolean payTo(String recipient, int amount) {
        if (amount < 1 || amount > balance) {
            return false;
        }
        balance -= amount;
        Long paid = payments.get(recipient);
        payments.put(recipient, (paid == null ? 0 : paid) + amount);
        return true;
    }

    /** No wallet is set up on the device unless a test's own call says so. */
    static boolean walletReady;

    public static boolean isWalletReady() {
        return walletReady;
    }

    public static void setWalletReady(boolean ready) {
        walletReady = ready;
    }

    public static boolean removeNativeOffer(NativeOffer offer) throws ClientException {
        if (offer == null) {
            throw new ClientException("no offer");
        }
        return nativeOffers.remove(offer.getId()) != null;
    }
}

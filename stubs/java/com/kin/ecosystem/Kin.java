/* Stand-in for the Kin Ecosystem SDK (the Kin crypto-reward wallet): its native offers, kept in memory. */
package com.kin.ecosystem;

import com.kin.ecosystem.common.exception.ClientException;
import com.kin.ecosystem.common.model.NativeOffer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Kin {
    static final Map<String, NativeOffer> nativeOffers = new LinkedHashMap<>();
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

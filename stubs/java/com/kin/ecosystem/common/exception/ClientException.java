/* Stand-in for the Kin Ecosystem SDK: its error of a wrong call. */
package com.kin.ecosystem.common.exception;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}

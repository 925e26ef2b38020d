/*
 * One-method contract for releasing held state; UserController meets it by clearing its OTP
 * listeners.
 */
package com.quanenia.mtdatamodellib.interfaces;

public interface IDestroyable {
    public void destory();
}

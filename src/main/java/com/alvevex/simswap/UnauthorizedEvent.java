/*
 * A stateless singleton event; every caller of instance() gets the same shared object.
 */
package com.alvevex.simswap;

public class UnauthorizedEvent {
    private static final UnauthorizedEvent INSTANCE = new UnauthorizedEvent();

    private UnauthorizedEvent() {}

    public static UnauthorizedEvent instance() {
        return INSTANCE;
    }

}

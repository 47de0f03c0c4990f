/*
 * IOException subtype with no fields or constructors of its own, so it can be caught apart from
 * other I/O errors.
 */
package com.alvevex.simswap.http;

import java.io.IOException;

public class UnauthorizedException extends IOException {
}

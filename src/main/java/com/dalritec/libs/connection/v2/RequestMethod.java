/*
 * Lists the ways a request can be sent; GET is the only one defined.
 */
package com.dalritec.libs.connection.v2;

/** How a {@link Request} is sent. */
public enum RequestMethod {
	GET
}

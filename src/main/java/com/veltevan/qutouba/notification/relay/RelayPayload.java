/*
 * Empty serializable type that RelayNotifier carries as an Intent extra.
 */
package com.veltevan.qutouba.notification.relay;

import java.io.Serializable;

public class RelayPayload implements Serializable {
}

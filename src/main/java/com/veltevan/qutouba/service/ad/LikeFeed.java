/*
 * Empty class with no fields or methods, carrying no data.
 */
package com.veltevan.qutouba.service.ad;

public class LikeFeed {
}

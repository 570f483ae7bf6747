/*
 * Empty class with no fields, methods or behaviour of its own.
 */
package com.veltevan.qutouba.media.model;

public class MediaPlaceholder {
}

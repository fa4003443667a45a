/*
 * Marker base type for pages; it bounds the page invoke operator.
 */
package frontend.core

abstract class Page

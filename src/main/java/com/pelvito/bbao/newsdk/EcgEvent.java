/*
 * Empty base type; the package-private constructor allows construction and subclassing only within
 * this package.
 */
package com.pelvito.bbao.newsdk;

public class EcgEvent {
    EcgEvent() {}
}

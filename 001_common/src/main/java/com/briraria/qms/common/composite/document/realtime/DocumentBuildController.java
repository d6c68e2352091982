/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package com.briraria.qms.common.composite.document.realtime;

public class DocumentBuildController {
}

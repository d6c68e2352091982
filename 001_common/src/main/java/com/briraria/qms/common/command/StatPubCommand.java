/*
 * Declares an empty public class with no fields or methods.
 */
package com.briraria.qms.common.command;

public class StatPubCommand {

}

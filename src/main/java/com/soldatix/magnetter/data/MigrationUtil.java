/*
 * Declares a class with no fields or methods.
 */
package com.soldatix.magnetter.data;

public class MigrationUtil {
}

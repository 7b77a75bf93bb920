/*
 * Declares TestData as an interface with no members.
 */
package com.ericsson.satvqa.test.dataHandlers;

public interface TestData {

}
